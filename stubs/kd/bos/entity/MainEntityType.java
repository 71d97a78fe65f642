// Stand-in of the host platform. An entity's head fields and its entries' fields.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.property.FieldProp;

public class MainEntityType {
    private final String name;
    private final String displayName;
    private final List<FieldProp> fields = new ArrayList<>();
    private final Map<String, List<FieldProp>> entries = new LinkedHashMap<>();

    public MainEntityType(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public MainEntityType addField(String entryKey, FieldProp field) {
        (entryKey == null ? fields : entries.computeIfAbsent(entryKey, k -> new ArrayList<>())).add(field);
        return this;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<FieldProp> getFields() {
        return fields;
    }

    public Map<String, List<FieldProp>> getEntries() {
        return entries;
    }
}
