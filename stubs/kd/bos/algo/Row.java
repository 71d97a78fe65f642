// Stand-in of the host platform.
package kd.bos.algo;

import java.util.HashMap;

public class Row extends HashMap<String, Object> {
    public Long getLong(String field) {
        return ((Number) get(field)).longValue();
    }
}
