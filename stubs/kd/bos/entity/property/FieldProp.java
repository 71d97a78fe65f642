// Stand-in of the host platform. A field of an entity: its key, caption and, through its class, its type.
package kd.bos.entity.property;

public class FieldProp {
    private final String name;
    private final String displayName;

    public FieldProp(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }
}
