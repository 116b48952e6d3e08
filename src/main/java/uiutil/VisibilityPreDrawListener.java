package uiutil;

import android.view.ViewTreeObserver;

import com.jd.silk.utils.ReliableVisibilityTracker;

/**
 * Defers a ReliableVisibilityTracker's visibility check until its view has a nonzero width and
 * height just before a draw, and then unregisters itself, so the check runs once. Returning true
 * always lets the draw proceed.
 */
public final class VisibilityPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final ReliableVisibilityTracker tracker;
    public final ViewTreeObserver observer;

    public VisibilityPreDrawListener(ReliableVisibilityTracker tracker, ViewTreeObserver observer) {

        this.tracker = tracker;
        this.observer = observer;
    }

    @Override
    public boolean onPreDraw() {
        // Check once the view has been laid out with a size, then stop listening
        if (tracker.view.getWidth() > 0 && tracker.view.getHeight() > 0) {
            tracker.checkVisibility();
            // Uses the observer captured at construction; Android throws IllegalStateException if
            // that observer is no longer alive.
            observer.removeOnPreDrawListener(this);
        }
        return true;
    }
}
