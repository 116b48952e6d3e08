/*
 * Holds the trace record for one image request and turns it into a JSON report. The record carries
 * the trace id, URL and referer, network and decode details that other code fills in, named timing
 * spans and a final status. Spans are opened with startTiming, and their end times are set
 * elsewhere. toJson derives durations from the spans named "load", "DecodeProducer" and
 * "DiskCacheProducer", and flattens the queue-timing JSON string into fields under "ext". The
 * fields are public and unsynchronized, so all writes must finish before toJson runs.
 */
package image.trace;

import android.text.TextUtils;

import com.facebook.imagepipeline.request.ImageRequest;
import com.jd.mobile.image.config.IExceptionReportHandler;
import com.weltetia.JdImageToolKit;

import app.image.request.TraceInfo;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageTrace {
    public final String referer;
    public final String traceId;
    public final String url;
    public String remoteIp;
    public String decodeSize;
    public String imageSize;
    public String responseSize;
    public String imageFormat;
    public String queueTimings;
    public Throwable error;
    public TaskStatus status;
    /**
     * Keyed by stage name and kept in insertion order. Calling startTiming again with an existing
     * name replaces that span.
     */
    public final LinkedHashMap<String, TimeSpan> timings = new LinkedHashMap<>();
    public int sourceType;

    /**
     * One stage's interval in wall-clock milliseconds. endTime stays 0 until something sets it, so
     * a span that is never closed reports a negative time.
     */
    public static final class TimeSpan {
        public long startTime;
        public long endTime;
        public String result;

        @Override
        public final String toString() {
            return "{start=" + startTime + ", end=" + endTime + ", result='" + result + "', time=" + (endTime - startTime) + "}";
        }
    }

    public ImageTrace(ImageRequest request, TraceInfo info) {
        this.referer = ImageRequestExtras.getReferer(request);
        // The request must have a source URI; a null one throws here.
        this.url = request.getSourceUri().toString();
        // Uses the caller's trace id when trace info is given. Otherwise it uses a random UUID
        // with its dashes removed, which is 32 hex characters.
        this.traceId = (info != null) ? info.getTraceId() : UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Splits a "WxH" string into two string fields; for example "640x480" puts "640" under wKey
     * and "480" under hKey. Empty input, or a split that does not give exactly two parts (such as
     * "640" or "1x2x3"), adds nothing.
     */
    public static void putSize(JSONObject ext, String hwStr, String wKey, String hKey) {
        if (TextUtils.isEmpty(hwStr)) return;
        String[] hw = hwStr.split("x");
        if (hw.length != 2) return;
        try {
            ext.put(wKey, hw[0]);
            ext.put(hKey, hw[1]);
        } catch (JSONException ignored) {
        }
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("traceId", this.traceId);
        String urlStr = this.url;
        root.put("url", urlStr);
        root.put("referer", this.referer);
        root.put("ImageFormat", this.imageFormat);
        // status must be set before this call, because getCode reads a field of the status it is
        // given.
        root.put("taskstatus", TaskStatus.getCode(this.status));
        root.put("sourceType", this.sourceType);
        // Defaults to 0. It is overwritten below only when the queue timings parse and report a
        // retry.
        root.put("retryCount", 0);
        // Network quality is added only when the engine has an exception report handler.
        IExceptionReportHandler guard = JdImageToolKit.getEngine().getExceptionReportHandlerImpl();
        if (guard != null) {
            try {
                root.put("netQuality", guard.getNetworkQualityValue());
            } catch (JSONException e) {
            }
        }
        JSONObject ext = new JSONObject();
        root.put("ext", ext);

        Throwable err = this.error;
        if (err != null) {
            // The error class name goes at the top level, while its message goes under "ext".
            root.put("errorType", err.getClass().getName());
            ext.put("errorMessage", err.getMessage());
        }

        // A malformed URL is ignored, so the report still goes out without a host.
        try {
            URL parsed = new URL(urlStr);
            root.put("host", parsed.getHost());
        } catch (Exception e) {
        }

        String ip = remoteIp;
        // The address type comes from parsing the IP. An IPv6 literal gives "ipv6", anything else
        // gives "ipv4", and a lookup failure also leaves "ipv4".
        if (!TextUtils.isEmpty(ip)) {
            String vipType = "ipv4";
            try {
                InetAddress address = InetAddress.getByName(ip);
                vipType = (address instanceof Inet6Address) ? "ipv6" : "ipv4";
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            ext.put("remoteVipType", vipType);
        }
        // Written even when the IP is empty. With org.json, a null value removes the key instead
        // of storing it.
        ext.put("remoteVip", ip);

        LinkedHashMap<String, TimeSpan> timeMap = timings;
        // Each duration is end minus start in milliseconds, stored as a string; for example, start
        // 1000 and end 1350 give "350".
        TimeSpan loadSpan = timeMap.get("load");
        if (loadSpan != null) {
            ext.put("totalTime", String.valueOf((loadSpan.endTime - loadSpan.startTime)));
        }

        ext.put("respBodySize", responseSize);

        TimeSpan decSpan = timeMap.get("DecodeProducer");
        if (decSpan != null) {
            ext.put("decodeTime", String.valueOf((decSpan.endTime - decSpan.startTime)));
        }

        TimeSpan diskSpan = timeMap.get("DiskCacheProducer");
        if (diskSpan != null) {
            String diskCost = String.valueOf((diskSpan.endTime - diskSpan.startTime));
            ext.put("diskCacheTime", diskCost);
        }

        putSize(ext, this.decodeSize, "decodeWidth", "decodeHeight");
        putSize(ext, this.imageSize, "imageWidth", "imageHeight");

        // queueTimings is itself a JSON string whose keys are copied under new names. Missing keys
        // become empty strings through optString. A parse failure drops all of these fields but
        // keeps the rest of the report.
        try {
            String qt = this.queueTimings;
            if (!TextUtils.isEmpty(qt)) {
                JSONObject timingObj = new JSONObject(qt);
                ext.put("queueupTime", timingObj.optString("QueueTime"));
                ext.put("netTotalTime", timingObj.optString("TotalTime"));
                ext.put("requestTotalTime", timingObj.optString("RequestTotalTime"));
                ext.put("connectTime", timingObj.optString("ConnectionTime"));
                ext.put("sslHandshakeTime", timingObj.optString("SSLTime"));
                ext.put("firstPackageTime", timingObj.optString("FirstPackageTime"));
                ext.put("dnsLookupTime", timingObj.optString("DNSTime"));
                ext.put("remainingPackageTime", timingObj.optString("ResponseBodyTime"));
                root.put("retryCount", timingObj.optBoolean("isRetry") ? 1 : 0);
            }
        } catch (Exception e) {
        }
        return root;
    }

    /**
     * Opens a span at the current time with endTime 0 and an empty result. The caller later sets
     * endTime to close it.
     */
    public final void startTiming(String stage) {
        TimeSpan span = new TimeSpan();
        span.startTime = System.currentTimeMillis();
        span.result = "";
        span.endTime = 0;
        this.timings.put(stage, span);
    }

    /**
     * Report codes are 1 for success, 0 for cancel and -1 for failure.
     */
    public enum TaskStatus {
        SUCCESS(1), CANCEL(0), FAILURE(-1);

        private final int code;

        TaskStatus(int code) {
            this.code = code;
        }

        public static int getCode(TaskStatus status) {
            return status.code;
        }
    }
}
