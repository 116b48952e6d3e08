/*
 * Decides whether pull-to-refresh may start on a nested parent RecyclerView. isReadyForPullStart
 * first checks the enable flag and the adapter. It then asks a nested first child whether its own
 * content is at the top. After that it requires either a tall first child whose top is at 0, or
 * first fully visible position 0. Two relaxations apply: leading zero-height items set up through
 * setJudgeTopViews, and an item 0 that is unrendered or zero height, using flags read once in
 * init. Any error means refresh cannot start.
 */
package com.jd.jdlite.lib.home.view.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.k;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.jd.lib.babel.ifloor.view.nesting.INestViewGroup;
import com.jd.lib.babel.ifloor.view.nesting.ParentRecyclerView3;

/**
 * 支持内部recycler线性嵌套的ParentPullToRefreshRecyclerView
 */
public class PullToRefreshParentRecyclerView extends PullToRefreshRecyclerView {

    private boolean isEnablePullToRefresh = true;
    /**
     * A reused buffer for the staggered span positions. Only its first two entries are compared.
     */
    private int[] mPosition = new int[2];

    /**
     * Set once in init, so later changes to what the static getters return do not reach a view
     * that is already built.
     */
    private boolean judgeFirstView = false;
    private boolean judgeFirstViewNull = false;

    private boolean judgeTopViews = false;
    /**
     * The largest number of leading items that may be skipped. It is set together with
     * judgeTopViews.
     */
    private int judgeTopViewsTimes;

    public static boolean judgeFirstView() {
        return k.e("babel", "recyclerView", "judgeFirstView", "1", "1");
    }

    public static boolean judgeFirstViewNull() {
        return k.e("babel", "recyclerView", "judgeFirstViewNull", "1", "1");
    }

    public PullToRefreshParentRecyclerView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshParentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public RecyclerView createRefreshableView(Context context,
                                              AttributeSet attrs) {
        // This ParentRecyclerView3 is what mRefreshableView holds when isReadyForPullStart
        // inspects it.
        return new ParentRecyclerView3(context);
    }

    private int findFirstCompletelyVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        int position;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(mPosition);
            // Example: if the spans report [3, 2], the result is 2, the earliest item across the
            // first two spans.
            position = Math.min(mPosition[0], mPosition[1]);
        } else {
            // Any manager that is not staggered is cast to LinearLayoutManager. Another type
            // throws ClassCastException, which isReadyForPullStart catches and treats as not
            // ready.
            position = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        }
        return position;
    }

    private int findFirstVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        int position;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(mPosition);
            position = Math.min(mPosition[0], mPosition[1]);
        } else {
            position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return position;
    }

    public void setEnablePullToRefresh(boolean enablePullToRefresh) {
        isEnablePullToRefresh = enablePullToRefresh;
    }

    private void init() {
        this.judgeFirstView = judgeFirstView();
        this.judgeFirstViewNull = judgeFirstViewNull();
    }

    public void setJudgeTopViews(boolean judgeTopViews, int judgeTopViewsTimes) {
        this.judgeTopViews = judgeTopViews;
        this.judgeTopViewsTimes = judgeTopViewsTimes;
    }

    @Override
    public boolean isReadyForPullStart() {
        if (!isEnablePullToRefresh) {
            return false;
        }

        RecyclerView recyclerView = mRefreshableView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Without a layout manager or an adapter there are no positions to test.
        if (manager == null || recyclerView.getAdapter() == null) {
            return false;
        }

        try {
            View view = recyclerView.getChildAt(0);
            // A nested child that is scrolled away from its own top blocks the pull, even when the
            // parent list is at its top.
            if (view instanceof INestViewGroup) {
                if (!((INestViewGroup) view).isChildOnTop()) {
                    return false;
                }
            }

            // getChildAt(0) is null when nothing is attached. Its height and top are then taken as
            // 0, which leads to the else branch.
            int height = (view == null ? 0 : view.getHeight());
            // A first child taller than the list can never be completely visible. So instead of
            // the completely-visible test, its top must be at 0 and it must be position 0.
            if (height > recyclerView.getHeight()) {
                int top = (view == null ? 0 : view.getTop());
                return (top == 0 && findFirstVisibleItemPosition(manager) == 0);
            } else {
                int firstPosition = findFirstCompletelyVisibleItemPosition(manager);

                //扩大第一条条件为 首N条数据下拉
                if (judgeTopViews && firstPosition > 0) {
                    return judgeTopViewsReadyForPull(manager, firstPosition);
                }

                //第一条已经放开
                if (judgeFirstView) {
                    // Only position 1 is relaxed here. Item 0 may be unattached, when
                    // judgeFirstViewNull allows it, or attached with zero height.
                    if (firstPosition == 1) {
                        View itemView = manager.findViewByPosition(0);
                        if (judgeFirstViewNull && itemView == null) {
                            //获取pos 0,但是目前的view未渲染
                            return true;
                        }

                        if (itemView != null && itemView.getHeight() == 0) {
                            //第一条已经渲染，但还是隐藏状态
                            return true;
                        }
                    }
                }

                return firstPosition == 0;
            }
        } catch (Throwable e) {
            // 如果出现问题，就不可下拉
            return false;
        }
    }


    /**
     * 判断前N条是否都已渲染且高度为0
     */
    private boolean judgeTopViewsReadyForPull(RecyclerView.LayoutManager layoutManager, int firstPosition) {
        try {
            // Example: with firstPosition 4 and judgeTopViewsTimes 3, this returns false without
            // looking at any view.
            if (firstPosition > judgeTopViewsTimes) {
                return false;
            }
            for (int i = 0; i < firstPosition; i++) {
                View itemView = layoutManager.findViewByPosition(i);
                if (itemView == null) {
                    //获取pos,但是目前的view未渲染
                    return false;
                }
                if (itemView.getHeight() != 0) {
                    //当前item已经正常显示
                    return false;
                }
                // Success is returned inside the loop at the last index, so the final false is
                // reached only when firstPosition is 0 or less.
                if (i == firstPosition - 1) {
                    return true;
                }
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }
}
