package com.jd.taronative.utils;

import okhttp3.WebSocket;

/** Opens the live-preview WebSocket to a dev server URL. */
public interface IPreviewNetworkRequest {
    WebSocket webSocketConnect(String url, PreviewRequestCallBack callback);
}
