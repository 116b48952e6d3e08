/*
 * Handles download status messages on the handler's looper thread and drives a downloaded core
 * package from completion to installation. Progress updates go to the listener. Pause and failure
 * report the result and reset the downloader. A finished file is renamed to ".apk", made read-only
 * and checked for existence, size and MD5. Its entry is then marked downloaded, both in
 * CoreCacheManager's map and in the JSON kept under the "core_cache_data" preference. Finally the
 * code either reports an update download or hands the file to the CoreUnzipper singleton. Each
 * failure sends an error code through notifyStatus and the DongStatistics singleton.
 */
package com.weltetia.web.sdk.download;

import android.app.DownloadManager;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.weltetia.web.sdk.DongSdkManager;
import com.weltetia.web.sdk.config.CoreInfo2;
import com.weltetia.web.sdk.config.DongCoreConfig;
import com.weltetia.web.sdk.cookie2.FileUtil2;
import com.weltetia.web.sdk.cookie2.Md5Utils;
import com.weltetia.web.sdk.cookie2.PrefUtils;
import com.weltetia.web.sdk.loader.CoreUnzipper;
import com.weltetia.web.sdk.report.DongStatistics;
import com.weltetia.web.sdk.utils.XLog;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives messages whose what is a DownloadManager status constant. The success case also reads
 * the file path from the message's data bundle under "apk_path_intent".
 */
public final class DownloadHandler extends Handler {

    /**
     * Shared source of listener, task, coreInfo and context for every branch; every pause, failure
     * and success branch ends by calling its reset.
     */
    public final CoreDownLoader downloader;

    public DownloadHandler(CoreDownLoader downloader, Looper looper) {
        super(looper);
        this.downloader = downloader;
    }

    @Override
    public final void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        // Stays 0 when msg.obj is null; a non-null obj must be an Integer, since the cast unboxes
        // it.
        int value = 0;
        switch (msg.what) {
            case DownloadManager.STATUS_PENDING:
            case DownloadManager.STATUS_RUNNING:
                if (msg.obj != null) {
                    value = (int) msg.obj;
                }
                // Progress is forwarded only when both the listener and its downloadListener
                // exist, and the downloader is not reset, so the download keeps going.
                if (downloader.listener != null && downloader.listener.downloadListener != null) {
                    downloader.listener.downloadListener.onDownloadProgress(value);
                    return;
                }
                return;
            // Paused is handled the same as failed: the result code is notified first, then the
            // downloader is reset.
            case DownloadManager.STATUS_PAUSED:
            case DownloadManager.STATUS_FAILED:
                if (msg.obj != null) {
                    value = (int) msg.obj;
                }
                downloader.notifyDownloadResult(value);
                downloader.reset();
                return;
            case DownloadManager.STATUS_SUCCESSFUL:
                // With no data bundle the whole success branch is skipped and only the reset below
                // runs.
                BaseBundle dataInfo = msg.getData();
                if (dataInfo != null) {
                    DongStatistics reportInstance = DongStatistics.DongReporterHolder.INSTANCE;
                    // Timestamp taken before the checks, on the monotonic elapsedRealtime clock.
                    reportInstance.startTime = SystemClock.elapsedRealtime();
                    String assistPath = dataInfo.getString("apk_path_intent");
                    // An empty path resets without notifying any result or error code.
                    if (TextUtils.isEmpty(assistPath)) {
                        downloader.reset();
                        return;
                    }
                    // For example "/data/core" becomes "/data/core.apk", and all later checks use
                    // this new name.
                    String coreAssistPath = assistPath.concat(".apk");
                    final CoreDownLoader coreDownLoader = downloader;
                    // If the rename fails, error 109 is reported and validation is skipped; the
                    // reset after this block still runs.
                    if (!new File(assistPath).renameTo(new File(coreAssistPath))) {
                        boolean updateApk = coreDownLoader.task.coreInfo.updateApk;
                        coreDownLoader.notifyStatus(109, updateApk);
                        reportInstance.reportDownloadResult(updateApk, 109, "文件重命名错误");
                    } else {
                        FileUtil2.setFilesReadOnly(new String[]{coreAssistPath});
                        int downloadStatus = 0;
                        if (msg.obj != null) {
                            downloadStatus = (int) msg.obj;
                        }
                        // The download result is notified as soon as the rename succeeds, before
                        // existence, size and MD5 are checked, so those checks can still report an
                        // error afterwards.
                        downloader.notifyDownloadResult(downloadStatus);
                        final CoreDownLoader downLoadStatusLoader = downloader;
                        if (TextUtils.isEmpty(coreAssistPath)) {
                            XLog.e("DongCoreDownLoader", "downloaded Dong core apk url is null:140");
                            boolean updateApk = downLoadStatusLoader.task.coreInfo.updateApk;
                            int errorCode = 140;
                            downLoadStatusLoader.notifyStatus(errorCode, updateApk);
                            reportInstance.reportDownloadResult(updateApk, errorCode, "下载Dong内核路径信息为空");
                        } else {
                            File apkFile = new File(coreAssistPath);
                            // Checks run in a fixed order: missing file gives 135, empty file 136,
                            // checksum mismatch 139. The first failure stops the rest.
                            if (!apkFile.exists()) {
                                XLog.e("DongCoreDownLoader", "downloaded Dong core apk is not exists:135");
                                boolean updateApk = downLoadStatusLoader.task.coreInfo.updateApk;
                                int errorCode = 135;
                                downLoadStatusLoader.notifyStatus(errorCode, updateApk);
                                reportInstance.reportDownloadResult(updateApk, errorCode, "下载后的DongAPK文件不存在");
                            } else if (apkFile.length() <= 0) {
                                XLog.e("DongCoreDownLoader", "downloaded Dong core apk file size error:136");
                                boolean updateApk = downLoadStatusLoader.task.coreInfo.updateApk;
                                int errorCode = 136;
                                downLoadStatusLoader.notifyStatus(errorCode, updateApk);
                                reportInstance.reportDownloadResult(updateApk, errorCode, "下载后的Dong内核APK大小错误");
                            } else {
                                // 文件MD5校验
                                Boolean isMock = DongSdkManager.getDongSettings().getKey("mock", Boolean.FALSE);
                                boolean checkMD5Result;
                                // Verification is skipped when the "mock" setting is true or the
                                // downloader's own coreInfo has skipCheck set; the expected
                                // checksum comes from task.coreInfo instead.
                                if (isMock.booleanValue() || downLoadStatusLoader.coreInfo.skipCheck) {
                                    checkMD5Result = true;
                                } else {
                                    String md5 = downLoadStatusLoader.task.coreInfo.checksum;
                                    checkMD5Result = false;
                                    // A null checksum, or a path that is a directory, leaves the
                                    // result false and leads to error 139; otherwise hex case is
                                    // ignored in the comparison.
                                    if (md5 != null && apkFile.exists() && !apkFile.isDirectory()) {
                                        checkMD5Result = md5.equalsIgnoreCase(Md5Utils.getFileMd5(apkFile));
                                    }
                                }
                                if (!checkMD5Result) {
                                    XLog.e("DongCoreDownLoader", "downloaded Dong core apk file md5 check error139");
                                    boolean updateApk = downLoadStatusLoader.task.coreInfo.updateApk;
                                    int errorCode = 139;
                                    downLoadStatusLoader.notifyStatus(errorCode, updateApk);
                                    reportInstance.reportDownloadResult(updateApk, errorCode, "下载Dong内核MD5校验失败");
                                } else {
                                    // Reached only when the MD5 check passes or is skipped.
                                    DownloadHandler.updateDownLoadStatus(downLoadStatusLoader, coreAssistPath);
                                }
                            }
                        }
                    }
                }
                // Runs after every success-path outcome, including each validation error above.
                downloader.reset();
                return;
            default:
                return;
        }
    }

    /**
     * Sets the cached entry for the task's core id to the new path with status 1, in memory and in
     * the stored JSON array. Only when the JSON object for that id is found and rewritten does it
     * continue to downloadFinishToInvoke; otherwise it reports error 148.
     */
    private static void updateDownLoadStatus(@NonNull final CoreDownLoader downLoadStatusLoader, String coreApk) {
        String fileId = downLoadStatusLoader.task.coreInfo.id;
        CoreCacheManager coreCacheManager = CoreCacheManager.getInstance(downLoadStatusLoader.context);
        boolean updateDownLoadStatusResult = false;
        ConcurrentHashMap cacheMap = coreCacheManager.cacheMap;
        // A missing context, or an empty or null map, means there is no entry to update, so the
        // result stays false.
        if (coreCacheManager.context == null || cacheMap == null || cacheMap.size() == 0) {
            XLog.e("DongCoreCacheManager", "update Dong core download status initialization parameters are illegal ");
        } else {
            // Marks the cached core entry as downloaded, in memory and in the stored JSON
            synchronized (coreCacheManager) {
                // The map entry is changed before the stored JSON is examined. If the JSON lacks
                // the id or fails to parse, memory holds the new path and status while the stored
                // preference does not.
                CoreInfo2 cachedInfo = coreCacheManager.cacheMap.get(fileId);
                if (cachedInfo != null) {
                    try {
                        cachedInfo.apkPath = coreApk;
                        cachedInfo.status = 1;
                        // Defaults to "[]", so an absent key parses to an empty array and the id
                        // lookup finds nothing.
                        String cacheData = PrefUtils.getString(coreCacheManager.context, "core_cache_data", "[]");
                        if (TextUtils.isEmpty(cacheData)) {
                            XLog.e("DongCoreCacheManager", "update Dong core download status json is null");
                        } else {
                            JSONArray array = new JSONArray(cacheData);
                            JSONObject object = CoreCacheManager.findCoreJson(fileId, array);
                            if (object != null) {
                                object.put("filePath", coreApk);
                                object.put("downloadStatus", 1);
                                // Puts the same object back under the same key; the fields were
                                // already changed in place above.
                                coreCacheManager.cacheMap.put(fileId, cachedInfo);
                                XLog.i("DongCoreCacheManager", "update Dong core download status final array is" + array);
                                PrefUtils.putString(coreCacheManager.context, "core_cache_data", array.toString());
                                updateDownLoadStatusResult = true;
                            } else {
                                XLog.e("DongCoreCacheManager", "update Dong core download status not find by fileId");
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        XLog.e("DongCoreCacheManager", "update Dong core download status exception");
                    }
                } else {
                    XLog.e("DongCoreCacheManager", "updateDownloadStatus Dong core data is null");
                }
            }
        }
        if (updateDownLoadStatusResult) {
            DownloadHandler.downloadFinishToInvoke(downLoadStatusLoader, coreApk);
        } else {
            XLog.e("DongCoreDownLoader", "update download status fail");
            DongStatistics reporterInstance = DongStatistics.DongReporterHolder.INSTANCE;
            reporterInstance.reportError("dongDownloadEx", "下载内核本地缓存状态更新失败", String.valueOf(148), "", "");
        }
    }

    /**
     * Records the core in statistics, then takes one of two paths depending on
     * task.coreInfo.updateApk.
     */
    private static void downloadFinishToInvoke(CoreDownLoader downLoadStatusLoader, String coreApk) {
        boolean useCustomDownload = downLoadStatusLoader.useCustomDownload;
        CoreInfo2 coreInfo = downLoadStatusLoader.coreInfo;
        if (coreInfo != null) {
            DongStatistics reportInstance = DongStatistics.DongReporterHolder.INSTANCE;
            reportInstance.coreId = coreInfo.id;
            // "2" marks a custom download and "1" the default one.
            reportInstance.downloadType = useCustomDownload ? "2" : "1";
            reportInstance.recordCore(coreInfo);
        }

        boolean updateApk = downLoadStatusLoader.task.coreInfo.updateApk;
        // For an update, only success code 100 is reported and the file is not unpacked here.
        // Otherwise the path is saved to the "apk_path_preference" preference and to
        // cachedApkPath, then unpacked at once.
        if (updateApk) {
            XLog.i("DongCoreDownLoader", "Dong core download success switch to back, new version: " + downLoadStatusLoader.task.coreInfo.version);
            DongStatistics reportInstance = DongStatistics.DongReporterHolder.INSTANCE;
            reportInstance.reportDownloadResult(downLoadStatusLoader.task.coreInfo.updateApk, 100, "");
        } else {
            CoreInfo2 coreInfo2 = downLoadStatusLoader.task.coreInfo;
            PrefUtils.putString(downLoadStatusLoader.context, "apk_path_preference", coreApk);
            downLoadStatusLoader.cachedApkPath = coreApk;
            CoreUnzipper instance = CoreUnzipper.CoreUnzipperHolder.INSTANCE;
            Context context = downLoadStatusLoader.context;
            DongCoreConfig listener = downLoadStatusLoader.listener;
            // The singleton's context, listener and coreInfo are overwritten with this download's
            // values before unzip is called with the path.
            instance.context = context;
            instance.listener = listener;
            instance.coreInfo = coreInfo2;
            instance.unzip(coreApk);
        }
    }
}
