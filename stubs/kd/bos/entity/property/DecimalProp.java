// Stand-in of the host platform.
package kd.bos.entity.property;

public class DecimalProp extends FieldProp {
    public DecimalProp(String name, String displayName) {
        super(name, displayName);
    }
}
