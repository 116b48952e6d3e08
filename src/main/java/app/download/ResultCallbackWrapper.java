package app.download;

import com.weltetia.jdsdk.xdownloader.JCache;
import com.weltetia.jdsdk.xdownloader.impl.CacheMonitorReporter;
import com.weltetia.jdsdk.xdownloader.impl.CallbackWrapper;

import pagetype.CacheRequest;
import pagetype.TaskError;

/**
 * Stands between a cache request that went to the network and its caller: a result for a url that
 * is not marked for pre-clean (reported) is counted as a cache miss in the hit-rate report, then
 * every result is handed to the caller as it came (the mark tells it whether the url still holds).
 */
public final class ResultCallbackWrapper implements CallbackWrapper, JCache.ICallback {
    public final CacheRequest request;
    public final CacheMonitorReporter.CacheAvailableBean bean;
    public final JCache.ICallback callback;

    public ResultCallbackWrapper(CacheRequest request, CacheMonitorReporter.CacheAvailableBean bean, JCache.ICallback callback) {
        this.request = request;
        this.bean = bean;
        this.callback = callback;
    }

    @Override
    public void onResult(TaskError taskError) {
        onDownloadResult(taskError);
    }

    @Override
    public void onDownloadResult(TaskError taskError) {
        if (taskError != null && !taskError.reported && bean != null) {
            bean.hitCount = 0;
            bean.cached = false;
            CacheMonitorReporter.reportHitRate(bean);
        }
        if (callback != null) {
            callback.onResult(taskError);
        }
    }
}
