package lanvalor;

import com.weltetia.app.mall.bundle.mobileConfig.net.IConfigFetcherCallBack;

/**
 * Callbacks of the safe process's config request.
 */
public final class SafeCallbacks {

    /**
     * What a config request answers to: the fetcher that made it (whose listener hears of a
     * fetched config) and the caller's callback. Either may be null.
     */
    public static final class RequestCallback2 {
        public final LanvaLorMobileConfigFetcher owner;
        public final IConfigFetcherCallBack fetcherCallback;

        public RequestCallback2(LanvaLorMobileConfigFetcher owner, IConfigFetcherCallBack fetcherCallback) {
            this.owner = owner;
            this.fetcherCallback = fetcherCallback;
        }
    }
}
