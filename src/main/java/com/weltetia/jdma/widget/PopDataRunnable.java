/*
 * Runs a blocking HttpURLConnection exchange inside run() and reports through the abstract
 * callbacks, which subclasses implement and which run on whatever thread calls run(). Settings
 * flow from the HttpRequestBean into the connection in a fixed order: method, timeouts and headers
 * first, then the optional body. The response code is read only after the body has been written.
 */
package com.weltetia.jdma.widget;

import com.weltetia.jdma.codec.PayloadCodec;
import com.weltetia.jdma.http.HttpRequestBean;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Runs one traffic-map request on the calling thread and hands the answer body on, or the HTTP
 * status (or "-1" when no answer came) with the error message. The request id is the request's
 * address.
 */
public abstract class PopDataRunnable implements Runnable {
    private final HttpRequestBean requestBean;

    public PopDataRunnable(HttpRequestBean requestBean) {
        this.requestBean = requestBean;
    }

    public abstract void requestSuccess(String requestId, String data);

    public abstract void requestFail(String requestId, String code, String msg);

    @Override
    public void run() {
        String requestId = requestBean.getUrl();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(requestBean.getUrl()).openConnection();
            // A null method in the bean falls back to GET.
            connection.setRequestMethod(requestBean.getMethod() == null ? "GET" : requestBean.getMethod());
            connection.setConnectTimeout(requestBean.getConnectTimeout());
            connection.setReadTimeout(requestBean.getReadTimeout());
            connection.setUseCaches(false);
            if (requestBean.getHeaders() != null) {
                for (Map.Entry<String, String> header : requestBean.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (requestBean.getBody() != null) {
                // Must be set before getOutputStream is called, or the connection refuses to give
                // an output stream; a null body sends nothing and leaves the connection in
                // read-only mode.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(requestBean.getBody().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Only exactly 200 counts as success, so another 2xx code such as 201 or 204 is
            // reported through requestFail with that number as the code text.
            if (status != HttpURLConnection.HTTP_OK) {
                requestFail(requestId, String.valueOf(status), connection.getResponseMessage());
                return;
            }
            // The whole response is read into memory and decoded as UTF-8 before requestSuccess is
            // called.
            requestSuccess(requestId, new String(PayloadCodec.readAll(connection.getInputStream()), "UTF-8"));
        } catch (Exception e) {
            // Catches URL, timeout and I/O errors, and also any exception thrown from
            // requestSuccess itself, so requestFail can follow a requestSuccess call for the same
            // request.
            requestFail(requestId, "-1", e.toString());
        } finally {
            // Runs after either callback has returned, so callbacks still run while the connection
            // is open.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
