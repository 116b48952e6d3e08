/*
 * Performs a Volley request over an HttpURLConnection opened through a reflectively loaded Cronet
 * engine and converts the result into an Apache HttpResponse. performRequest merges the headers,
 * rewrites the User-Agent, opens the connection with openConnection, writes the method and body
 * with setConnectionParametersForRequest, then builds the status line, body entity and headers.
 * openConnection refuses to go on unless the shared engine bridge exists and the Aura setup
 * reports ready. It initializes the engine once, under a lock on the shared engine object, and
 * keeps the outcome in its initialized and available flags. Each failure surfaces as an engine
 * exception; no other connection is tried.
 */
package com.android.volley.toolbox;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.error.AuthFailureError;
import com.weltetia.app.mall.aura.AuraState;
import com.weltetia.aura.wrapper.AuraInitializer;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.jdhttptoolkit.lib.R;
import com.weltetia.jdsdk.network.JDHttpTookit;
import com.weltetia.jdsdk.network.toolbox.AirEarlyWarning;
import com.weltetia.jdsdk.pandora.CronetBundleBridge;
import com.weltetia.sdk.oklog.OKLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import app.aura.AuraSetup;

import okhttp3.HttpUrl;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import network.init.CronetReflection;

import app.network.cronet.CronetRouting;

/**
 * An {@link HttpStack} based on {@link HttpURLConnection} using Cronet.
 */
public class CronetUrlStack implements HttpStack {

    /**
     * Prefix for the User-Agent of non-bridge requests; a caller value of "Mozilla/5.0" becomes
     * "sprite/1.0.0;Mozilla/5.0".
     */
    private static final String CRONET_VERSION = "sprite/1.0.0;";

    public static final String TAG = "【B2-SPRITE】";

    public CronetUrlStack() {
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        String url = request.getUrl();
        HashMap<String, String> map = new HashMap<String, String>();
        map.putAll(additionalHeaders);
        // Request headers are added after the additional headers, so on a duplicate name the
        // request's own value wins.
        map.putAll(request.getHeaders());

        // Add cronet header.
        if (!request.isBridgeMode()) {
            StringBuilder builder = new StringBuilder();
            builder.append(CRONET_VERSION);
            // Without a User-Agent in the map, the header becomes the bare prefix.
            if (map.containsKey("User-Agent")) {
                builder.append((String) map.get("User-Agent"));
            }
            map.put("User-Agent", builder.toString());
        }

        // A caller-supplied Accept-Encoding never reaches the connection; entityFromConnection
        // still unwraps a response that declares gzip.
        if (map.containsKey("Accept-Encoding")) {
            map.remove("Accept-Encoding");
        }

        URL parsedUrl = new URL(url);
        long startTime = System.currentTimeMillis();
        HttpURLConnection connection = openConnection(parsedUrl, request);
        StringBuilder headers = null;
        for (String headerName : map.keySet()) {
            // The map has unique keys, so exactly one value is added per header name.
            connection.addRequestProperty(headerName, map.get(headerName));
            if (VolleyLog.DEBUG) {
                if (headers == null) {
                    headers = new StringBuilder();
                }
                headers.append(headerName + ":" + formatPrintLog(map.get(headerName)));
                headers.append("\n");
            }
        }
        // Must run after the headers are set and before getResponseCode, which sends the request;
        // HttpURLConnection rejects request properties once it is connected.
        setConnectionParametersForRequest(connection, request, startTime);
        // Initialize HttpResponse with data from the HttpURLConnection.
        ProtocolVersion protocolVersion = new ProtocolVersion("HTTPS", 2, 0);
        int responseCode = connection.getResponseCode();
        if (responseCode == -1) {
            // -1 is returned by getResponseCode() if the response code could not be retrieved.
            // Signal to the caller that something was wrong with the connection.
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        if (VolleyLog.DEBUG) {
            request.getSequence();
            formatPrintLog(url);
        }
        // The second getResponseCode call returns the code already read above.
        BasicStatusLine responseStatus = new BasicStatusLine(protocolVersion,
                connection.getResponseCode(), connection.getResponseMessage());
        BasicHttpResponse response = new BasicHttpResponse(responseStatus);
        if (hasResponseBody(request.getMethod(), responseStatus.getStatusCode())) {
            response.setEntity(entityFromConnection(connection));
        }
        // Add all headers from the response.
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        for (Map.Entry<String, List<String>> headerEntry : headerFields.entrySet()) {
            // HttpURLConnection lists the status line under a null key; the emptiness check keeps
            // it out of the headers.
            if (!TextUtils.isEmpty(headerEntry.getKey())) {
                for (String headerValue : headerEntry.getValue()) {
                    response.addHeader(new BasicHeader(headerEntry.getKey(), headerValue));
                }
            }
        }

        // Added to every response from this stack, after the server's headers.
        response.addHeader(new BasicHeader("X-Protocol-Type", "1"));
        return response;
    }

    /**
     * Shortens long strings for logging: a 100-character value becomes its first 64 characters
     * plus "...", 67 in all; null, empty or short values come back unchanged.
     */
    private static String formatPrintLog(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.length() > 64) {
            return msg.substring(0, 64) + "...";
        }
        return msg;
    }

    private HttpURLConnection openConnection(URL url, Request<?> request) throws IOException {
        if (CronetBundleBridge.engine != null) {
            // Clears warning state 8, the same code recorded further down when the bridge is
            // missing.
            AirEarlyWarning.getInstance().setWarningState(8, false);
            CronetReflection.Engine engine = CronetBundleBridge.engine;
            AuraInitializer initializer = AuraSetup.initializer;
            // Both the Aura engine flag and the setup's ready flag must be true; otherwise the
            // request fails before the engine is touched.
            boolean auraReady = AuraState.isAuraEngineInitSuccess() && AuraSetup.ready.get();
            if (Log.D) {
                Log.i("AuraControl", "aura isReady:" + auraReady);
            }
            if (!auraReady) {
                throw new CronetBundleBridge.EngineNotInitializeException("aura not initialized");
            }
            // Initialize the cronet engine once through reflection.
            if (!engine.initialized) {
                // Double-checked under the engine's monitor, so concurrent first requests run the
                // reflective initialize only once.
                synchronized (engine) {
                    if (!engine.initialized) {
                        try {
                            engine.available = (Boolean) CronetReflection.findMethod("initialize").invoke(null, (Object[]) null);
                        } catch (Exception e) {
                            if (OKLog.D) {
                                e.printStackTrace();
                            }
                            AirEarlyWarning.getInstance().record(5, e.getMessage());
                        }
                        // Set even when the call threw, so initialization is tried once per engine
                        // object and available keeps whatever value it held before.
                        engine.initialized = true;
                    }
                }
            }
            // An engine that initialized but reported unavailable falls through to the
            // EngineInvokeException below.
            if (engine.initialized && engine.available) {
                HttpURLConnection connection;
                try {
                    connection = (HttpURLConnection) CronetReflection.findMethod("openConnection", URL.class).invoke(null, url);
                } catch (Throwable e) {
                    if (OKLog.D) {
                        e.printStackTrace();
                    }
                    AirEarlyWarning.getInstance().record(5, e.getMessage());
                    // Any reflective failure is recorded under code 5 and rethrown as
                    // EngineInvokeException, so callers see one exception type.
                    throw new CronetBundleBridge.EngineInvokeException("engine invoke exception");
                }
                if (connection == null) {
                    throw new CronetBundleBridge.EngineInvokeException("Open connection failed");
                }
                // Ties the Volley request to the connection; a failure here is only printed in
                // debug builds and the request goes on.
                if (CronetBundleBridge.engine != null) {
                    try {
                        CronetReflection.findMethod("setRequestTag", HttpURLConnection.class, Object.class)
                                .invoke(null, connection, request);
                    } catch (Throwable e) {
                        if (OKLog.D) {
                            e.printStackTrace();
                        }
                    }
                }
                int timeout = request.getCallTimeoutMs();
                // cronet timeout setting.
                if (CronetBundleBridge.engine != null) {
                    AtomicInteger counter = CronetRouting.counter;
                    // The call timeout is applied only when this configuration value equals "1";
                    // errors while setting it are ignored.
                    if (TextUtils.equals(JDHttpTookit.getEngine().getRuntimeConfigImpl()
                            .getDataFromMobileConfig("JdCronet", "businessTask", "enable_set_timeout", "1"), "1")) {
                        try {
                            CronetReflection.findMethod("setCallTimeout", HttpURLConnection.class, int.class)
                                    .invoke(null, connection, timeout);
                        } catch (Throwable e) {
                            if (OKLog.D) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Redirect following mirrors the process-wide HttpURLConnection default.
                connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
                // Connect and read timeouts come from the request and are set apart from the
                // Cronet call timeout above.
                connection.setConnectTimeout(request.getConnectTimeoutMs());
                connection.setReadTimeout(request.getReadTimeoutMs());
                connection.setUseCaches(false);
                connection.setDoInput(true);
                return connection;
            }
            throw new CronetBundleBridge.EngineInvokeException("engine invoke exception");
        }
        // Reached only when no engine bridge exists: the functionId query parameter, "null" when
        // absent, is appended to a resource string and recorded under code 8, and any error while
        // recording is swallowed.
        try {
            HttpUrl parsedUrl = HttpUrl.get(url);
            if (parsedUrl != null) {
                String functionId = parsedUrl.queryParameter("functionId");
                AirEarlyWarning.getInstance().record(8,
                        JdSdk.getInstance().getApplicationContext().getString(R.string.http_toolkit_record_detail) + functionId);
            }
        } catch (Throwable ignore) {
        }
        // Thrown on every path that reaches here, so this method never returns without an engine.
        throw new CronetBundleBridge.EngineNotInitializeException("engine bridge not initialized");
    }

    /**
     * Sets the HTTP method and, where the method allows one, writes the body; writing the body
     * opens the output stream and so connects.
     */
    public static void setConnectionParametersForRequest(HttpURLConnection connection,
                                                         Request<?> request, long startTime) throws IOException, AuthFailureError {
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                // A request with a null body is left as a GET.
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    // The content type comes from the post-body accessor, not from
                    // getBodyContentType.
                    connection.addRequestProperty("Content-Type", request.getPostBodyContentType());
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    out.write(postBody);
                    out.close();
                }
                break;
            case Request.Method.GET:
                // Not necessary to set the request method because connection defaults to GET but
                // being explicit here.
                connection.setRequestMethod("GET");
                // Only GET connects explicitly here; the other methods connect when the response
                // code is read.
                connection.connect();
                break;
            case Request.Method.DELETE:
                connection.setRequestMethod("DELETE");
                break;
            case Request.Method.POST:
                connection.setRequestMethod("POST");
                addBodyIfExists(connection, request, startTime);
                break;
            case Request.Method.PUT:
                connection.setRequestMethod("PUT");
                addBodyIfExists(connection, request, startTime);
                break;
            case Request.Method.HEAD:
                connection.setRequestMethod("HEAD");
                break;
            case Request.Method.OPTIONS:
                connection.setRequestMethod("OPTIONS");
                break;
            case Request.Method.TRACE:
                connection.setRequestMethod("TRACE");
                break;
            case Request.Method.PATCH:
                connection.setRequestMethod("PATCH");
                addBodyIfExists(connection, request, startTime);
                break;
            // Any method code outside the listed constants aborts the request.
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * A null body leaves the connection untouched; an empty array still turns on output and writes
     * zero bytes.
     */
    private static void addBodyIfExists(HttpURLConnection connection, Request<?> request, long startTime) throws IOException, AuthFailureError {
        byte[] body = request.getBody();
        if (body != null) {
            connection.setDoOutput(true);

            // A Content-Type already copied from the header map takes precedence over the
            // request's body content type.
            if (TextUtils.isEmpty(connection.getRequestProperty("Content-Type"))) {
                connection.addRequestProperty("Content-Type",
                        request.getBodyContentType());
            }
            // The stream is closed right after writing, so the whole body is sent before the
            // response is read.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(body);
            out.close();
        }
    }

    /**
     * HEAD never has a body, and neither do 1xx, 204 or 304 responses; a 200 reply to GET does.
     */
    private static boolean hasResponseBody(int requestMethod, int responseCode) {
        return requestMethod != Request.Method.HEAD
                && !(100 <= responseCode && responseCode < HttpURLConnection.HTTP_OK)
                && responseCode != HttpURLConnection.HTTP_NO_CONTENT
                && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED;
    }

    private static HttpEntity entityFromConnection(HttpURLConnection connection) {
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream inputStream;
        String encoding = connection.getHeaderField("Content-Encoding");
        try {
            // Only an exact, case-sensitive "gzip" Content-Encoding is unwrapped.
            inputStream = "gzip".equals(encoding) ? new GZIPInputStream(connection.getInputStream()) : connection.getInputStream();
        } catch (IOException ioE) {
            // getInputStream throws for error statuses, so the error stream is used instead; it is
            // not gzip-unwrapped and may be null.
            inputStream = connection.getErrorStream();
        }
        entity.setContent(inputStream);
        // The length is -1 when the server sent no Content-Length.
        entity.setContentLength(connection.getContentLength());
        entity.setContentEncoding(connection.getContentEncoding());
        entity.setContentType(connection.getContentType());
        return entity;
    }

}
