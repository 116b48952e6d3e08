/*
 * Serves TaroNative pre-download calls through JCache's shared downloader. The download methods
 * build a CacheRequest of PageType.TN and call downloadSafely. The synchronous ones treat a
 * returned TaskError with fatal set and a non-empty detail as their result, and give null or false
 * otherwise. toRequest maps the mode, toBundleInfo pulls template id, url and md5 from the error's
 * task, and PelriMexFlags decide whether getBundleRes sends a version and an md5. isValidTemplate
 * only scans the downloader's preCleanEntries.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.taronative.api.interfaces.predownload.api.ICallback;
import com.jd.taronative.api.interfaces.predownload.api.IPreDownloadResFetcher;
import com.jd.taronative.api.interfaces.predownload.beans.PreDownloadResultInfo;
import com.jd.taronative.api.interfaces.predownload.beans.TNDownloadBundleInfo;
import com.jd.taronative.api.interfaces.predownload.beans.TNPreDownloadMode;
import com.jd.taronative.basic.sourcemanager.manager.AssetUnzipper;
import com.jd.taronative.utils.TemplateVersionHelper;
import com.weltetia.jdsdk.xdownloader.JCache;
import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;
import app.pelrimex.PelriMexFlags;
import pagetype.CacheRequest;
import pagetype.PageType;
import pagetype.TaskError;
import taro.template.TemplatePathHelper;

import java.util.concurrent.CopyOnWriteArrayList;

public final class PreDownloadResFetcherImpl implements IPreDownloadResFetcher {

    /**
     * Maps CACHE_MODE_BOTH and CACHE_MODE_ONLY_NET to the cache modes of the same name, and any
     * other mode falls back to CACHE_MODE_AUTO. The version is passed through unchanged; the batch
     * methods put a batch id in that slot with an empty url.
     */
    public static @NonNull CacheRequest toRequest(
            @NonNull String url,
            @NonNull TNPreDownloadMode mode,
            String version) {
        CacheRequest.CacheMode curMode = CacheRequest.CacheMode.CACHE_MODE_AUTO;
        if (mode == TNPreDownloadMode.CACHE_MODE_BOTH) {
            curMode = CacheRequest.CacheMode.CACHE_MODE_BOTH;
        } else if (mode == TNPreDownloadMode.CACHE_MODE_ONLY_NET) {
            curMode = CacheRequest.CacheMode.CACHE_MODE_ONLY_NET;
        }
        return new CacheRequest(url, version, PageType.TN, curMode);
    }

    /**
     * All three fields are copied together or not at all: if the task is null or any of
     * resourceId, cdnUrl and md5 is empty, the info carries three empty strings. The id is
     * resourceId after TemplateVersionHelper.removeUnusedInfo. taskError itself must not be null.
     */
    public static @NonNull TNDownloadBundleInfo toBundleInfo(TaskError taskError) {
        String id = "", url = "", md5 = "";
        if (taskError.task != null) {
            if (!TextUtils.isEmpty(taskError.task.resourceId)
                    && !TextUtils.isEmpty(taskError.task.cdnUrl)
                    && !TextUtils.isEmpty(taskError.task.md5)) {
                id = TemplateVersionHelper.INSTANCE.removeUnusedInfo(taskError.task.resourceId);
                url = taskError.task.cdnUrl;
                md5 = taskError.task.md5;
            }
        }
        return new TNDownloadBundleInfo(id, url, md5);
    }

    @Override
    public final @Nullable PreDownloadResultInfo getBundleRes(
            @NonNull String downloadUrl,
            @NonNull String md5,
            @Nullable String version,
            @NonNull TNPreDownloadMode mode,
            @Nullable ICallback callback) {

        // With rollback disabled, the caller's version is replaced by an empty string before the
        // request is built.
        String requestVersion = PelriMexFlags.enableRollback() ? version : "";
        CacheRequest request = toRequest(downloadUrl, mode, requestVersion);

        // The md5 is attached only when the md5-check flag is on. A Throwable from the flag lookup
        // leaves request.md5 unset, and the download still goes ahead.
        try {
            if (PelriMexFlags.enableMd5Check()) {
                request.md5 = md5;
            }
        } catch (Throwable e) {
            e.getMessage();
        }

        JCache.ICallback cb = new PreDownloadRetryCallback(callback);
        TaskError taskError = JCache.Holder.INSTANCE.downloader.downloadSafely(request, cb);

        // A result needs a non-null TaskError with fatal set and a non-empty detail. The second
        // argument is the inverse of reported, so reported being true gives false there.
        if (taskError != null && taskError.fatal && !TextUtils.isEmpty(taskError.detail)) {
            TNDownloadBundleInfo downloadBundleInfo = toBundleInfo(taskError);
            return new PreDownloadResultInfo(taskError.detail, !taskError.reported, downloadBundleInfo);
        } else {
            return null;
        }
    }

    @Override
    public final boolean getBatchPackageById(
            @NonNull String batchId,
            @NonNull TNPreDownloadMode mode,
            @Nullable ICallback callback) {
        // Unlike getBundleRes, the batch id goes in with no rollback or md5 flag check. The
        // callback is wrapped in PreDownloadCallbackAdapter rather than PreDownloadRetryCallback.
        CacheRequest request = toRequest("", mode, batchId);
        JCache.ICallback cb = new PreDownloadCallbackAdapter(callback);
        TaskError taskError = JCache.Holder.INSTANCE.downloader.downloadSafely(request, cb);
        if (taskError != null && taskError.fatal
                && !TextUtils.isEmpty(taskError.detail)) {
            // True needs every step to succeed: a usable TaskError, a task with a resourceId, a
            // non-empty batch unzip path for it, and AssetUnzipper finding its move flag file
            // there. Every other case falls through to false.
            if (taskError.task != null && !TextUtils.isEmpty(taskError.task.resourceId)) {
                String unzipDir = TemplatePathHelper.INSTANCE.getBatchUnzipPath(taskError.task.resourceId);
                if (!TextUtils.isEmpty(unzipDir)) {
                    return AssetUnzipper.INSTANCE.checkMoveFlagFileExist(unzipDir);
                }
            }
        }
        return false;
    }


    @Override
    public final @Nullable PreDownloadResultInfo getBundleById(
            @NonNull String batchId,
            @NonNull TNPreDownloadMode mode,
            @Nullable ICallback callback) {
        CacheRequest request = toRequest("", mode, batchId);
        JCache.ICallback cb = new PreDownloadRetryCallback(callback);
        TaskError taskError = JCache.Holder.INSTANCE.downloader.downloadSafely(request, cb);

        if (taskError != null && taskError.fatal && !TextUtils.isEmpty(taskError.detail)) {
            TNDownloadBundleInfo downloadBundleInfo = toBundleInfo(taskError);

            // 模板信息不完整时上报
            if (TextUtils.isEmpty(downloadBundleInfo.getTemplateId()) || TextUtils.isEmpty(downloadBundleInfo.getUrl()) || TextUtils.isEmpty(downloadBundleInfo.getMd5())) {
                // Any Throwable from building or posting the crash report is swallowed, so the
                // result is still returned with whatever fields were filled.
                try {
                    Exception exception = new Exception("getBundleById: id:" + downloadBundleInfo.getTemplateId() + " url:" + downloadBundleInfo.getUrl() + " md5:" + downloadBundleInfo.getMd5());
                    JdCrashReport.postCaughtException(exception, "TN_getBundleById");
                } catch (Throwable e) {
                }
            }

            return new PreDownloadResultInfo(taskError.detail, !taskError.reported, downloadBundleInfo);
        } else {
            return null;
        }
    }

    @Override
    public final @Nullable PreDownloadResultInfo getResource(@NonNull String url) {
        // This request has no mode, no version and no callback, so only the synchronous return
        // value carries the outcome.
        CacheRequest request = new CacheRequest(url, PageType.TN);
        TaskError taskError = JCache.Holder.INSTANCE.downloader.downloadSafely(request, null);

        if (taskError != null && taskError.fatal && !TextUtils.isEmpty(taskError.detail)) {
            TNDownloadBundleInfo downloadBundleInfo = new TNDownloadBundleInfo("", url, "");
            // Only the url is known here, so the bundle info has an empty id and md5, and the
            // second argument is true regardless of reported.
            return new PreDownloadResultInfo(taskError.detail, true, downloadBundleInfo);
        } else {
            return null;
        }
    }

    @Override
    public final void getResourceAsync(@NonNull final String url, @NonNull final ICallback callback) {
        CacheRequest request = new CacheRequest(url, PageType.TN);
        JCache.Holder.INSTANCE.downloader.downloadSafely(request, new JCache.ICallback() {
            @Override
            public void onResult(TaskError taskError) {
                // Relies on onResult receiving a non-null TaskError and, when fatal is false, a
                // non-null error, whose string form is passed to onFail.
                if (taskError.fatal) {
                    TNDownloadBundleInfo downloadBundleInfo = new TNDownloadBundleInfo("", url, "");
                    callback.onSuccess(new PreDownloadResultInfo(taskError.detail, true, downloadBundleInfo));
                } else {
                    callback.onFail(taskError.error.toString());
                }
            }
        });
    }

    @Override
    public final boolean isValidTemplate(@NonNull String id, @Nullable String version) {
        // 任务列表中已有相同 cdnUrl 的任务时视为无效
        CopyOnWriteArrayList<TaskEntry> taskEntries =
                JCache.Holder.INSTANCE.downloader.preCleanEntries;
        // TextUtils.equals treats two nulls as equal. Iterating the CopyOnWriteArrayList walks a
        // snapshot, so concurrent changes cannot throw here, and an empty list means valid.
        if (!taskEntries.isEmpty()) {
            for (TaskEntry taskEntry : taskEntries) {
                if (TextUtils.equals(id, taskEntry.cdnUrl)) {
                    return false;
                }
            }
        }
        return true;
    }
}
