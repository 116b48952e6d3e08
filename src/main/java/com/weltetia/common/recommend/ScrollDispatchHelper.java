package com.weltetia.common.recommend;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.common.newRecommend.scroll.IScrollDispatchChild;

/**
 * Shares vertical scrolling between a parent list and the recommend feed nested as its last row:
 * the parent scrolls until the feed reaches the parent's top, then the feed scrolls; scrolling
 * back, the feed returns to its own top before the parent moves.
 */
public class ScrollDispatchHelper {
    private final RecyclerView parent;
    private final Context context;
    private View nestedView;

    public ScrollDispatchHelper(RecyclerView parent, Context context) {
        this.parent = parent;
        this.context = context;
    }

    /** The nested feed among the parent's rows, or null while none is attached. */
    public View getNestedView() {
        if (nestedView != null && nestedView.isAttachedToWindow()) {
            return nestedView;
        }
        nestedView = null;
        for (int i = parent.getChildCount() - 1; i >= 0 && nestedView == null; i--) {
            nestedView = find(parent.getChildAt(i));
        }
        return nestedView;
    }

    private static View find(View view) {
        if (view instanceof IScrollDispatchChild) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** True while the feed sits at the parent's top. */
    private boolean nestedAtTop(View nested) {
        Rect parentRect = new Rect();
        Rect nestedRect = new Rect();
        parent.getGlobalVisibleRect(parentRect);
        nested.getGlobalVisibleRect(nestedRect);
        return nestedRect.top <= parentRect.top;
    }

    /** Whether a touch at e is the feed's to handle (it is at the top and under the finger). */
    public boolean isChildConsumeTouch(MotionEvent e) {
        View nested = getNestedView();
        if (nested == null || e == null || !nestedAtTop(nested)) {
            return false;
        }
        Rect rect = new Rect();
        nested.getGlobalVisibleRect(rect);
        return rect.contains((int) e.getRawX(), (int) e.getRawY());
    }

    /**
     * The parent's own scroll of dy: past the feed's top it goes to the feed; scrolling back, the
     * feed first returns to its top. True when the feed took it (consumed[1] is set).
     */
    public boolean dispatchNestedPreScroll(RecyclerView recyclerView, int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        View nested = getNestedView();
        if (!(nested instanceof IScrollDispatchChild) || dy == 0) {
            return false;
        }
        IScrollDispatchChild child = (IScrollDispatchChild) nested;
        boolean toFeed = dy > 0 ? nestedAtTop(nested) && child.canChildScrollVertically(1) : child.canChildScrollVertically(-1);
        if (!toFeed) {
            return false;
        }
        child.childScrollBy(0, dy);
        if (consumed != null && consumed.length > 1) {
            consumed[1] = dy;
        }
        return true;
    }

    /** The feed is about to scroll dy: moving up, the parent first brings the feed to its top. */
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        View nested = getNestedView();
        if (nested == null || dy <= 0 || nestedAtTop(nested) || !parent.canScrollVertically(1)) {
            return;
        }
        parent.scrollBy(0, dy);
        if (consumed != null && consumed.length > 1) {
            consumed[1] = dy;
        }
    }

    /** What the feed left of a scroll back (it is at its own top) moves the parent. */
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (dyUnconsumed < 0 && parent.canScrollVertically(-1)) {
            parent.scrollBy(0, dyUnconsumed);
        }
    }
}
