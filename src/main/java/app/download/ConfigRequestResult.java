package app.download;

import android.text.TextUtils;

import app.prefetch.PreDownloadConfigStore;
import com.weltetia.jdsdk.xdownloader.impl.DownloaderImpl;
import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;

import pagetype.TaskError;

/**
 * The answer to a micro-app's resource lookup. A usable entry (one with a cdnUrl) is kept in the
 * config store and downloaded for the waiting request; requests that queued on the same lookup
 * get that download's result. Otherwise the failure time is kept (for the anti-avalanche check)
 * and the request and every queued one get the failure.
 */
public final class ConfigRequestResult {
    public final DownloaderImpl downloader;
    public final String microApp;
    public final String bizCode;
    public final ResultCallbackWrapper callback;

    public ConfigRequestResult(DownloaderImpl downloader, String microApp, String bizCode, ResultCallbackWrapper callback) {
        this.downloader = downloader;
        this.microApp = microApp;
        this.bizCode = bizCode;
        this.callback = callback;
    }

    public void onConfigResult(boolean success, TaskEntry entry, String message) {
        downloader.inFlightMicroApps.remove(microApp);
        if (success && entry != null && !TextUtils.isEmpty(entry.cdnUrl)) {
            if (TextUtils.isEmpty(entry.microApp)) {
                entry.microApp = microApp;
            }
            if (TextUtils.isEmpty(entry.bizCode)) {
                entry.bizCode = bizCode;
            }
            PreDownloadConfigStore.downloadCache.put(microApp, entry);
            downloader.lastFailureTimes.remove(microApp);
            downloader.taskScheduler.downloadTask(entry, callback);
            return;
        }
        downloader.lastFailureTimes.put(microApp, System.currentTimeMillis());
        TaskError taskError = new TaskError(null, null,
                new IllegalStateException("resource lookup failed for " + microApp + ": " + message), false);
        if (callback != null) {
            callback.onDownloadResult(taskError);
        }
        downloader.dispatchResult(microApp, taskError);
    }
}
