/*
 * Names each pool thread HttpGroupAdapter and makes it non-daemon, so running requests keep the
 * JVM from exiting.
 */
package http;

import java.util.concurrent.ThreadFactory;

public final class HttpThreadFactory implements ThreadFactory {

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "HttpGroupAdapter");
        thread.setDaemon(false);
        return thread;
    }
}
