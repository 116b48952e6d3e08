/*
 * Receives the outcome of one pre-download request and fans it out. onEnd moves the disk work to
 * the download IO pool: it stores the response stream in the cache, checks the stored file against
 * the task md5 and records its path; onError skips that work. Both then notify the protocol, the
 * direct callback, the callbacks queued on the manager for the same key, and the downloader, and
 * finally report performance data.
 */
package app.download;

import android.text.TextUtils;

import com.weltetia.app.mall.performance.PerformanceReporter;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.GlobalExecutorService;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.xdownloader.JCache;
import com.weltetia.jdsdk.xdownloader.impl.CacheMonitorReporter;
import com.weltetia.jdsdk.xdownloader.protocol.PreDownloadProtocol;
import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;
import com.weltetia.sdk.oklog.OKLog;

import java.io.IOException;
import java.util.HashMap;

import app.download.disk.CacheFile;
import pagetype.TaskError;
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;

public final class PreDownloadListener implements HttpGroup.OnAllAndPauseListener {

    public final PreDownloadManager manager;
    public final PreDownloadProtocol protocol;
    /**
     * The md5 key the manager marked in flight; it names both the cache entry and the queue of
     * waiting callbacks.
     */
    public final String cacheKey;
    public final ResultCallbackWrapper callback;
    public final TaskEntry task;
    public final CacheFile diskCache;

    public PreDownloadListener(PreDownloadManager manager, TaskEntry taskEntry, PreDownloadProtocol protocol, ResultCallbackWrapper callbackWrapper, String key, CacheFile cacheFile) {
        this.manager = manager;
        this.task = taskEntry;
        this.protocol = protocol;
        this.callback = callbackWrapper;
        this.cacheKey = key;
        this.diskCache = cacheFile;
    }

    @Override
    public final void onEnd(final HttpResponse httpResponse) {
        GlobalExecutorService.downloadIOThreadPool().submit(new Runnable() {

            @Override
            public final void run() {
                // Stays false until the stored file is found and, when an md5 is given, matches it.
                boolean success = false;
                try {
                    // A missing response or stream, or a failed copy, leaves success false without
                    // reopening the cache.
                    if (httpResponse == null || httpResponse.getInputStream() == null
                            || !PreDownloadCacheHelper.putStream(diskCache, cacheKey, httpResponse.getInputStream())) {
                        success = false;
                    } else {
                        // Reopening the entry confirms it was committed, since putStream can
                        // return true after removing a failed edit.
                        CacheFile.Snapshot snapshot = diskCache.getSnapshot(cacheKey);
                        if (snapshot == null) {
                            success = false;
                        } else {
                            // With an md5, the first file of the entry is hashed, and on a
                            // mismatch or read error the entry is deleted so a later request
                            // downloads it again. With no md5, any stored entry counts as success.
                            if (!TextUtils.isEmpty(task.md5)) {
                                try {
                                    success = CommonUtils.checkMd5(snapshot.inputStreams[0], task.md5);
                                } catch (IOException e) {
                                    if (OKLog.D) {
                                        e.toString();
                                    }
                                    success = false;
                                }
                                if (!success) {
                                    diskCache.remove(cacheKey);
                                }
                            } else {
                                success = true;
                            }
                            snapshot.close();
                        }
                    }
                    if (success) {
                        task.filePath = PreDownloadCacheHelper.getCachedFilePath(diskCache, cacheKey);
                    }
                } catch (Throwable ignored) {
                    success = false;
                }
                // Protocol errors are swallowed so they cannot stop the callbacks and in-flight
                // cleanup that follow.
                try {
                    if (protocol != null) {
                        protocol.onTaskFinished(task, success, false, success ? null : new Exception("下载成功但md5校验失败或者文件丢失"));
                    }
                } catch (Throwable ignored) {
                }
                TaskError taskError = new TaskError(task.cdnUrl, task.filePath, success ? null : new Exception("下载成功但md5校验失败或者文件丢失"), success);
                taskError.task = task;
                if (callback != null) {
                    callback.onResult(taskError);
                }
                // Removing the key and draining its waiters under the same lock that downloadTask
                // uses to queue waiters means no waiter can be added after the drain and never
                // called. A request arriving afterwards starts fresh.
                synchronized (manager.lock) {
                    manager.inFlightKeys.remove(cacheKey);
                    PreDownloadManager.notifyCallbacks(manager, cacheKey, taskError);
                }
                manager.downloader.dispatchResult(task.microApp, taskError);
                HashMap reportParams = CacheMonitorReporter.buildReportParams(true, task.cdnUrl, task.bizCode, task.resourceId, httpResponse, null);
                // Performance data is sent only when JCache has a download config, and reporting
                // errors are ignored.
                if (JCache.Holder.INSTANCE.downloadConfig != null) {
                    try {
                        BizMonitorParam param = new BizMonitorParam();
                        param.bizId = "302";
                        param.eventName = "JCachePerf";
                        PerformanceReporter.reportCustomData(JdSdk.getInstance().getApplicationContext(), param, reportParams);
                    } catch (Throwable ignored) {
                    }
                }
            }
        });
    }

    /**
     * Start, progress and pause need no action; only the end and error outcomes matter.
     */
    @Override
    public final void onStart() {
    }

    @Override
    public final void onProgress(int progress, int max) {
    }

    @Override
    public final void onPause() {
    }

    /**
     * Runs directly on the calling thread because no disk work is needed. The result carries the
     * HttpError and no file path, then follows the same notify and cleanup order as onEnd.
     */
    @Override
    public final void onError(HttpError error) {
        if (protocol != null) {
            protocol.onTaskFinished(task, false, false, error);
        }
        TaskError taskError = new TaskError(task.cdnUrl, null, error, false);
        taskError.task = task;
        if (callback != null) {
            callback.onResult(taskError);
        }
        synchronized (manager.lock) {
            manager.inFlightKeys.remove(cacheKey);
            PreDownloadManager.notifyCallbacks(manager, cacheKey, taskError);
        }
        manager.downloader.dispatchResult(task.microApp, taskError);
        HashMap reportParams = CacheMonitorReporter.buildReportParams(false, task.cdnUrl, task.bizCode, task.resourceId, null, error);
        if (JCache.Holder.INSTANCE.downloadConfig != null) {
            try {
                BizMonitorParam param = new BizMonitorParam();
                param.bizId = "302";
                param.eventName = "JCachePerf";
                PerformanceReporter.reportCustomData(JdSdk.getInstance().getApplicationContext(), param, reportParams);
            } catch (Throwable ignored) {
            }
        }
    }
}
