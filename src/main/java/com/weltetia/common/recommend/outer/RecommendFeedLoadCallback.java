package com.weltetia.common.recommend.outer;

import com.weltetia.sdk.oklog.OKLog;

import org.json.JSONObject;

/** Load listener of the feed demo page: logs how each load ended. */
public class RecommendFeedLoadCallback implements IContactOuter.OnRequestListenerOuter {
    private static final String TAG = "RecommendFeedLoadCallback";

    @Override
    public void onSuccess(JSONObject params) {
        if (OKLog.D) {
            OKLog.d(TAG, "load done: " + params);
        }
    }

    @Override
    public void onFailed(JSONObject params) {
        if (OKLog.D) {
            OKLog.d(TAG, "load failed: " + params);
        }
    }
}
