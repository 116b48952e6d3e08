package com.weltetia.common.recommend;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** Small data helpers of the recommendation feed. */
public final class RecomDataUtil {

    private RecomDataUtil() {
    }

    /** The item at {@code position}, or null when the list is null or the position is out of range. */
    public static Object getItemData(List<?> list, int position) {
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    /** Puts {@code value} under {@code key} in {@code target}; nothing happens when either is null. */
    public static void addJDJSONObjectToJsonObject(String key, JSONObject value, JSONObject target) {
        if (key == null || value == null || target == null) {
            return;
        }
        try {
            target.put(key, value);
        } catch (JSONException e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }

    /** Puts {@code value} under {@code key} in {@code target}, as a JDJSONObject of the same content. */
    public static void addJDJSONObjectToJsonObject(String key, JSONObject value, JDJSONObject target) {
        if (key == null || value == null || target == null) {
            return;
        }
        target.put(key, JDJSON.parseObject(value.toString()));
    }
}
