/*
 * Sends one HTTP GET or POST request on a background task and only logs whether it worked. A
 * caller sets the URL, method, body, gzip flag, cookies and params, then calls submit, which hands
 * this Runnable to TaskExecutor. From there run leads to performRequest and then to send. send
 * opens the connection, adds the params as request headers plus a Cookie header, and writes the
 * body for POST. It then collects the status code, the first value of each header and the body
 * bytes into an HttpResponse2. Every level catches its own failures, so a failed request becomes a
 * null response and is never thrown back to the caller.
 */
package com.jd.stat.network;

import android.text.TextUtils;

import com.jd.stat.common.utils.Logger2;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

public class RetryRequest implements Runnable {
    /**
     * An unset requestMethod stays at the int default 0, which equals REQ_POST, so a request is a
     * POST unless setRequestMethod(REQ_GET) is called.
     */
    public static final int REQ_GET = 1;

    public static final int REQ_POST = 0;

    /**
     * Given in milliseconds and applied to both the connect timeout and the read timeout in
     * createConnection.
     */
    final private int timeout = 9000;

    private String url;

    //POST
    private String body;

    private boolean gzip = false;
    final private HashMap<String, String> cookies = new HashMap<String, String>();
    /**
     * These entries go out as HTTP request headers through addRequestProperty in send, not as
     * query or form fields.
     */
    final private HashMap<String, String> params = new HashMap<String, String>();

    private int requestMethod;

    private String tag;

    private String extra;

    private long retryCount;

    public String getExtra() {
        return extra;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setExtra(String param) {
        this.extra = param;
    }

    private String buildCookieHeader() {
        StringBuilder cookieHeader = new StringBuilder();
        if(Logger2.isDebug) {
            // This writes into the shared cookies map, so the entry stays there for later calls.
            // For example, retryCount 3 adds the cookie retry=3.
            cookies.put("retry", retryCount+"");
        }

        if (cookies.isEmpty()) {
            return "";
        }
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            cookieHeader.append(encode(entry.getKey()))
                    .append("=")
                    .append(encode(entry.getValue()))
                    .append("; ");
        }
        // The trailing "; " is trimmed. For example {a=1} gives "a=1", and {a=1, b=2} gives
        // "a=1; b=2", in HashMap order.
        if (cookieHeader.length() >= 2) {
            cookieHeader.delete(cookieHeader.length() - 2, cookieHeader.length());
        }
        return cookieHeader.toString();
    }

    public int getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(int method) {
        requestMethod = method;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Values other than REQ_POST and REQ_GET set no method and write no body.
     */
    private void applyMethod(HttpURLConnection conn, String body) throws IOException {
        int method = getRequestMethod();
        if (method == REQ_POST) {
            conn.setRequestMethod("POST");
            // The body must be written before send calls getResponseCode, because that call sends
            // the request.
            writeBody(conn,body);
        } else if (method == REQ_GET) {
            conn.setRequestMethod("GET");
        }
    }

    /**
     * A failed encoding returns "". A null key or value makes URLEncoder throw, so {a=null}
     * becomes "a=".
     */
    private String encode(String input) {
        try {
            return URLEncoder.encode(input, "UTF-8");
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Both branches return url.openConnection(); the https cast only checks the type. For any
     * non-HTTP URL the cast throws, and send catches that and returns null.
     */
    public HttpURLConnection openConnection(URL url) throws IOException {
        String protocol = url.getProtocol();
        protocol = protocol.toLowerCase();
        if ("https".equals(protocol)) {
            return (HttpsURLConnection) url.openConnection();
        } else {
            return (HttpURLConnection) url.openConnection();
        }
    }

    private HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection conn = openConnection(url);
        int timeout = getTimeout();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setDoInput(true);
        // Output is enabled for every method except GET, so writeBody can get the connection's
        // output stream.
        conn.setDoOutput(getRequestMethod() != REQ_GET);
        return conn;
    }

    /**
     * Reads the whole body in 1024-byte chunks. It returns null on IOException, for example when
     * getInputStream throws for an error status code.
     */
    private byte[] readResponse(HttpURLConnection conn) throws IOException {

        InputStream is = null;
        ByteArrayOutputStream bao = null;
        try {
            is = conn.getInputStream();
            bao = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                bao.write(buf, 0, len);
            }
            bao.flush();
            bao.close();
            is.close();
            return bao.toByteArray();
        } catch (IOException e) {}finally {
            if(is != null) {
                is.close();
            }
            if(bao != null) {
                bao.close();
            }
        }
        return null;
    }

    private HttpResponse2 send(Map<String, String> headers, String body) {
        HttpResponse2 resp;
        HttpURLConnection conn = null;
        try {
            // When the app is in the background, no connection is opened and performRequest logs
            // the request as a failure.
            if(!BaseInfo.isAppForeground()) {
                return null;
            }

            String url = getUrl();
            URL link = new URL(url);

            conn = createConnection(link);

            if (headers != null && !headers.isEmpty()) {
                for (String key : headers.keySet()) {
                    conn.addRequestProperty(key, headers.get(key));
                }
            }
            // setRequestProperty runs after the params headers, so it replaces any Charset or
            // Cookie header those params set.
            conn.setRequestProperty("Charset", "UTF-8");
            String cookies = buildCookieHeader();
            if (!TextUtils.isEmpty(cookies)) {
                conn.setRequestProperty("Cookie", cookies);
            }

            applyMethod(conn, body);

            int code = conn.getResponseCode();
            // -1 means the reply was not valid HTTP. It is only logged, and the response is still
            // built with that code.
            if (code == -1) {
                Logger2.error("JDMob.Security.RetryRequest", "sendRequest responseCode==-1");
            }
            resp = new HttpResponse2();
            Map<String, List<String>> hds = conn.getHeaderFields();
            HashMap<String, String> ret = new HashMap<String, String>();
            // Only the first value of each header is kept; for example, of two Set-Cookie headers
            // only the first is stored. The null key, which holds the status line, is skipped.
            for (Map.Entry<String, List<String>> entry : hds.entrySet()) {
                String key = entry.getKey();
                if (key != null) {
                    ret.put(entry.getKey(), entry.getValue().get(0));
                }
            }

            resp.setResponseCode(code);
            resp.setHeaders(ret);
            resp.setBodyBytes(readResponse(conn));
            return resp;
        } catch (Throwable e) {
            androidx.room.util.a_2.c(new StringBuilder("sendRequest Exception="), e, "JDMob.Security.RetryRequest");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    public void setRetryCount(long count) {
        this.retryCount = count;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setGzip(boolean gzip) {
        this.gzip = gzip;
    }

    /**
     * Entries with the same key overwrite earlier ones; a null map is ignored.
     */
    public void addCookies(Map<String, String> params) {
        if(params == null) {
            return;
        }
        cookies.putAll(params);
    }

    private void writeBody(HttpURLConnection conn,String body) throws IOException {
        if(conn != null) {
            OutputStream dos;
            if(gzip) {
                // With gzip, close writes the gzip trailer, so a null body still produces an empty
                // but complete gzip stream.
                dos = new GZIPOutputStream(conn.getOutputStream());
            } else {
                dos = new DataOutputStream(conn.getOutputStream());
            }
            if(body != null) {
                // getBytes uses the platform default charset.
                dos.write(body.getBytes());
            }
            dos.flush();
            dos.close();
        }
    }

    public void addParams(Map<String, String> params) {
        if(params == null) {
            return;
        }
        this.params.putAll(params);
    }

    private void performRequest() {
        try {
            HttpResponse2 res = send(this.params, body);
            String msg;
            // The request counts as a success only when the response exists and its body string is
            // non-empty.
            if(res == null || TextUtils.isEmpty(res.getBodyString())) {
                msg = "performRequest " + getUrl() + " fail";
            } else {
                msg = "performRequest " + getUrl() + " success, response=" + res.getBodyString();
            }
            Logger2.debug("JDMob.Security.RetryRequest", msg);
        } catch (Throwable e) {
            androidx.room.util.a_2.c(new StringBuilder("performRequest Exception="), e, "JDMob.Security.RetryRequest");
        }
    }

    /**
     * Returns at once and the request runs later on the executor; an exception raised while
     * submitting is caught and not thrown back to the caller.
     */
    public void submit() {
        try {
            TaskExecutor.getInstance().execute(this);

        } catch (Throwable e) {
            androidx.room.util.a_2.c(new StringBuilder("sendReq Exception="), e, "JDMob.Security.RetryRequest");
        }
    }

    @Override
    public void run() {
        // performRequest already catches its own failures, so this catch only covers anything that
        // escapes it.
        try {
            performRequest();
        } catch (Throwable e) {
            androidx.room.util.a_2.c(new StringBuilder("run Exception="), e, "JDMob.Security.RetryRequest");
        }
    }
}
