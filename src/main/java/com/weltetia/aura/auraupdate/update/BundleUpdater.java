/*
 * Runs bundle update work on a lazily created background executor, reports update outcomes to the
 * update manager's trace listener, and checks whether a file opens as a zip archive. The
 * executor's kind depends on the manager's thread-opt config: a plain single-thread executor, or a
 * one-thread pool whose idle thread expires.
 */
package com.weltetia.aura.auraupdate.update;

import android.text.TextUtils;

import com.weltetia.aura.auraupdate.log.UpdateLog;
import com.weltetia.aura.sdk.update.AuraBundleResult;
import com.weltetia.aura.sdk.update.AuraUpdateManager;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

public final class BundleUpdater {

    /**
     * Null until the first enqueue creates it, then reused for every later item.
     */
    public ExecutorService executor;

    public final void enqueue(AuraBundleResult item) {
        Executor executor_;
        // The lock keeps concurrent callers from each creating an executor.
        synchronized (this) {
            if (executor == null) {
                if (!AuraUpdateManager.getInstance().getConfig().isThreadOptOpen()) {
                    executor = Executors.newSingleThreadExecutor(new UpdateThreadFactory());
                } else {
                    // One thread and an unbounded queue, so tasks run one at a time in submission
                    // order.
                    ThreadPoolExecutor outerExecutor = new ThreadPoolExecutor(1, 1, 3, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadOptFactory());
                    executor = outerExecutor;
                    try {
                        outerExecutor.setKeepAliveTime(3, TimeUnit.SECONDS);
                        outerExecutor.allowCoreThreadTimeOut(true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            // Copied to a local so that execute runs outside the lock.
            executor_ = executor;
        }
        executor_.execute(new BundleUpdateTask(item));
    }

    public static void reportBundleUpdate(String entry, AuraBundleResult item, boolean success) {
        // For example, entry "x", version 5 and success true give "x_5_true".
        final String info = entry + "_" + item.bundleVersionCode + "_" + success;
        UpdateLog.d("AuraUpdate", "reportBundleUpdateBi:" + info);
        // A null or empty entry is traced as "".
        AuraUpdateManager.getInstance().traceListener.onTrace("AuraMaiDianUpdatePlugin", TextUtils.isEmpty(entry) ? "" : entry, item.bundleVersionCode, info, "BundleUpdater");
    }

    public static boolean isValidZip(File file) {
        if (file.exists()) {
            ZipFile zipFile = null;
            try {
                // The constructor succeeds only if the file parses as a zip; finally closes it
                // again, and a missing file returns false.
                zipFile = new ZipFile(file);
                return true;
            } catch (Exception e) {
                return false;
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }
}
