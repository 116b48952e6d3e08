package com.weltetia.web.sdk.adapter;

import android.content.Context;

/**
 * The app's request for the web core config ("dong_core_http_request_adapter").
 */
public abstract class DongCoreHttpAdapter implements IDongAdapter {

    public abstract void request(Context context, IHttpCallback<?> callback);

    public interface IHttpCallback<T> {
        /** The config as returned by the server. */
        void onSuccess(String result);

        void onFail(int code, String msg);
    }
}
