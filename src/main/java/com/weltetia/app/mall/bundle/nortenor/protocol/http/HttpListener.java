package com.weltetia.app.mall.bundle.nortenor.protocol.http;

/** Hears how one pay-complete page request goes: ready to send, answered, or failed. */
public interface HttpListener {

    void onReady(IHttpConfig config);

    void onEnd(String response);

    void onError(String errorResponse);
}
