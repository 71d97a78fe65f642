// Stand-in of the host platform. A condition on a property, with the conditions joined to it by and; test evaluates it on a row.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        ands.add(new QFilter(property, cp, value));
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** A referenced row compares by its id; equality compares text, so 1L equals "1". */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean test(DynamicObject row) {
        Object actual = row.get(property);
        if (actual instanceof DynamicObject) {
            actual = ((DynamicObject) actual).get("id");
        }
        boolean matched;
        switch (cp) {
            case QCP.in:
                String text = String.valueOf(actual);
                matched = ((Collection<?>) value).stream().anyMatch(v -> String.valueOf(v).equals(text));
                break;
            case QCP.large_equals:
                matched = actual != null && ((Comparable) actual).compareTo(value) >= 0;
                break;
            case QCP.less_equals:
                matched = actual != null && ((Comparable) actual).compareTo(value) <= 0;
                break;
            default:
                matched = String.valueOf(actual).equals(String.valueOf(value));
        }
        return matched && ands.stream().allMatch(filter -> filter.test(row));
    }
}
