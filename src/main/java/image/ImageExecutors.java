/*
 * Holds one lazily built ThreadPoolExecutor shared by every caller of getExecutor; the nested
 * holder class is initialised on first access, so the pool is built once.
 */
package image;

import com.weltetia.JdImageToolKit;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 统一管理ThreadPoolExecutor实例
 */
public final class ImageExecutors {

    public static final class ThreadPoolHolder {
        public static final ThreadPoolExecutor executor;

        static {
            final int cpuCount;
            boolean is64bit = JdImageToolKit.getEngine() != null && JdImageToolKit.getEngine().is64bit();
            if (is64bit) {
                // On a 64-bit engine the core size follows the processor count, capped at 20;
                // otherwise, including when the engine is null, it is fixed at 3.
                cpuCount = Math.min(Runtime.getRuntime().availableProcessors(), 20);
            } else {
                cpuCount = 3;
            }
            // With an unbounded queue the pool never grows past its core size, and extra tasks
            // wait in the queue.
            executor = new ThreadPoolExecutor(cpuCount, Integer.MAX_VALUE, 3, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ImageThreadFactory());
            // Idle core threads exit after 3 seconds, so an unused pool holds no threads.
            executor.allowCoreThreadTimeOut(true);
        }
    }

    public synchronized static ThreadPoolExecutor getExecutor() {
        return ThreadPoolHolder.executor;
    }
}
