/*
 * Opens a WebSocket with OkHttp and forwards each listener event to a PreviewRequestCallBack:
 * open, text message, binary message, close and failure each map to one callback method. The
 * returned WebSocket is the caller's handle for sending and closing.
 */
package com.weltetia.app.mall.taronativeImpl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.taronative.utils.IPreviewNetworkRequest;
import com.jd.taronative.utils.PreviewRequestCallBack;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class PreviewNetworkRequestImpl implements IPreviewNetworkRequest {

    @Override
    public WebSocket webSocketConnect(@NonNull String url, @NonNull PreviewRequestCallBack previewRequestCallBack) {
        Request.Builder requestBuilder = new Request.Builder().get().url(url);
        Request request = requestBuilder.build();
        // A new OkHttpClient is built on each call, so each connection gets its own dispatcher and
        // connection pool. Listener methods run on OkHttp's background threads, not the main
        // thread.
        return new OkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                previewRequestCallBack.onOpen();
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                super.onMessage(webSocket, text);
                previewRequestCallBack.onMessage(text);
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull ByteString bytes) {
                super.onMessage(webSocket, bytes);
                previewRequestCallBack.onMessage(bytes);
            }

            @Override
            public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                super.onClosed(webSocket, code, reason);
                // The close code and reason are not forwarded, and neither is the optional failure
                // response; only the throwable reaches onFail.
                previewRequestCallBack.onClosed();
            }

            @Override
            public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response) {
                super.onFailure(webSocket, t, response);
                previewRequestCallBack.onFail(t);
            }
        });
    }
}
