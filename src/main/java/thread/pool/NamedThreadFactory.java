/*
 * Makes threads named "prefix-N", numbered from 1 per factory instance, with a fixed priority, all
 * daemon. A blank prefix falls back to "DefaultThreadFactory", and a priority outside 1–10 falls
 * back to normal priority, which is 5.
 */
package thread.pool;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public String namePrefix;
    public int priority;
    public boolean daemon;
    public volatile int threadCount;

    public NamedThreadFactory(String namePrefix, int priority) {
        this.threadCount = 0;
        this.namePrefix = "DefaultThreadFactory";
        this.priority = Thread.NORM_PRIORITY;
        this.daemon = true;
        // A null prefix throws NullPointerException here, since trim is called on it.
        String trimmedPrefix = namePrefix.trim();
        if (trimmedPrefix.length() > 0) {
            this.namePrefix = trimmedPrefix;
        }

        if (priority >= Thread.MIN_PRIORITY && priority <= Thread.MAX_PRIORITY) {
            this.priority = priority;
        } else {
            this.priority = Thread.NORM_PRIORITY;
        }

        this.daemon = true;
    }

    @Override
    public final Thread newThread(Runnable run) {
        int n;
        synchronized (this) {
            // Incrementing under the lock gives concurrent calls distinct numbers; e.g. prefix
            // "io" yields "io-1", then "io-2".
            n = ++this.threadCount;
        }
        Thread t = new Thread(run, this.namePrefix + "-" + n);
        t.setPriority(this.priority);
        t.setDaemon(this.daemon);
        return t;
    }
}
