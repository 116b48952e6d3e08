/*
 * Tracks in-flight network image loads in a process-wide map keyed by source URL. start creates a
 * trace and opens its "load" span; end removes the trace, closes the span, sets the status, posts
 * the report and logs it. Because the key is the URL, concurrent loads of the same URL share the
 * first trace, and that trace is reported when the first end arrives. getTrace lets other code
 * fill in a trace's fields while the load runs.
 */
package image.trace;

import android.net.Uri;

import com.facebook.common.util.UriUtil;
import com.facebook.imagepipeline.request.ImageRequest;
import com.jd.mobile.image.JDFrescoEngine;

import app.fido.model.UnifyReportUtils;
import app.image.ImageUtils2;
import app.image.download.ImageLog;
import app.image.request.RequestExtraContext;
import app.image.request.TraceInfo;
import app.report.ImageLoadReporter;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class TraceRegistry {
    public static final TraceRegistry INSTANCE = new TraceRegistry();
    /**
     * A concurrent map, so start, end and getTrace may be called from different threads.
     */
    public final ConcurrentHashMap<String, ImageTrace> traceMap = new ConcurrentHashMap<>();

    /**
     * Returns null when the request has no source URI or when no trace is open for its URL.
     */
    public static ImageTrace getTrace(ImageRequest request) {
        if (request.getSourceUri() == null) {
            return null;
        }
        return INSTANCE.traceMap.get(request.getSourceUri().toString());
    }

    public static void start(ImageRequest request, RequestExtraContext extra) {
        TraceInfo traceInfo = null;
        if (extra != null) {
            traceInfo = extra.getTraceInfo();
            extra.getAreaId();
        }
        // Nothing is traced for disk-cache requests, when load recording is off, or for
        // non-network URIs.
        if (ImageUtils2.isDiskCacheRequest(request)) {
            return;
        }
        if (request == null) {
            return;
        }
        if (!UnifyReportUtils.isLoadRecordEnabled()) {
            return;
        }
        Uri sourceUri = request.getSourceUri();
        if (sourceUri == null) {
            return;
        }
        if (!UriUtil.isNetworkUri(sourceUri)) {
            return;
        }
        String targetUrl = sourceUri.toString();
        ImageTrace trace = new ImageTrace(request, traceInfo);
        trace.startTiming("load");
        // sourceType 1 marks a URL whose bitmap was already in the memory cache when the load
        // started; otherwise it stays 0.
        if (JDFrescoEngine.isInBitmapMemoryCache(targetUrl)) {
            trace.sourceType = 1;
        }
        // putIfAbsent keeps any trace already open for this URL. The new trace is dropped and
        // nothing is logged, so a second start does not reset the first trace's timing.
        ImageTrace existing = INSTANCE.traceMap.putIfAbsent(targetUrl, trace);
        if (existing != null) {
            return;
        }
        ImageLoadReporter.flush();
        JSONObject logObj = new JSONObject();
        try {
            logObj.put("traceId", trace.traceId);
            logObj.put("referer", trace.referer);
            logObj.put("url", trace.url);
            logObj.put("switch", RequestExtraContext.getExtraJson());
            ImageLog.info("JDImageLog", "JDImageStartLog-" + logObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void end(ImageRequest request, ImageTrace.TaskStatus status) {
        if (request == null) {
            return;
        }
        boolean recordEnabled = UnifyReportUtils.isLoadRecordEnabled();
        // With recording off, any trace still held for the URL is removed anyway, so entries
        // opened while recording was on do not stay in the map.
        if (!recordEnabled) {
            if (request.getSourceUri() != null) {
                String mapKey = request.getSourceUri().toString();
                INSTANCE.traceMap.remove(mapKey);
            }
            return;
        }
        String mapKey = (request.getSourceUri() != null) ? request.getSourceUri().toString() : null;
        if (mapKey == null) {
            return;
        }
        // Removing the trace makes end act once per trace; a later end for the same URL finds
        // nothing.
        ImageTrace trace = INSTANCE.traceMap.remove(mapKey);
        if (trace != null) {
            Objects.toString(status);
            ImageTrace.TimeSpan loadSpan = trace.timings.get("load");
            if (loadSpan != null) {
                loadSpan.endTime = System.currentTimeMillis();
            }
            trace.status = status;
            // The report is posted before the log line is built, so a failure in toJson does not
            // stop the report.
            ImageLoadReporter.postLoadReport(trace);
            try {
                JSONObject logObj = trace.toJson();
                logObj.put("switch", RequestExtraContext.getExtraJson());
                String logMsg = "JDImageEndLog-" + logObj;
                // Failures are logged at error level; successes and cancels at info level.
                if (ImageTrace.TaskStatus.FAILURE == trace.status) {
                    ImageLog.error("JDImageLog", logMsg);
                } else {
                    ImageLog.info("JDImageLog", logMsg);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
