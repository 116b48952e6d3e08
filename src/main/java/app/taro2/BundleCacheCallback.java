/*
 * Adapts the cache downloader's result callback to the bundle download flow by holding the
 * response callback, the request start time and the bundle meta captured when the request was
 * made, then passing each result on to BundleDownloader.handleCacheResult.
 */
package app.taro2;

import com.weltetia.jdsdk.xdownloader.JCache;
import com.zenvevik.api.TaroBundleMeta;
import com.zenvevik.api.binding.TaroNetworkBinding;

import pagetype.TaskError;

public final class BundleCacheCallback implements JCache.ICallback {

    public final TaroNetworkBinding.TDResponseCallback callback;
    public final long requestTime;
    public final TaroBundleMeta meta;
    public final BundleDownloader downloader;

    public BundleCacheCallback(BundleDownloader downloader, long requestTime, TaroBundleMeta taroBundleMeta,
        final TaroNetworkBinding.TDResponseCallback callback) {
        this.downloader = downloader;
        this.requestTime = requestTime;
        this.meta = taroBundleMeta;
        this.callback = callback;
    }

    @Override
    public void onResult(TaskError taskError) {
        // Passing false makes the reported duration the time elapsed since requestTime, so this
        // late path carries a real timing, unlike the immediate path.
        BundleDownloader.handleCacheResult(false, requestTime, meta, taskError, callback);
    }
}
