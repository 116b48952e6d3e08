/*
 * Starts pre-downloads of tasks into the per-PageType disk caches and removes them again.
 * downloadTask settles each task as unknown type, cache failure, cache hit or refused by its
 * protocol before any network use. Otherwise it marks the md5 key in flight under lock and sends
 * one HTTP request whose PreDownloadListener stores the file and clears the key. Callers asking
 * for a key already in flight are parked in pendingCallbacks and notified by that listener through
 * notifyCallbacks.
 */
package app.download;

import android.text.TextUtils;

import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.jdsdk.network.toolbox.FileGuider;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;
import com.weltetia.jdsdk.xdownloader.JCache;
import com.weltetia.jdsdk.xdownloader.impl.CacheMonitorReporter;
import com.weltetia.jdsdk.xdownloader.impl.CallbackWrapper;
import com.weltetia.jdsdk.xdownloader.impl.DownloaderImpl;
import com.weltetia.jdsdk.xdownloader.protocol.PreDownloadProtocol;
import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.download.disk.CacheFile;
import pagetype.PageType;
import pagetype.TaskError;

public final class PreDownloadManager {
    public final JCache jCache;
    /**
     * Guards inFlightKeys and the add side of pendingCallbacks; the listener takes it too when a
     * download finishes.
     */
    public final Object lock = new Object();
    public final HashSet<String> inFlightKeys;
    /**
     * Maps an md5 key to the list of callback wrappers waiting on a download another caller
     * started.
     */
    public final ConcurrentHashMap pendingCallbacks;

    public final DownloaderImpl downloader;

    public PreDownloadManager(JCache jCache, DownloaderImpl downloaderImpl) {
        this.jCache = jCache;
        this.inFlightKeys = new HashSet<>();
        this.pendingCallbacks = new ConcurrentHashMap();
        this.downloader = downloaderImpl;
    }

    /**
     * The list is removed before the wrappers run, so each waiter is called once. An empty key or
     * absent entry does nothing, and a throwing wrapper ends the loop for the rest.
     */
    public static void notifyCallbacks(PreDownloadManager preDownloadManager, String key, TaskError taskError) {
        if (!TextUtils.isEmpty(key)) {
            ConcurrentHashMap concurrentHashMap = preDownloadManager.pendingCallbacks;
            try {
                if (concurrentHashMap.containsKey(key)) {
                    List list = (List) concurrentHashMap.get(key);
                    concurrentHashMap.remove(key);
                    if (list != null) {
                        for (CallbackWrapper wrapper : (List<CallbackWrapper>) list) {
                            wrapper.onDownloadResult(taskError);
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Passes no callback, so a task whose key is already downloading is dropped rather than
     * queued.
     */
    public final void downloadTasks(List<TaskEntry> list) {
        for (int i = 0; i < list.size(); i++) {
            downloadTask(list.get(i), null);
        }
    }

    public final void downloadTask(TaskEntry taskEntry, ResultCallbackWrapper callbackWrapper) {
        boolean canDownload;
        PreDownloadProtocol preDownloadProtocol = (PreDownloadProtocol) jCache.callbacks.get(taskEntry.bizCode);
        PageType pageType = null;
        try {
            // An unknown bizCode fails valueOf and is reported only to the protocol; the direct
            // callback is not called in that branch.
            pageType = PageType.valueOf(taskEntry.bizCode);
        } catch (IllegalArgumentException e) {
        }
        if (pageType == null) {
            if (preDownloadProtocol != null) {
                preDownloadProtocol.onTaskFinished(taskEntry, false, false, new Exception("downloadTask, unknown bizCode-> " + taskEntry.bizCode));
                return;
            }
            return;
        }
        CacheFile openDiskCache = PreDownloadCacheHelper.openDiskCache(pageType);
        if (openDiskCache == null) {
            if (preDownloadProtocol != null) {
                Exception exception = new Exception("Get diskLruCache failed, bizCode->" + taskEntry.bizCode);
                preDownloadProtocol.onTaskFinished(taskEntry, false, false, exception);
            }
            if (callbackWrapper != null) {
                TaskError taskError = new TaskError(taskEntry.cdnUrl, null, new IllegalStateException("创建磁盘目录失败"), false);
                taskError.task = taskEntry;
                callbackWrapper.onResult(taskError);
                return;
            }
            return;
        }
        // Tasks that resolve to the same key share one cache entry and one download.
        String md5Key = CacheKeyHelper.resolveMd5Key(taskEntry.microApp, taskEntry.cdnUrl);
        if (PreDownloadCacheHelper.hasCachedEntry(openDiskCache, md5Key)) {
            taskEntry.filePath = PreDownloadCacheHelper.getCachedFilePath(openDiskCache, md5Key);
            // A hit is finished at once with the path of the stored file; this is the only place
            // that passes true as the second flag of onTaskFinished.
            if (preDownloadProtocol != null) {
                preDownloadProtocol.onTaskFinished(taskEntry, true, true, null);
            }
            if (callbackWrapper != null) {
                TaskError taskError = new TaskError(taskEntry.cdnUrl, taskEntry.filePath, null, true);
                taskError.task = taskEntry;
                callbackWrapper.onResult(taskError);
                return;
            }
            return;
        }
        // With no protocol every task may download, so in the refusal branch below the protocol is
        // never null.
        if (preDownloadProtocol != null) {
            canDownload = preDownloadProtocol.hasTask(taskEntry);
        } else {
            canDownload = true;
        }
        if (!canDownload) {
            Exception exception = new Exception(taskEntry.cdnUrl + " 用户设定不满足下载条件");
            preDownloadProtocol.onTaskFinished(taskEntry, false, false, exception);
            if (callbackWrapper != null) {
                TaskError taskError = new TaskError(taskEntry.cdnUrl, null, exception, false);
                taskError.task = taskEntry;
                callbackWrapper.onResult(taskError);
                return;
            }
            return;
        }
        synchronized (lock) {
            // Only the first request for a key downloads. Later ones with a callback are appended
            // to that key's wait list, which is created on first use, and those without one just
            // return.
            if (inFlightKeys.contains(md5Key)) {
                if (callbackWrapper != null) {
                    ConcurrentHashMap concurrentHashMap = pendingCallbacks;
                    if (concurrentHashMap.containsKey(md5Key)) {
                        List list = (List) concurrentHashMap.get(md5Key);
                        if (list != null) {
                            list.add(callbackWrapper);
                        }
                    } else {
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(callbackWrapper);
                        concurrentHashMap.put(md5Key, arrayList);
                    }
                }
                return;
            }
            inFlightKeys.add(md5Key);
        }
        // SOA downloading is enabled only when the protocol exposes stats.
        boolean isEnableDownloadUsingSoa = preDownloadProtocol != null && preDownloadProtocol.getStats() != null;
        HashMap<String, String> headersMap = new HashMap<>();
        String bizCode = taskEntry.bizCode;
        String cdnUrl = taskEntry.cdnUrl;
        // The FileGuider save location is named by bizCode and the md5 key, matching the type and
        // key names used by the disk cache.
        FileGuider fileGuider = new FileGuider();
        fileGuider.setSpace(1);
        fileGuider.setChildDirName("preDownload");
        fileGuider.setChildSndDirName(bizCode);
        fileGuider.setImmutable(false);
        fileGuider.setFileName(md5Key);
        HttpSetting httpSetting = new HttpSetting();
        httpSetting.setUrl(cdnUrl);
        httpSetting.setRetrieveInputStreamFlag(true);
        httpSetting.setCacheMode(0);
        httpSetting.setType(500);
        httpSetting.setSavePath(fileGuider);
        httpSetting.setBreakpointTransmission(false);
        httpSetting.setAttempts(1);
        httpSetting.setEnableFetchMetrics(true);
        if (!headersMap.isEmpty()) {
            httpSetting.setHeaderMap(headersMap);
        }
        httpSetting.setNoAttempts(false);
        httpSetting.setEnableDownloadUsingSoa(isEnableDownloadUsingSoa);
        httpSetting.setEnableEquivalentDomain(false);
        httpSetting.setHighPriorityDownloadTask(true);
        httpSetting.setEnableDownloadNoDispatcher(true);
        // The listener receives the same key and cache used above, so its result lands in the
        // entry hasCachedEntry checks and it releases the in-flight mark.
        httpSetting.setListener(new PreDownloadListener(this, taskEntry, preDownloadProtocol, callbackWrapper, md5Key, openDiskCache));
        HttpGroupUtils.getHttpGroupaAsynPool().execute(httpSetting);
    }

    /**
     * For each task, deletes the cached file if present, reports the removal and hands the task
     * back to its protocol with addTask. An unknown bizCode gives a null type, so openDiskCache
     * returns null and the task is skipped. A failure on one task is printed and the loop goes on.
     */
    public final void deleteTasks(ArrayList arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            TaskEntry taskEntry = (TaskEntry) arrayList.get(i);
            try {
                PreDownloadProtocol preDownloadProtocol = (PreDownloadProtocol) jCache.callbacks.get(taskEntry.bizCode);
                PageType pageType = null;
                try {
                    pageType = PageType.valueOf(taskEntry.bizCode);
                } catch (IllegalArgumentException e) {
                }
                CacheFile openDiskCache = PreDownloadCacheHelper.openDiskCache(pageType);
                if (openDiskCache != null) {
                    String md5Key = CacheKeyHelper.resolveMd5Key(taskEntry.microApp, taskEntry.cdnUrl);
                    if (!TextUtils.isEmpty(md5Key)) {
                        if (PreDownloadCacheHelper.hasCachedEntry(openDiskCache, md5Key)) {
                            openDiskCache.remove(md5Key);
                        }
                        // The removal is reported even when no entry existed.
                        CacheMonitorReporter.reportRemovedResource(taskEntry);
                        if (preDownloadProtocol != null) {
                            preDownloadProtocol.addTask(taskEntry);
                        }
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
