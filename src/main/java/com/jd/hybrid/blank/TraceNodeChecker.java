package com.jd.hybrid.blank;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jd.libs.xwin.base.utils.WebBizUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers of the blank page check: reads a page's trace list (the JSON array of
 * {"time","event","content","desc"} entries that the page's trace record writes under a key) and
 * takes and measures snapshots of the page.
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

    /**
     * @return the events of the list in their order, joined by "->"; "" when there are none
     */
    public static String getSortNode(String traceList) {
        StringBuilder path = new StringBuilder();
        JSONArray entries = parse(traceList);
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry != null) {
                if (path.length() > 0) {
                    path.append("->");
                }
                path.append(entry.optString("event"));
            }
        }
        return path.toString();
    }

    /**
     * @return the event of the list's latest entry, or "" when there is none
     */
    public static String getLastNode(String traceList) {
        JSONArray entries = parse(traceList);
        for (int i = entries != null ? entries.length() - 1 : -1; i >= 0; i--) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry != null) {
                return entry.optString("event");
            }
        }
        return "";
    }

    public static String excludeQuery(String url) {
        return WebBizUtils.excludeQuery(url);
    }

    /**
     * Draws the view into a bitmap scaled by {@code scale}.
     *
     * @return null when the view has no size yet or drawing failed
     */
    public static Bitmap createSnapshotFromViewSync(View view, double scale) {
        if (view == null) {
            return null;
        }
        int width = (int) (view.getWidth() * scale);
        int height = (int) (view.getHeight() * scale);
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale((float) scale, (float) scale);
            view.draw(canvas);
            return bitmap;
        } catch (Throwable t) {
            return null;
        }
    }

    public static boolean isBitmapInvalid(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0;
    }

    /**
     * @return whether at least {@code threshold} (0 to 1) of the pixels have the page's
     * background color (or, when it is 0, the color of the first pixel)
     */
    public static boolean checkSnapshotIsBlank(Bitmap bitmap, double threshold, int defaultColor) {
        if (isBitmapInvalid(bitmap)) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int background = defaultColor != 0 ? defaultColor : pixels[0];
        int same = 0;
        for (int pixel : pixels) {
            if ((pixel | 0xFF000000) == (background | 0xFF000000)) {
                same++;
            }
        }
        return same >= threshold * pixels.length;
    }

    private static JSONArray parse(String traceList) {
        if (traceList == null || traceList.isEmpty()) {
            return null;
        }
        try {
            return new JSONArray(traceList);
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject findNode(String traceList, String event) {
        if (event == null) {
            return null;
        }
        JSONArray entries = parse(traceList);
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry != null && event.equals(entry.optString("event"))) {
                return entry;
            }
        }
        return null;
    }
}
