/*
 * Turns one HTTP bundle download reply into bytes for the engine. onEnd takes the body from the
 * response's buffered data or drains its stream, and onError formats the failure. Both paths
 * report to BundleDownloader.reportDownloadMonitor with the elapsed time, then answer the
 * callback.
 */
package app.taro2;

import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.zenvevik.api.TaroBundleMeta;
import com.zenvevik.api.binding.TaroNetworkBinding;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Result of a direct HTTP bundle download (BundleDownloader, config "2"): hands the body bytes to
 * the engine's callback and reports the outcome with download type 2.
 */
public final class BundleDownloadListener implements HttpGroup.OnCommonListener {
    public final BundleDownloader downloader;
    /**
     * Start time in wall-clock milliseconds; durations are measured against it when the reply or
     * the error arrives.
     */
    public final long requestStartTime;
    public final TaroBundleMeta taroBundleMeta;
    public final TaroNetworkBinding.TDResponseCallback callback;

    public BundleDownloadListener(BundleDownloader downloader, long requestStartTime, TaroBundleMeta taroBundleMeta,
            TaroNetworkBinding.TDResponseCallback callback) {
        this.downloader = downloader;
        this.requestStartTime = requestStartTime;
        this.taroBundleMeta = taroBundleMeta;
        this.callback = callback;
    }

    @Override
    public void onEnd(HttpResponse response) {
        // Taken before the body is read, so the reported duration leaves out the time spent
        // draining the stream.
        long durationMs = System.currentTimeMillis() - requestStartTime;
        try {
            byte[] body = response.getInputData();
            InputStream in = response.getInputStream();
            // The stream is read only when no buffered data came back; it is closed even if a read
            // fails, and that failure goes to the catch below.
            if (body == null && in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                try {
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                body = out.toByteArray();
            }
            // An empty body is a failure with code -2, so a 200 reply with no bytes reports -2,
            // and its status appears only in the message.
            if (body == null || body.length == 0) {
                String errorMsg = "empty bundle response, status " + response.getStatusCode();
                BundleDownloader.reportDownloadMonitor(taroBundleMeta, false, durationMs, -2, errorMsg, 2);
                callback.onError(errorMsg);
                return;
            }
            BundleDownloader.reportDownloadMonitor(taroBundleMeta, true, durationMs, response.getStatusCode(), null, 2);
            callback.onResponse(body);
        } catch (Exception e) {
            // A read failure, such as an I/O error from the stream, reports code -3 with the
            // exception text.
            String errorMsg = "Error reading bundle: " + e.getMessage();
            BundleDownloader.reportDownloadMonitor(taroBundleMeta, false, durationMs, -3, errorMsg, 2);
            callback.onError(errorMsg);
        }
    }

    @Override
    public void onError(HttpError error) {
        long durationMs = System.currentTimeMillis() - requestStartTime;
        // A null error gives code -1 and a bare message; otherwise the message carries the error
        // code and any exception text, e.g. "download error 5: " followed by that text.
        String errorMsg = error == null ? "download error" : "download error " + error.getErrorCode()
                + (error.getException() == null ? "" : ": " + error.getException().getMessage());
        BundleDownloader.reportDownloadMonitor(taroBundleMeta, false, durationMs,
                error == null ? -1 : error.getErrorCode(), errorMsg, 2);
        callback.onError(errorMsg);
    }

    @Override
    public void onReady(HttpGroup.HttpSettingParams params) {
    }
}
