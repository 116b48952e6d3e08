package app.cashier;

import com.weltetia.jdsdk.network.toolbox.GlobalExecutorService;

/**
 * Settings object of the resource cache (its presence turns on cache performance reports); its
 * static execute runs a job off the calling thread.
 */
public final class DownloadConfig {

    public static void execute(Runnable task) {
        GlobalExecutorService.newCachedThreadPool().execute(task);
    }
}
