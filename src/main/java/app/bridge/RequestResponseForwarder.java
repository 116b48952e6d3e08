/*
 * Adapts the app's HttpGroup callbacks to a JMA request's response listener. A finished response
 * becomes a JMAHttpResponse carrying the JSON text. Missing JSON, thrown exceptions and network
 * errors all become JMAHttpError calls on that same listener.
 */
package app.bridge;

import com.jd.stat.http.JMAHttpError;
import com.jd.stat.http.JMAHttpRequest;
import com.jd.stat.http.JMAHttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.utils.JSONObjectProxy;
import com.weltetia.sdk.oklog.OKLog;

/**
 * 请求监听器，用于将网络层回调转发给安全 SDK。
 */
public final class RequestResponseForwarder implements HttpGroup.OnAllListener {

    /**
     * Source of the response listener; when that listener is null, every outcome is dropped
     * silently.
     */
    public final JMAHttpRequest request;

    public RequestResponseForwarder(JMAHttpRequest request) {
        this.request = request;
    }

    @Override
    public void onEnd(HttpResponse httpResponse) {
        try {
            JSONObjectProxy json = httpResponse.getJSONObject();
            if (json != null) {
                if (OKLog.D) {
                    json.toString();
                }
                JMAHttpResponse res = new JMAHttpResponse();
                // The body is passed on as the serialized JSON string, not as the parsed object.
                res.setResponseStr(json.toString());
                if (request.getResponseListener() != null) {
                    request.getResponseListener().onEnd(res);
                }
            } else {
                if (request.getResponseListener() != null) {
                    String msg = "HttpResponse.getJSONObject() is null";
                    // A response without JSON is reported as -1003 rather than as an empty
                    // success.
                    request.getResponseListener().onError(new JMAHttpError(-1003, msg));
                }
            }
        } catch (Exception e) {
            if (OKLog.D) {
                e.getMessage();
            }
            if (request.getResponseListener() != null) {
                // Any exception while reading or forwarding the body, including one thrown by the
                // listener's own onEnd, is reported as -1001 with the exception message.
                request.getResponseListener().onError(new JMAHttpError(-1001, e.getMessage()));
            }
        }
    }

    @Override
    public void onError(HttpError error) {
        try {
            if (request.getResponseListener() != null) {
                // Keeps the network layer's own error code and message.
                request.getResponseListener().onError(new JMAHttpError(error.getErrorCode(), error.getMessage()));
            }
        } catch (Exception e) {
            if (OKLog.D) {
                e.getMessage();
            }
            if (request.getResponseListener() != null) {
                // Falls back to -1001 if reading the HttpError throws.
                request.getResponseListener().onError(new JMAHttpError(-1001, e.getMessage()));
            }
        }
    }

    @Override
    public void onProgress(int value, int total) {
        // JMA 不使用进度回调
    }

    @Override
    public void onStart() {
        // JMA 不处理开始事件
    }
}
