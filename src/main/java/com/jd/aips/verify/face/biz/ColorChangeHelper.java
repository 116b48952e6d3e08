package com.jd.aips.verify.face.biz;

import com.jd.aips.verify.config.FaceDazzleSdk;
import com.jd.aips.verify.face.activity.FaceVerifyCallback;

/**
 * Runs the colour pass of the face page: start() shows the configured colours one at a time
 * through the callback; after each colour the helper is ready until a frame was taken in it
 * (getResult), and the next start() moves on. After the last colour the callback hears the end.
 */
public class ColorChangeHelper {
    private final String[] colors;
    private FaceVerifyCallback callback;
    private int index;
    private volatile boolean ready;
    private final StringBuilder shown = new StringBuilder();

    public ColorChangeHelper(FaceDazzleSdk.Config config) {
        colors = config == null || config.colors == null ? new String[0] : config.colors;
    }

    /** Takes the callback for a new pass; false when there is no colour to show. */
    public synchronized boolean process(FaceVerifyCallback callback) {
        if (callback == null || colors.length == 0) {
            return false;
        }
        this.callback = callback;
        index = 0;
        ready = false;
        shown.setLength(0);
        return true;
    }

    /** Shows the next colour, or ends the pass when all were shown. */
    public synchronized void start() {
        if (callback == null) {
            return;
        }
        if (index >= colors.length) {
            ready = false;
            FaceVerifyCallback cb = callback;
            callback = null;
            cb.onColorsFinished();
            return;
        }
        String color = colors[index++];
        ready = true;
        callback.onColorChanged(color, index * 100 / colors.length);
    }

    public boolean isReady() {
        return ready;
    }

    /** The colours shown so far, comma-separated; the current colour counts as taken. */
    public synchronized String getResult() {
        ready = false;
        if (index == 0) {
            return "";
        }
        if (shown.length() > 0) {
            shown.append(',');
        }
        shown.append(colors[index - 1]);
        return shown.toString();
    }

    /** Drops the pass under way. */
    public synchronized void reset() {
        callback = null;
        index = 0;
        ready = false;
        shown.setLength(0);
    }
}
