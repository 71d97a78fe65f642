// Replacement of the shared treasury library.
package kd.tmc.fbp.common.helper;

import java.util.List;
import java.util.stream.Collectors;

public class TmcBusinessBaseHelper {
    /** The ids joined by commas, as an IN list takes them: [1, 2] gives "1,2". */
    public static String idListToString(List<Long> ids) {
        return ids.stream().map(String::valueOf).collect(Collectors.joining(","));
    }
}
