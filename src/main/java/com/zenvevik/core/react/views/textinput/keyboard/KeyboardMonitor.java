package com.zenvevik.core.react.views.textinput.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the layout of an activity's decor view. The bottom of the visible frame when the monitor
 * is made (keyboard hidden) is the baseline that a later, shorter frame is measured against.
 */
public class KeyboardMonitor {

    private final View decorView;
    private final int defaultMonitorBottom;
    private final List<ViewTreeObserver.OnGlobalLayoutListener> listeners = new ArrayList<>();
    private boolean started;

    public KeyboardMonitor(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        decorView.getWindowVisibleDisplayFrame(frame);
        int bottom = frame.bottom > 0 ? frame.bottom : decorView.getResources().getDisplayMetrics().heightPixels;
        defaultMonitorBottom = bottom;
    }

    public View getDecorView() {
        return decorView;
    }

    public int getDefaultMonitorBottom() {
        return defaultMonitorBottom;
    }

    /** Added once; joins the decor view's layout callbacks while the monitor runs. */
    public void addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (started) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    public void removeOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (listener != null && listeners.remove(listener)) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        for (ViewTreeObserver.OnGlobalLayoutListener listener : listeners) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        for (ViewTreeObserver.OnGlobalLayoutListener listener : listeners) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
