/*
 * Runs a single request on the calling thread and sorts the outcome into one listener callback:
 * 3xx goes to onRedirect with the Location header, 400 and above to onError, any lower code to
 * onSusses with the body as text, and any exception to onError with code -1. The static open
 * builds the connection and is shared with Downloader.
 */
package com.jd.libs.xwin.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request run on an executor; the listener hears the outcome.
 */
public class HttpRequest implements Runnable {
    /**
     * Only METHOD_POST changes the request; open sends every other value as GET.
     */
    public static final int METHOD_GET = 257;
    public static final int METHOD_POST = 258;

    public final String url;
    public RequestListener listener;
    private final Map<String, String> headers = new HashMap<>();
    private int method = METHOD_GET;
    /**
     * False by default, so redirects are not followed and reach the listener through onRedirect.
     */
    private boolean allowRedirect;

    public interface RequestListener {
        void onStart();

        void onRedirect(int httpCode, Map<String, List<String>> header, String url);

        void onError(int httpCode, Map<String, List<String>> header, String msg);

        void onSusses(int httpCode, Map<String, List<String>> header, String result);
    }

    public HttpRequest(String url) {
        this.url = url;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setAllowRedirect(boolean allowRedirect) {
        this.allowRedirect = allowRedirect;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setReferer(String referer) {
        headers.put("Referer", referer);
    }

    HttpURLConnection open() throws Exception {
        return open(url, method, allowRedirect, headers);
    }

    /**
     * Both timeouts are 15 seconds, and headers are set in the map's order; nothing goes over the
     * network until the connection is first used.
     */
    static HttpURLConnection open(String url, int method, boolean allowRedirect, Map<String, String> headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method == METHOD_POST ? "POST" : "GET");
        connection.setInstanceFollowRedirects(allowRedirect);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        return connection;
    }

    @Override
    public void run() {
        RequestListener l = listener;
        if (l != null) {
            l.onStart();
        }
        // Starts as an empty map, so an exception before any response still passes a non-null map
        // to onError.
        Map<String, List<String>> responseHeaders = Collections.emptyMap();
        HttpURLConnection connection = null;
        try {
            connection = open();
            int code = connection.getResponseCode();
            responseHeaders = connection.getHeaderFields();
            // With allowRedirect on, HttpURLConnection follows redirects within the same protocol
            // itself, so a 3xx seen here is one it did not follow.
            if (code >= 300 && code < 400) {
                if (l != null) {
                    l.onRedirect(code, responseHeaders, connection.getHeaderField("Location"));
                }
                return;
            }
            if (code >= 400) {
                if (l != null) {
                    l.onError(code, responseHeaders, connection.getResponseMessage());
                }
                return;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                if (l != null) {
                    // The whole body is held in memory and decoded as UTF-8, whatever charset the
                    // response declares.
                    l.onSusses(code, responseHeaders, out.toString("UTF-8"));
                }
            }
        } catch (Exception e) {
            // The headers passed are those read before the failure, or the empty map if none were
            // read.
            if (l != null) {
                l.onError(-1, responseHeaders, String.valueOf(e));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
