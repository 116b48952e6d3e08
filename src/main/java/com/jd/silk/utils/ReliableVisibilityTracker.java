/*
 * Watches a TNViewGroup and posts its event through the view's tnContext when its on-screen area
 * first reaches a set fraction. The constructor adds layout and scroll listeners that call
 * checkVisibility, plus a VisibilityPreDrawListener that is given this tracker. checkVisibility is
 * throttled by the scheduled flag, which the main-thread handler clears 100 ms later.
 * visibleNotified makes the event fire once per visible period. stopTracking detaches the layout
 * and scroll listeners and drops pending handler work.
 */
package com.jd.silk.utils;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import com.jd.silk.view.viewgroup.TNViewGroup;
import com.jd.taronative.R;

import uiutil.VisibilityPreDrawListener;

/**
 * 可靠的视图可见性检测
 */
public final class ReliableVisibilityTracker {

    /**
     * The tracked view; the event is posted under its view id while a listener is set.
     */
    public final TNViewGroup view;
    /**
     * Event to post. Any value below zero turns posting off.
     */
    public long eventId;
    /**
     * Threshold as a fraction of the view's area, compared with visible area over total area. Zero
     * or less turns posting off.
     */
    public float visibleRatio;
    /**
     * Reused by every check. getGlobalVisibleRect overwrites it each time.
     */
    public final Rect visibleRect = new Rect();
    /**
     * Runs the delayed resets of scheduled on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final VisibilityListener listener;
    // 保存同一个监听实例，注册和移除时必须使用同一对象
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::checkVisibility;
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = this::checkVisibility;

    /**
     * True while a check has run within the last 100 ms. Checks in that window return at once.
     */
    public boolean scheduled = false;
    /**
     * True after the event has been posted and until visibility drops below the threshold again.
     */
    public boolean visibleNotified = false;

    public ReliableVisibilityTracker(TNViewGroup view, long eventId, float visibleRatio, VisibilityListener listener) {
        this.view = view;
        this.eventId = eventId;
        this.visibleRatio = visibleRatio;
        this.listener = listener;
        // Listeners are added only while the observer is alive, because adding to a dead
        // ViewTreeObserver throws.
        ViewTreeObserver observer = view.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(layoutListener);
            observer.addOnScrollChangedListener(scrollListener);
            observer.addOnPreDrawListener(new VisibilityPreDrawListener(this, observer));
        }
    }

    public final void checkVisibility() {
        // Throttle: at most one measurement per 100 ms, however many layout, scroll or pre-draw
        // callbacks arrive.
        if (scheduled) return;
        scheduled = true;

        float visiblePercent = 0f;

        // A hidden or zero-sized view keeps visiblePercent at 0. This counts as not visible and
        // resets visibleNotified.
        if (view != null && view.getVisibility() == View.VISIBLE && view.getWidth() != 0 && view.getHeight() != 0) {
            if (view.getGlobalVisibleRect(visibleRect)) {
                // Example: a 200x100 view whose visible rect is 200x50 gives 10000 / 20000 = 0.5,
                // which meets a visibleRatio of 0.5.
                int visibleArea = visibleRect.width() * visibleRect.height();
                int totalArea = view.getWidth() * view.getHeight();
                visiblePercent = totalArea != 0 ? (float) visibleArea / totalArea : 0f;
            }
        }

        if (visiblePercent >= visibleRatio && eventId > -1 && visibleRatio > 0) {
            // Already notified, so only the throttle is re-armed and the event is not posted again
            // while the view stays visible.
            if (visibleNotified) {
                handler.postDelayed(() -> scheduled = false, 100);
                return;
            }
            // 初次满足展示
            visibleNotified = true;
            // listener only gates posting and none of its methods is called. The event is posted
            // under the view id stored as a tag under R.id.tn_view_id.
            if (listener != null) {
                TNViewGroup vg = view;
                if (vg.tnContext != null) {
                    long viewId = (long) vg.getTag(R.id.tn_view_id);
                    vg.tnContext.postEvent(viewId, eventId);
                }
            }
        } else {
            // Falling below the threshold re-arms the tracker, so the event fires again the next
            // time the view becomes visible enough.
            visibleNotified = false;
        }

        // Clears the throttle 100 ms after this check on the main looper.
        handler.postDelayed(() -> scheduled = false, 100);
    }

    /**
     * Removes the same listener instances that the constructor added. Any exception is printed
     * rather than thrown.
     */
    public final void stopTracking() {
        try {
            if (view == null) return;
            ViewTreeObserver observer = view.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnGlobalLayoutListener(layoutListener);
                observer.removeOnScrollChangedListener(scrollListener);
            }
            // Drops every pending reset of scheduled posted by checkVisibility.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface VisibilityListener {

    }
}
