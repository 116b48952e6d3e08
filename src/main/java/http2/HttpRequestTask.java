/*
 * Runs one HTTP request described by a StringModel on the calling thread and reports through the
 * model's HttpCallback. It copies the headers and sends a GET or a form-encoded POST. A 200 body
 * is decompressed if needed, parsed as JSON, and delivered with the first value of each response
 * header. A stale-signature header adjusts SignTimeCorrection.timeOffset. Other status codes and
 * any thrown error go to onNetworkError, and the connection is always disconnected.
 */
package http2;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.jdrhsdk.h.RiskCallbacks;
import com.weltetia.app.mall.bundle.jdrhsdk.error.NetworkError;
import com.weltetia.app.mall.bundle.jdrhsdk.net.NetworkParamsBridge;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import app.model.StringModel;
import http.HttpCallback;
import rallavia.handle.HttpResponseData;
import netconfig.SignTimeCorrection;

import org.json.JSONObject;

public final class HttpRequestTask implements Runnable {

    public final StringModel request;

    public HttpRequestTask(StringModel param) {
        this.request = param;
    }

    @Override
    public void run() {
        // With no callback, the request still runs but nobody receives the outcome.
        HttpCallback callback = this.request.config;
        RiskCallbacks.Token perspectiveXHttpSessionToken = null;
        if (callback != null) {
            // When a callback exists, its request field must be non-null, or a
            // NullPointerException occurs here outside the try block.
            NetworkParamsBridge riskCallbacks = callback.request;
            perspectiveXHttpSessionToken = riskCallbacks.token;
        }
        HttpURLConnection urlConnection = null;
        try {
            final URL url = new URL(this.request.url);

            // 添加Hearders
            HashMap<String, String> headers = new HashMap<>();
            // Copying into a new map keeps the brotli rewrite below from changing request.headers,
            // which must be non-null for putAll.
            headers.putAll(this.request.headers);
            String acceptEncoding = headers.get("Accept-Encoding");

            // 兼容brotli格式
            if (!TextUtils.isEmpty(acceptEncoding) && acceptEncoding.contains("br")) {
                // Any value containing "br" is replaced, because only gzip and deflate are decoded below.
                headers.put("Accept-Encoding", "gzip,deflate");
            }

            URLConnection conn = url.openConnection();
            urlConnection = (HttpURLConnection) conn;
            // Uses the JVM-wide redirect default rather than a per-request choice.
            urlConnection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
            // Timeouts surface as exceptions and are reported through onNetworkError.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(15000);
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            // Request properties must be added before connect, which is why this loop comes before
            // the method branch.
            for (String key : headers.keySet()) {
                conn.addRequestProperty(key, headers.get(key));
            }

            int requestMethod = this.request.method;
            // Method 0 is GET and 1 is POST. Any other value keeps HttpURLConnection's default
            // GET, and getResponseCode opens the connection.
            if (requestMethod == 0) {
                urlConnection.setRequestMethod("GET");
                conn.connect();
            } else if (requestMethod == 1) {

                urlConnection.setRequestMethod("POST");
                byte[] body = this.request.body();
                // A POST with a null body sends no body and no Content-Type, and the connection is
                // then opened by getResponseCode.
                if (body != null) {
                    urlConnection.setDoOutput(true);
                    conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    conn.connect();
                    DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                    dos.write(body);
                    dos.close();
                }
            }

            // Blocks until the status line arrives, opening the connection if it is not yet open.
            int resultStatusCode = urlConnection.getResponseCode();
            if (200 == resultStatusCode) {
                InputStream stream = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    // 兼容gzip
                    if ("gzip".equals(conn.getHeaderField("Content-Encoding"))) {
                        stream = new GZIPInputStream(stream);
                    } else if ("deflate".equals(conn.getHeaderField("Content-Encoding"))) {
                        stream = new InflaterInputStream(stream);
                    }
                    byte[] buffer = new byte[4096];
                    int n = 0;
                    while (-1 != (n = stream.read(buffer))) {
                        baos.write(buffer, 0, n);
                    }
                } finally {
                    // Closing the decompressing wrapper also closes the underlying connection
                    // stream.
                    stream.close();
                }
                String responseText = new String(baos.toString("UTF-8"));
                // A body that is not a JSON object throws here and is reported as a network error
                // despite the 200 status.
                JSONObject jsonObject = new JSONObject(responseText);

                Map<String, List<String>> resultHeaders = conn.getHeaderFields();

                HashMap<String, String> headersFromResponse = new HashMap<>();
                for (Map.Entry<String, List<String>> entry : resultHeaders.entrySet()) {
                    // HttpURLConnection lists the status line under a null key, which is skipped.
                    // Repeated headers keep only their first value.
                    if (entry.getKey() != null) {
                        headersFromResponse.put(entry.getKey(), entry.getValue().get(0));
                    }
                }

                // Header names are looked up with exact case in this plain HashMap.
                if (headersFromResponse.containsKey("X-API-Sign-Message")
                        && "stale".equalsIgnoreCase(headersFromResponse.get("X-API-Sign-Message"))
                        && headersFromResponse.containsKey("X-API-Sign-Millis"))
                {
                    // The offset is server millis minus local millis; for example, a server value
                    // of 1000500 against a local 1000000 gives 500. A non-numeric value throws and
                    // is reported as a network error.
                    SignTimeCorrection.timeOffset = Long.valueOf(headersFromResponse.get("X-API-Sign-Millis")) - System.currentTimeMillis();
                }

                HttpResponseData responseData = new HttpResponseData();
                responseData.body = jsonObject;
                responseData.headers = headersFromResponse;
                responseData.statusCode = resultStatusCode;

                if (callback != null) {
                    callback.onResponse(responseData);
                }
            } else if (callback != null) {
                // Any non-200 status, including redirects that were not followed, is passed on
                // with its code and a message.
                callback.onNetworkError(new NetworkError(resultStatusCode, "Response code is " + resultStatusCode));
            }
        } catch (Throwable t) {
            if (callback != null) {
                callback.onNetworkError(new NetworkError(t));
            }
            t.printStackTrace();
        } finally {
            // Runs on every path, including exceptions, to release the connection.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
