/*
 * Holds the shared request executor, which HttpDispatcher creates under this class's lock.
 */
package http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class HttpExecutors {
    public static ThreadPoolExecutor executor;
    public static ExecutorService executorService;
}
