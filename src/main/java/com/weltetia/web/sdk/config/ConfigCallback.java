/*
 * Bridges the HTTP adapter's callback to a ConfigListener: a response body goes to
 * onConfigReceived, and a failure's code and message go to onConfigFailed, unchanged.
 */
package com.weltetia.web.sdk.config;

import com.weltetia.web.sdk.adapter.DongCoreHttpAdapter;

/** Hands the app's config response on to the config manager's listener. */
public final class ConfigCallback implements DongCoreHttpAdapter.IHttpCallback<String> {
    public final ConfigListener listener;

    public ConfigCallback(ConfigListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String result) {
        listener.onConfigReceived(result);
    }

    @Override
    public void onFail(int code, String msg) {
        listener.onConfigFailed(code, msg);
    }
}
