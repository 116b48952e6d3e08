package com.jd.hybrid.blank;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a page's trace list (the JSON array of {"time","event","content","desc"} entries that the
 * page's trace record writes under a key) for entries of one event.
 */
public final class TraceNodeChecker {

    private TraceNodeChecker() {
    }

    /**
     * @return whether the list holds an entry of that event; false for a missing or unreadable list
     */
    public static boolean containsNode(String traceList, String event) {
        return findNode(traceList, event) != null;
    }

    /**
     * @return the content of the first entry of that event, or "" when there is none
     */
    public static String getNodeContent(String traceList, String event) {
        JSONObject node = findNode(traceList, event);
        return node != null ? node.optString("content", "") : "";
    }

    private static JSONObject findNode(String traceList, String event) {
        if (traceList == null || traceList.isEmpty() || event == null) {
            return null;
        }
        try {
            JSONArray entries = new JSONArray(traceList);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.optJSONObject(i);
                if (entry != null && event.equals(entry.optString("event"))) {
                    return entry;
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }
}
