package com.weltetia.common.recommend.ui;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.weltetia.common.BaseActivity;
import com.weltetia.common.recommend.RecommendConfig;
import com.weltetia.construct.ExtensionAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of a recommend list nested in a parent list: the host activity, the parent list, the page
 * it shows on, its config, how far it has scrolled and whether it is at its top.
 */
public class RecommendFoldView extends RecyclerView {
    protected BaseActivity mActivity;
    protected RecyclerView parentRecyclerView;
    protected int fromType;
    protected RecommendConfig mRecommendConfig;
    /** Sum of the list's scroll steps, never below 0. */
    protected int scrollOffset;
    protected final AtomicBoolean isScrollTop = new AtomicBoolean(true);

    public RecommendFoldView(@NonNull Context context) {
        super(context);
    }

    public RecommendFoldView(RecyclerView parentRecyclerView, @NonNull BaseActivity context, int fromType) {
        super(context);
        this.parentRecyclerView = parentRecyclerView;
        this.mActivity = context;
        this.fromType = fromType;
    }

    /** Whether the adapter may be told of changes now: on the main thread, outside a layout pass. */
    public boolean canAdapterNotify() {
        Adapter adapter = getAdapter();
        if (adapter instanceof ExtensionAdapter) {
            return ((ExtensionAdapter) adapter).canAdapterNotify();
        }
        return Looper.myLooper() == Looper.getMainLooper() && !isComputingLayout();
    }

    public void scrollToTop() {
        stopScroll();
        scrollToPosition(0);
        scrollOffset = 0;
        isScrollTop.set(true);
    }

    public boolean isTop() {
        return !canScrollVertically(-1);
    }

    /** True for a grid of more than two columns. */
    public boolean isMultiSpan() {
        LayoutManager layoutManager = getLayoutManager();
        int spanCount = 1;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount > 2;
    }

    /** Scrolls smoothly to position (0 for the top). */
    public void smoothScrollToTop(int position) {
        smoothScrollToPosition(Math.max(position, 0));
        if (position <= 0) {
            scrollOffset = 0;
            isScrollTop.set(true);
        }
    }

    /** Gives the list the side padding of its view config. */
    public void changViewPadding() {
        if (mRecommendConfig != null && mRecommendConfig.mViewConfig != null) {
            int padding = mRecommendConfig.mViewConfig.item_rl_padding;
            setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        }
    }
}
