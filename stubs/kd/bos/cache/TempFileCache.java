// Stand-in of the host platform. Files are kept in memory for the life of the process.
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TempFileCache {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public String saveAsUrl(String name, byte[] data, int timeout) {
        String url = "tempfile/download.do?id=" + files.size() + "&name=" + name;
        files.put(url, data);
        return url;
    }

    public byte[] get(String url) {
        return files.get(url);
    }
}
