package com.jd.security.norbelor.eva.net;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.guard.DynamicConfig;
import app.netrequest.BatchRequest;
import app.netrequest.EncryptedJsonEncoder;
import app.netrequest.Request2;
import app.netrequest.ReportRequest;
import app.netrequest.SignedReportEncoder;
import app.netrequest.Transport;
import app.security.report.ErrorReportListener;

import com.jd.security.norbelor.controller.manager.DownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs the SDK's network traffic. reportAlert and sendRequest build a request, link it both ways
 * with its transport, then hand it to submitRequest. submitRequest runs build, send, an optional
 * retry, an optional fallback and the response on the shared scheduler, either at once or after
 * startTime seconds. downloadFile instead fetches a file over HTTP on the caller's thread and
 * reports through the listener.
 */
public final class Netty {

    public static void reportAlert(JSONArray items, ErrorReportListener errorReportListener) {
        Transport transport = new EncryptedJsonEncoder();
        BatchRequest batchRequest = new BatchRequest();
        batchRequest.path = "api/v1/norbelor/alert/report";
        batchRequest.host = "https://report.example";
        batchRequest.items = items;
        // The cancelled flag drives retries in submitRequest. When it is true, a send that throws
        // is tried once more after 3 seconds.
        batchRequest.cancelled = true;
        // A startTime of 0 makes submitRequest submit the batch at once instead of scheduling it.
        batchRequest.startTime = 0;
        batchRequest.listener = errorReportListener;
        batchRequest.transport = transport;
        transport.request = batchRequest;
        submitRequest(transport);
    }

    /**
     * Ordering and equality use only the first element, which must be Comparable. Two pairs with
     * the same first are the same element in a sorted set.
     */
    public static final class SortablePair<F, S> extends Pair<F, S> implements Comparable {

        public SortablePair(F f, S s) {
            super(f, s);
        }

        @Override
        public int compareTo(@NonNull Object obj) {
            return ((Comparable) first).compareTo(((Pair) obj).first);
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (!(obj instanceof Pair)) {
                return false;
            }
            Pair pair = (Pair) obj;
            return Objects.equals(pair.first, first);
        }
    }

    public interface IEncoder {
        String encode(JSONObject payload) throws Throwable;
    }

    public static final class ListenerRegistry {
        /**
         * The entries are sorted by key. Adding a pair whose key is already present leaves the set
         * unchanged.
         */
        public final ConcurrentSkipListSet<SortablePair<String, Object>> entries = new ConcurrentSkipListSet<>();
        public final ConcurrentSkipListSet<SortablePair<String, Object>> ids = new ConcurrentSkipListSet<>();

        public final void addEntry(SortablePair<String, Object> sortablePair) {
            entries.add(sortablePair);
        }
    }

    public interface IListener {
        void onFailed(String message);

        void onResponse(int code, JSONObject response);

        void onSuccess(JSONObject response);
    }

    /**
     * Pipeline order: build the body, send it, and on a throw retry once only when cancelled is
     * true. An empty reply fails. If shouldRetry accepts the reply, it is replaced by
     * fallbackBody. Each failure calls onFailed when there is a listener and then stops.
     */
    public static void submitRequest(@NonNull final Transport transport) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Request2 request2 = transport.request;
                if (request2 == null) {
                    return;
                }
                String body = null;
                try {
                    body = request2.build();
                } catch (Throwable th) {
                    if (request2.listener != null) {
                        request2.listener.onFailed("[Netty] request[" + transport.getClass().getSimpleName() + "] abort:" + "build Request body failed");
                    }
                    return;
                }
                String reply = null;
                try {
                    reply = transport.send(body);
                } catch (Throwable th) {
                    // Retry path: wait 3 seconds on the worker thread, then make one more send. A
                    // second throw ends the request.
                    if (request2.cancelled) {
                        try {
                            Thread.sleep(3000L);
                            reply = transport.send(body);
                        } catch (Throwable th2) {
                            if (request2.listener != null) {
                                request2.listener.onFailed("[Netty] retry failed:" + th2.getMessage());
                                return;
                            }
                            return;
                        }
                    } else {
                        if (request2.listener != null) {
                            request2.listener.onFailed("[Netty] request failed:" + th.getMessage());
                            return;
                        }
                        return;
                    }
                }
                if (TextUtils.isEmpty(reply)) {
                    if (request2.listener != null) {
                        request2.listener.onFailed("[Netty] request failed:got empty response.");
                        return;
                    }
                    return;
                }
                // If fallbackBody throws, reply keeps the server's answer, and onResponse below
                // still runs after onFailed.
                if (transport.shouldRetry(reply)) {
                    try {
                        reply = transport.fallbackBody();
                    } catch (Throwable th3) {
                        if (request2.listener != null) {
                            request2.listener.onFailed("[Netty] server error retry failed:" + th3.getMessage());
                        }
                    }
                }
                transport.onResponse(reply);
            }
        };
        // The scheduler must be a ScheduledThreadPoolExecutor, because the casts below throw
        // otherwise.
        ScheduledExecutorService scheduledExecutorService = DynamicConfig.getScheduler();
        Request2 request2 = transport.request;
        if (request2 == null) {
            return;
        }
        // startTime counts seconds. For example, 5 runs the task about 5 seconds from now.
        long delaySeconds = request2.startTime;
        if (delaySeconds == 0) {
            ((ScheduledThreadPoolExecutor) scheduledExecutorService).submit(task);
            return;
        }
        ((ScheduledThreadPoolExecutor) scheduledExecutorService).schedule(task, delaySeconds, TimeUnit.SECONDS);
    }

    /**
     * A delaySeconds of 0 submits at once. listenerRegistry travels with the request
     * as meta.
     */
    public static void sendRequest(JSONObject params, long delaySeconds, IListener iListener, ListenerRegistry listenerRegistry) {
        Transport transport = new SignedReportEncoder();
        Request2 request2 = new ReportRequest();
        request2.params = params;
        // Setting cancelled to true allows the single retry after 3 seconds in submitRequest.
        request2.cancelled = true;
        request2.startTime = delaySeconds;
        request2.listener = iListener;
        request2.meta = listenerRegistry;
        request2.transport = transport;
        transport.request = request2;
        submitRequest(transport);
    }

    /**
     * Runs synchronously, so calling it on a thread that must not block stalls that thread for up
     * to the timeouts. Exactly one of onSuccess(null) or onFailed is called.
     */
    public static void downloadFile(String urlString, File destFile, DownloadManager.DownloadListener listener) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            File parentDir = destFile.getParentFile();
            // Missing parent folders are created first. If that fails, an IOException goes to
            // onFailed.
            if (parentDir != null && !parentDir.exists()) {
                if (!parentDir.mkdirs()) {
                    throw new IOException("Failed to create directory " + parentDir);
                }
            }

            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);

            int responseCode = connection.getResponseCode();
            // Only 200 counts as success. A redirect or any other code is reported as a failure.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP error code: " + responseCode);
            }

            inputStream = connection.getInputStream();
            outputStream = new FileOutputStream(destFile);

            byte[] buffer = new byte[4096];
            int bytesRead;

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
            listener.onSuccess(null);
        } catch (Exception e) {
            // Only the exception's class name reaches the listener, for example "Download failed:
            // SocketTimeoutException".
            listener.onFailed("Download failed: " + e.getClass().getSimpleName());
        } finally {
            // Both streams are closed in one try, so if closing the input stream throws, the
            // output stream is not closed.
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Each constant carries the string returned by getVal.
     */
    public enum ReportChannel {
        UMT("umt"),
        CONFIG("config"),
        SRVTK("svrtk");

        private String val;

        ReportChannel(String val) {
            this.val = val;
        }

        public String getVal() {
            return this.val;
        }
    }
}
