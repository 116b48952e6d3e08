/*
 * Holds the settings and results shared by HTTP requests: a subclass fills url, connectTimeout,
 * doInput, headers and body, calls openConnection to get a connection, then reads the raw reply
 * into a buffer and passes it to readResponse. That method copies the reply headers into
 * responseHeaders under lower-case names and stores the body in responseBody, unzipping it first
 * when the content encoding mentions gzip.
 */
package app.http;

import com.jd.lib.ttt.page.utils.BabelStartupTasks;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public abstract class BaseHttpRequest {
    public int connectTimeout;
    public boolean doInput;
    public HashMap<String, String> headers;
    public String body;
    /**
     * Must be created before readResponse runs, because that method puts into it without a null
     * check whenever the connection reports header fields.
     */
    public HashMap<String, String> responseHeaders;
    /**
     * Stays null when the reply had no body.
     */
    public byte[] responseBody;
    public String url;


    public final HttpURLConnection openConnection() throws Exception {
        // Only the empty string is rejected here, so a null url goes on to the URL constructor.
        if ("".equals(this.url)) {
            throw new IOException("com.weltetia.wireless.libs.jdexsdk.e.c|getConnect|mStrUrl is empty");
        }

        HttpURLConnection httpURLConnection;
        httpURLConnection = (HttpURLConnection) new URL(this.url).openConnection();

        if (httpURLConnection == null) {
            throw new IOException("com.weltetia.wireless.libs.jdexsdk.e.c|getConnect|mConn is empty");
        }
        return httpURLConnection;
    }


    public final void readResponse(HttpURLConnection httpURLConnection, ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream2;
        httpURLConnection.getLastModified();

        Map<String, List<String>> headerFields = httpURLConnection.getHeaderFields();
        HashMap<String, String> responseHeaders = this.responseHeaders;
        if (headerFields != null) {
            for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                int i = 0;
                String joinedValue = "";
                // multiple values of one header are joined with "<--->"
                for (String value : entry.getValue()) {
                    if (i > 0) {
                        joinedValue = BabelStartupTasks.concat(joinedValue, "<--->");
                    }
                    // Values are appended in the connection's order, so a header with values a and
                    // b is stored as a<--->b and a single value is stored as is.
                    joinedValue = BabelStartupTasks.concat(joinedValue, value);
                    i++;
                }
                // Names are lower-cased with the default locale so the later content-encoding
                // lookup matches any casing, and the null key that HttpURLConnection uses for the
                // status line becomes the string "null".
                responseHeaders.put(String.valueOf(entry.getKey()).toLowerCase(Locale.getDefault()), joinedValue);
            }
        }
        byte[] toByteArray = byteArrayOutputStream.toByteArray();
        // An empty reply leaves responseBody null and skips decompression, but the headers have
        // already been recorded.
        if (toByteArray == null || toByteArray.length == 0) {
            this.responseBody = null;
            return;
        }
        if (responseHeaders != null) {
            ByteArrayInputStream byteArrayInputStream;
            String contentEncoding = responseHeaders.get("content-encoding");
            // Any encoding value containing gzip triggers decompression, and any other value keeps
            // the bytes as received.
            if (contentEncoding != null && contentEncoding.contains("gzip")) {
                byteArrayInputStream = new ByteArrayInputStream(toByteArray);
                byteArrayOutputStream2 = new ByteArrayOutputStream(1024);
                GZIPInputStream gZIPInputStream = new GZIPInputStream(byteArrayInputStream);
                byte[] bArr = new byte[1024];
                // Inflates 1024 bytes at a time until the stream ends, and a corrupt gzip body
                // throws IOException to the caller before responseBody is assigned.
                while (true) {
                    int read = gZIPInputStream.read(bArr, 0, 1024);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream2.write(bArr, 0, read);
                }
                gZIPInputStream.close();
                toByteArray = byteArrayOutputStream2.toByteArray();
            }
        }
        this.responseBody = toByteArray;
    }
}
