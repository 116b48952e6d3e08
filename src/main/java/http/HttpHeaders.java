/*
 * Builds one process-wide map of default HTTP headers on first use; the synchronized getter
 * ensures a single instance, and callers get that map itself, so their changes reach every later
 * caller.
 */
package http;

import java.util.concurrent.ConcurrentHashMap;

public abstract class HttpHeaders {
    public static ConcurrentHashMap headers;

    public synchronized static ConcurrentHashMap getHeaders() {
        if (headers == null) {
            ConcurrentHashMap concurrentHashMap = new ConcurrentHashMap();
            concurrentHashMap.put("Connection", "close");
            concurrentHashMap.put("Accept-Encoding", "gzip,deflate");
            concurrentHashMap.put("Charset", "utf-8");
            headers = concurrentHashMap;
        }
        return headers;
    }
}
