// Stand-in of the host platform.
package kd.bos.algo;

import java.util.ArrayList;

public class DataSet extends ArrayList<Row> {
    public void close() {
        clear();
    }
}
