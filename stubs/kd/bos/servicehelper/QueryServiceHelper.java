// Stand-in of the host platform. Business data: an in-memory store, entity name to rows.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    private static final Map<String, List<DynamicObject>> STORE = new ConcurrentHashMap<>();

    public static void save(String entity, DynamicObject... rows) {
        STORE.computeIfAbsent(entity, k -> Collections.synchronizedList(new ArrayList<>())).addAll(Arrays.asList(rows));
    }

    /** The stored rows of the entity that pass every filter. */
    public static List<DynamicObject> load(String entity, QFilter... filters) {
        return STORE.getOrDefault(entity, Collections.emptyList()).stream()
                .filter(row -> Arrays.stream(filters).allMatch(filter -> filter.test(row)))
                .collect(Collectors.toList());
    }

    /** The first matching row, reduced to the selected fields, each under its (dotted) name. */
    public static DynamicObject queryOne(String entity, String selectFields, QFilter[] filters) {
        return load(entity, filters).stream().findFirst().map(row -> {
            DynamicObject result = new DynamicObject();
            for (String field : selectFields.split(",")) {
                result.set(field.trim(), row.get(field.trim()));
            }
            return result;
        }).orElse(null);
    }
}
