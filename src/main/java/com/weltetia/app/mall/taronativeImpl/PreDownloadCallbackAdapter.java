/*
 * Adapts a JCache task result to the pre-download ICallback. When TaskError.fatal is true, it
 * builds a PreDownloadResultInfo with bundle details and calls onSuccess; otherwise it calls
 * onFail with the error's string form. With a null callback, onResult does nothing.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.text.TextUtils;

import com.jd.taronative.api.interfaces.predownload.api.ICallback;
import com.jd.taronative.api.interfaces.predownload.beans.PreDownloadResultInfo;
import com.jd.taronative.api.interfaces.predownload.beans.TNDownloadBundleInfo;
import com.weltetia.jdsdk.xdownloader.JCache;
import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;
import pagetype.TaskError;

/**
 * 将 JCache 的下载结果回调适配为预下载回调
 */
public final class PreDownloadCallbackAdapter implements JCache.ICallback {
    public final ICallback callback;

    public PreDownloadCallbackAdapter(ICallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(TaskError taskError) {
        if (this.callback != null) {
            if (taskError.fatal) {
                String resourceId = "";
                String packageUrl = "";
                String fileMd5 = "";
                TaskEntry taskEntry = taskError.task;
                // The three fields are copied only when the task exists and resourceId, cdnUrl and
                // md5 are all non-empty. If any one is missing, all three stay empty, so a partial
                // mix is never sent.
                if (taskEntry != null && !TextUtils.isEmpty(taskEntry.resourceId) && !TextUtils.isEmpty(taskEntry.cdnUrl) && !TextUtils.isEmpty(taskEntry.md5)) {
                    resourceId = taskEntry.resourceId;
                    packageUrl = taskEntry.cdnUrl;
                    fileMd5 = taskEntry.md5;
                }
                TNDownloadBundleInfo tnDownloadBundleInfo = new TNDownloadBundleInfo(resourceId, packageUrl, fileMd5);
                // The detail is passed through as is, and the flag is the negation of
                // taskError.reported.
                this.callback.onSuccess(new PreDownloadResultInfo(taskError.detail, !taskError.reported, tnDownloadBundleInfo));
                return;
            }
            // error is dereferenced without a check, so a non-fatal result must carry a non-null
            // error.
            this.callback.onFail(taskError.error.toString());
        }
    }
}
