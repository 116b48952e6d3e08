package com.jd.stat.security.feature;

import com.jd.stat.security.v8.ActivityKeys;
import com.jd.stat.security.v8.InteractionModule;

import org.json.JSONObject;

/**
 * Reads a feature out of a JSON input by its dotted path ("device.screen.width"); a missing step
 * gives "".
 */
public final class JsonFeatureReader {
    private JsonFeatureReader() {
    }

    public static String read(JSONObject input, String path) {
        if (input == null || path == null || path.length() == 0) {
            return "";
        }
        Object current = input;
        for (String step : path.split("\\.")) {
            if (!(current instanceof JSONObject)) {
                return "";
            }
            current = ((JSONObject) current).opt(step);
        }
        return current == null || current == JSONObject.NULL ? "" : String.valueOf(current);
    }

    /** The script's call: reads from its receiver the path given as the first argument. */
    public static Object read(InteractionModule receiver, ActivityKeys params) {
        return read(receiver.fields, params.values.optString(0, ""));
    }
}
