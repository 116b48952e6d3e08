/*
 * Serves two roles depending on what target holds. As a JCache callback it casts target to the
 * pre-download ICallback, and as an empty-view retry listener it casts target to
 * RecommendWebViewPager. Calling the method that does not match the target's type throws
 * ClassCastException, so an instance must only be used in the role its target fits.
 */
package com.weltetia.app.mall.taronativeImpl;

import com.jd.taronative.api.interfaces.predownload.api.ICallback;
import com.jd.taronative.api.interfaces.predownload.beans.PreDownloadResultInfo;
import com.jd.taronative.api.interfaces.predownload.beans.TNDownloadBundleInfo;
import com.weltetia.common.recommend.ui.RecommendEmptyView;
import com.weltetia.common.recommend.ui.RecommendWebViewPager;
import com.weltetia.jdsdk.xdownloader.JCache;
import pagetype.TaskError;

/**
 * 同时实现 JCache 下载回调与推荐空页重试监听的公用类型
 */
public final class PreDownloadRetryCallback implements JCache.ICallback, RecommendEmptyView.RetryListener {
    public final Object target;

    public PreDownloadRetryCallback(Object target) {
        this.target = target;
    }

    @Override
    public void onResult(TaskError taskError) {
        ICallback callback = (ICallback) this.target;
        if (callback != null) {
            if (taskError.fatal) {
                // Same fatal-to-success mapping as PreDownloadCallbackAdapter, but the bundle
                // details come from PreDownloadResFetcherImpl.toBundleInfo.
                TNDownloadBundleInfo bundleInfo = PreDownloadResFetcherImpl.toBundleInfo(taskError);
                callback.onSuccess(new PreDownloadResultInfo(taskError.detail, !taskError.reported, bundleInfo));
            } else {
                callback.onFail(taskError.error.toString());
            }
        }
    }

    @Override
    public void emptyRetry() {
        // A retry reloads the pager by passing it to the static triggerLoad.
        RecommendWebViewPager target = (RecommendWebViewPager) this.target;
        RecommendWebViewPager.triggerLoad(target);
    }
}
