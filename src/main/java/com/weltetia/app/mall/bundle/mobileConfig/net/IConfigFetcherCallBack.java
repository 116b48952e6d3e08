/*
 * Gets a config fetch's outcome: the JSON document, or the failure's error.
 */
package com.weltetia.app.mall.bundle.mobileConfig.net;

import org.json.JSONObject;

public interface IConfigFetcherCallBack {
    void onSuccess(JSONObject result);

    void onError(Throwable error);
}
