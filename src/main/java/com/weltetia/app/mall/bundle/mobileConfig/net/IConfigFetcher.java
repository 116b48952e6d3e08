package com.weltetia.app.mall.bundle.mobileConfig.net;

/**
 * Fetches the remote config document described by the params and answers through the callback.
 */
public interface IConfigFetcher {
    void fetch(ConfigRequestParams requestParams, IConfigFetcherCallBack callBack);
}
