package com.jd.silk.trace;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Collects the stage values of one build (timestamps and infos under dotted keys such as
 * "get_root_stage.start_time") into a nested JSON package that is read once for a report.
 */
public final class TraceWrapper {

    public enum TraceType {
        BuildAnalysisTrace
    }

    public final TraceType type;
    private final String traceId = UUID.randomUUID().toString();
    private JSONObject tracePackage = new JSONObject();

    public TraceWrapper(TraceType type) {
        this.type = type;
    }

    /** Records the current wall-clock time in milliseconds under key. */
    public void traceTimestamp(String key) {
        traceInfo(key, System.currentTimeMillis());
    }

    /** Records value under key; each "." in key opens a nested object. */
    public synchronized void traceInfo(String key, Object value) {
        if (key == null) {
            return;
        }
        String[] parts = key.split("\\.");
        try {
            JSONObject node = tracePackage;
            for (int i = 0; i < parts.length - 1; i++) {
                JSONObject child = node.optJSONObject(parts[i]);
                if (child == null) {
                    child = new JSONObject();
                    node.put(parts[i], child);
                }
                node = child;
            }
            node.put(parts[parts.length - 1], value);
        } catch (JSONException ignored) {
        }
    }

    /** The package collected so far as JSON text; the trace starts empty again afterwards. */
    public synchronized String getTracePackageAndClean() {
        String data = tracePackage.toString();
        tracePackage = new JSONObject();
        return data;
    }

    public String getTraceID() {
        return traceId;
    }
}
