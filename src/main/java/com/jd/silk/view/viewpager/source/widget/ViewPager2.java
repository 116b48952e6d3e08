/*
 * Builds a pager from an inner RecyclerView: a LinearLayoutManager lays out one page per adapter
 * item, horizontal at first, and a PagerSnapHelper settles each fling on a whole page. One scroll
 * listener turns RecyclerView events into page callbacks. Raw scroll states pass straight through,
 * and each scroll step becomes a page position plus a fractional offset. When scrolling goes idle,
 * the fully visible page becomes the selection. setCurrentItem, setAdapter and the idle handler
 * all share currentItem, and selectPage reports a page only when it differs from the stored one.
 */
package com.jd.silk.view.viewpager.source.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The template SDK's own pager (a ViewPager2 it can subclass): a RecyclerView with one page per
 * item that snaps to whole pages, in either orientation, and tells its callbacks about scrolling,
 * the selected page and the scroll state.
 */
public class ViewPager2 extends ViewGroup {
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    /**
     * Copy-on-write lets a callback register another callback while events are being dispatched
     * without a ConcurrentModificationException; each loop iterates over a snapshot.
     */
    private final CopyOnWriteArrayList<OnPageChangeCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * The last page reported as selected, used to drop repeat reports.
     */
    private int currentItem;
    private boolean userInputEnabled = true;

    public ViewPager2(@NonNull Context context) {
        this(context, null);
    }

    public ViewPager2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPager2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        recyclerView = new RecyclerView(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent e) {
                // When user input is disabled, both touch hooks return false, so drags are
                // ignored. Scrolls started by code, such as setCurrentItem, still run.
                return userInputEnabled && super.onInterceptTouchEvent(e);
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                return userInputEnabled && super.onTouchEvent(e);
            }
        };
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int state) {
                for (OnPageChangeCallback callback : callbacks) {
                    callback.onPageScrollStateChanged(state);
                }
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    // If no page is fully visible, this gives NO_POSITION, and selectPage ignores
                    // it.
                    selectPage(layoutManager.findFirstCompletelyVisibleItemPosition());
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                int position = layoutManager.findFirstVisibleItemPosition();
                View first = layoutManager.findViewByPosition(position);
                if (first == null) {
                    return;
                }
                boolean horizontal = layoutManager.getOrientation() == RecyclerView.HORIZONTAL;
                int size = horizontal ? first.getWidth() : first.getHeight();
                // Worked example: a 1080 px wide first page whose left edge is at -270 gives
                // offsetPx 270 and an offset of 0.25.
                int offsetPx = horizontal ? -first.getLeft() : -first.getTop();
                // Guards against a first view that is not measured yet (size 0), where dividing
                // would give NaN or infinity.
                float offset = size > 0 ? (float) offsetPx / size : 0f;
                for (OnPageChangeCallback callback : callbacks) {
                    callback.onPageScrolled(position, offset, offsetPx);
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void selectPage(int position) {
        // A duplicate position is dropped, so a page that is already selected never fires
        // onPageSelected again.
        if (position != RecyclerView.NO_POSITION && position != currentItem) {
            currentItem = position;
            for (OnPageChangeCallback callback : callbacks) {
                callback.onPageSelected(position);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(recyclerView, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(
                resolveSize(recyclerView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(recyclerView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The child is placed in this view's own coordinates, so r - l and b - t are the view's
        // width and height, less the padding.
        recyclerView.layout(getPaddingLeft(), getPaddingTop(),
                r - l - getPaddingRight(), b - t - getPaddingBottom());
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        // Resets the selection to page 0 without notifying callbacks.
        currentItem = 0;
    }

    @Nullable
    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /** Moves to page item, sliding there when smoothScroll is true; the callbacks hear of it. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // With no adapter or no items there is no valid page, so the call does nothing.
        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }
        // Clamps into range: item 7 with 5 items gives 4, and -2 gives 0.
        int target = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        if (smoothScroll) {
            recyclerView.smoothScrollToPosition(target);
        } else {
            recyclerView.scrollToPosition(target);
        }
        // The selection is reported at once, before a smooth scroll finishes. If the scroll goes
        // idle on that same page, no second report follows.
        selectPage(target);
    }

    public void setOrientation(int orientation) {
        // onScrolled reads the orientation on every call, so offsets follow a change made here.
        layoutManager.setOrientation(orientation);
    }

    public int getOrientation() {
        return layoutManager.getOrientation();
    }

    public void setUserInputEnabled(boolean enabled) {
        userInputEnabled = enabled;
    }

    public boolean isUserInputEnabled() {
        return userInputEnabled;
    }

    public void registerOnPageChangeCallback(@NonNull OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    /** What a pager tells about its pages; each method does nothing unless overridden. */
    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }
}
