/*
 * Builds one shared OkHttp client on first use with double-checked locking. The client has
 * 10-second connect, read and write timeouts and a dispatcher backed by this object's own bounded
 * thread pool. If building throws, the exception is printed, the field stays null, and the next
 * call retries.
 */
package app.log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.internal.Util;

public final class HttpClientFactory {
    public OkHttpClient client;
    /**
     * Runs at most three calls at once and queues up to 256 more; DiscardPolicy silently drops any
     * call submitted beyond that. With a core size of zero, idle threads end after 60 seconds.
     */
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 3, 60L, TimeUnit.SECONDS, new ArrayBlockingQueue(256), Util.threadFactory("OkHttp Dispatcher", false), new ThreadPoolExecutor.DiscardPolicy());
    public final Object lock = new Object();

    public final OkHttpClient getClient() {
        if (this.client == null) {
            synchronized (this.lock) {
                if (this.client == null) {
                    try {
                        OkHttpClient.Builder builder = new OkHttpClient.Builder();
                        builder.connectTimeout(10L, TimeUnit.SECONDS);
                        builder.readTimeout(10L, TimeUnit.SECONDS);
                        builder.writeTimeout(10L, TimeUnit.SECONDS);
                        builder.dispatcher(new Dispatcher(this.executor));
                        this.client = builder.build();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return this.client;
    }
}
