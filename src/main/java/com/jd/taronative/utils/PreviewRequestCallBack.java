package com.jd.taronative.utils;

import okio.ByteString;

/** Events of the live-preview WebSocket. */
public interface PreviewRequestCallBack {
    void onOpen();

    void onMessage(String message);

    /** Binary frames; ignored unless a listener wants them. */
    default void onMessage(ByteString bytes) {
    }

    default void onClosed() {
    }

    void onFail(Throwable e);
}
