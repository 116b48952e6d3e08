/*
 * Adapts the content view of a pull-to-refresh layout: it answers whether the touch target can
 * still scroll, finds the scrollable child under a touch point, moves content with header and
 * footer during a drag, and turns an animated offset into real scrolling. moveContent records a
 * starting offset only when the content can scroll further that way. onAnimationUpdate then
 * scrolls by the gap between each animated value and the last one, so both methods share
 * scrollOffset and the first frame is measured from the recorded value.
 */
package refresh;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.jd.lib.un.basewidget.widget.simple.interfaces.RefreshContent;
import com.jd.lib.un.basewidget.widget.simple.listener.CoordinatorLayoutListener;

import scroll.ScrollHelper;
import scrollutils.ViewScrollUtils;

public final class RefreshContentHandler implements RefreshContent, CoordinatorLayoutListener, ValueAnimator.AnimatorUpdateListener {
    public View contentView;
    public final View rootView;
    public View touchTargetView;
    public final ScrollHelper scrollHelper;
    public View headerView;
    public View footerView;
    /**
     * Last offset turned into scrolling; starts at 0 and is updated by moveContent and by every
     * animation frame.
     */
    public int scrollOffset = 0;

    /**
     * contentView, rootView and touchTargetView all start as the given view; rootView cannot be
     * reassigned.
     */
    public RefreshContentHandler(@NonNull View rootView) {
        ScrollHelper helper = new ScrollHelper();
        helper.enabled = true;
        this.scrollHelper = helper;
        this.contentView = rootView;
        this.rootView = rootView;
        this.touchTargetView = rootView;
    }

    /**
     * Both checks use the helper's last recorded event; only this one also passes the enabled
     * flag, which the constructor sets to true.
     */
    public final boolean canScrollDown() {
        ScrollHelper helper = this.scrollHelper;
        return ScrollHelper.canScrollDown(this.touchTargetView, helper.event, helper.enabled);
    }

    public final boolean canScrollUp() {
        ScrollHelper helper = this.scrollHelper;
        return ScrollHelper.canScrollUp(this.touchTargetView, helper.event);
    }

    /**
     * Checks children from the last added to the first and returns the first scrollable
     * non-ViewPager child under the point; otherwise it descends into the first child hit without
     * trying its siblings, and returns fallback when no child is hit or the view is not a
     * ViewGroup.
     */
    public final View findTargetView(View view, PointF point, View fallback) {
        if (view instanceof ViewGroup) {
            int childCount = ((ViewGroup) view).getChildCount();
            PointF offset = new PointF();
            while (childCount > 0) {
                View fc = ((ViewGroup) view).getChildAt(childCount - 1);
                if (ScrollHelper.isPointInChild((ViewGroup) view, fc, point.x, point.y, offset)) {
                    if (!(fc instanceof ViewPager) && ViewScrollUtils.isScrollable(fc)) {
                        return fc;
                    }
                    // The point is shifted into the child's coordinates for the recursion and
                    // restored after, because the caller's PointF is shared across the whole
                    // search.
                    point.offset(offset.x, offset.y);
                    View targetView = findTargetView(fc, point, fallback);
                    point.offset(-offset.x, -offset.y);
                    return targetView;
                }
                childCount--;
            }
        }
        return fallback;
    }

    /**
     * A positive translationY moves the header found by headerId and a negative one the footer,
     * each reset to 0 when the sign no longer matches; the root moves only when neither was moved,
     * e.g. 30 with no header id moves the root by 30, while the header and footer fields always
     * get max(0, y) and min(0, y).
     */
    public final void moveHeaderAndFooter(int translationY, int headerId, int footerId) {
        View headerView;
        View footerView;
        View view = this.rootView;
        boolean hasHeader = false;
        boolean hasFooter = false;
        if (headerId != View.NO_ID && (headerView = view.findViewById(headerId)) != null) {
            if (translationY > 0) {
                headerView.setTranslationY(translationY);
                hasHeader = true;
            } else if (headerView.getTranslationY() > 0.0f) {
                headerView.setTranslationY(0.0f);
            }
        }
        if (footerId != View.NO_ID && (footerView = view.findViewById(footerId)) != null) {
            if (translationY < 0) {
                footerView.setTranslationY(translationY);
                hasFooter = true;
            } else if (footerView.getTranslationY() < 0.0f) {
                footerView.setTranslationY(0.0f);
            }
        }
        if (hasHeader || hasFooter) {
            view.setTranslationY(0.0f);
        } else {
            view.setTranslationY(translationY);
        }
        if (this.headerView != null) {
            this.headerView.setTranslationY(Math.max(0, translationY));
        }
        if (this.footerView != null) {
            this.footerView.setTranslationY(Math.min(0, translationY));
        }
    }

    /**
     * Stores the offset and returns this when the content can keep scrolling that way: a negative
     * offset needs room to scroll down, a positive one room to scroll up; a null view, a zero
     * offset or no room return null and leave scrollOffset unchanged.
     */
    public final RefreshContentHandler moveContent(int offset) {
        View contentView = this.contentView;
        if (contentView != null && offset != 0) {
            // over scroll to up
            if (offset < 0) {
                boolean scrollable = contentView.canScrollVertically(1);
                if (scrollable) {//上推列表可以上拉
                    this.scrollOffset = offset;
                    return this;
                }
            }
            // over scroll to down
            if (offset > 0) {
                boolean scrollable = this.contentView.canScrollVertically(-1);
                if (scrollable) {// 下拉列表可以下拉
                    this.scrollOffset = offset;
                    return this;
                }
            }
        }
        return null;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Each frame scrolls by the new value minus the previous one, e.g. frames 0, 40, 100 from
        // a scrollOffset of 0 scroll by 0, 40 and then 60.
        int value = (Integer) valueAnimator.getAnimatedValue();
        try {
            // AbsListView uses scrollListBy because scrollBy on it would shift the view's own
            // scroll position instead of moving its items.
            if (this.contentView instanceof AbsListView) {
                AbsListView absListView = (AbsListView) this.contentView;
                // 处理ListView滚动值
                absListView.scrollListBy(value - this.scrollOffset);
            } else {
                this.contentView.scrollBy(0, value - this.scrollOffset);
            }
        } catch (Throwable ignored) {
            // ignored
        }
        // Updated even when scrolling threw, so the next frame's step stays relative to this
        // value.
        this.scrollOffset = value;
    }
}
