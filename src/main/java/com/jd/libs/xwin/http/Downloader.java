/*
 * Streams one GET response into the file at savePath on whichever thread runs it, reporting start,
 * percent progress, success with the file path, or failure with a code. It opens the connection
 * through HttpRequest.open with redirects followed. A resumed download needs the caller to add a
 * Range header with addHeader, since run sends only the headers set here.
 */
package com.jd.libs.xwin.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads a url into savePath, appending when the server answers a Range request with 206.
 */
public class Downloader implements Runnable {
    public final String url;
    /**
     * Must be set before run; a null path fails when the file is opened and ends in onError with
     * code -1.
     */
    public String savePath;
    public DownloadListener listener;
    public final BreakPointHelper breakPointHelper = BreakPointHelper.getInstance();

    public interface DownloadListener {
        void onStart();

        void onProgress(int progress);

        void onSusses(int code, Map<String, List<String>> responseHeaders, String filePath);

        void onError(int code, Map<String, List<String>> responseHeaders, String msg);
    }

    private final Map<String, String> headers = new HashMap<>();

    public Downloader(String url) {
        this.url = url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setReferer(String referer) {
        headers.put("Referer", referer);
    }

    @Override
    public void run() {
        // Read once, so every callback of this run goes to the same listener even if the field
        // changes meanwhile.
        DownloadListener l = listener;
        if (l != null) {
            l.onStart();
        }
        Map<String, List<String>> responseHeaders = Collections.emptyMap();
        HttpURLConnection connection = null;
        try {
            connection = HttpRequest.open(url, HttpRequest.METHOD_GET, true, headers);
            int code = connection.getResponseCode();
            responseHeaders = connection.getHeaderFields();
            // Any other status, including a redirect that was not followed, ends here without
            // touching the file.
            if (code != 200 && code != 206) {
                if (l != null) {
                    l.onError(code, responseHeaders, connection.getResponseMessage());
                }
                return;
            }
            File file = new File(savePath);
            long total = connection.getContentLengthLong();
            // For 206 the content length counts only the remaining bytes, so the file's current
            // length is added to both counters; e.g. 400 bytes on disk and a length of 600 give
            // total 1000, and after the next 100 bytes progress is 500 * 100 / 1000 = 50. For 200
            // the file is overwritten from zero.
            long done = code == 206 && file.isFile() ? file.length() : 0L;
            if (code == 206) {
                total += done;
            }
            try (InputStream in = connection.getInputStream();
                 FileOutputStream out = new FileOutputStream(file, code == 206)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // When the length is unknown, no progress is reported.
                    if (l != null && total > 0) {
                        l.onProgress((int) (done * 100 / total));
                    }
                }
            }
            if (l != null) {
                l.onSusses(code, responseHeaders, file.getPath());
            }
        } catch (Exception e) {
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
