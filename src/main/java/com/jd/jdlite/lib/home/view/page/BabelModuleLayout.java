package com.jd.jdlite.lib.home.view.page;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jd.jdlite.lib.home.model.entity.BabelPageInfo;
import com.jd.jdlite.lib.home.view.ui.IBabelModuleListener;
import com.jd.lib.babel.babellist.model.entity.BaseFloorEntity;

import java.util.List;

/**
 * The home list: the floors of a Babel page in a pull-to-refresh list, with a footer that shows
 * the paging state (0 loading more, 3 no data, 4 error, 5 idle or no more pages). Scrolling is
 * reported to the page as a total offset, and nearing the end asks it for the next page.
 */
public class BabelModuleLayout extends FrameLayout {
    public static final String SCROLL_TAG = "onScroll";
    /** Rows left below the last visible one when the next page is asked for. */
    private static final int PRELOAD_ROWS = 4;

    public PullToRefreshParentRecyclerView pullToRefreshView;
    public RecyclerView recyclerView;
    public ProgressBar footer;
    public BabelEngine engine;
    public IBabelModuleListener listener;
    public int footerState = 5;
    private ScrollAggregator scrollAggregator;
    private final int[] lastPositions = new int[2];

    public BabelModuleLayout(Context context) {
        super(context);
    }

    public BabelModuleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the list. pullToRefresh enables the pull gesture; loadMore asks for the next page when
     * the list nears its end.
     */
    public void initView(boolean pullToRefresh, final boolean loadMore) {
        removeAllViews();
        pullToRefreshView = new PullToRefreshParentRecyclerView(getContext());
        pullToRefreshView.setEnablePullToRefresh(pullToRefresh);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                if (scrollAggregator != null) {
                    scrollAggregator.reset();
                }
                if (listener != null) {
                    listener.stateOnRefresh();
                    listener.onRefresh();
                }
            }
        });
        recyclerView = pullToRefreshView.getRefreshableView();
        addView(pullToRefreshView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        footer = new ProgressBar(getContext());
        footer.setVisibility(GONE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (listener != null) {
                    listener.onScrollStateChanged(rv, newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (loadMore && dy > 0 && listener != null && footerState != 0 && nearEnd(rv)) {
                    listener.getNextPageData();
                }
            }
        });
        scrollAggregator = new ScrollAggregator(new BabelLayoutListener(this), SCROLL_TAG);
        recyclerView.addOnScrollListener(scrollAggregator);
    }

    private boolean nearEnd(RecyclerView rv) {
        RecyclerView.LayoutManager manager = rv.getLayoutManager();
        RecyclerView.Adapter<?> adapter = rv.getAdapter();
        if (manager == null || adapter == null) {
            return false;
        }
        int last;
        if (manager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(lastPositions);
            last = Math.max(lastPositions[0], lastPositions[1]);
        } else if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else {
            return false;
        }
        return last >= adapter.getItemCount() - 1 - PRELOAD_ROWS;
    }

    /** Gives the list to the floor engine, which owns its layout manager and adapter. */
    public void setEngine(BabelEngine engine) {
        this.engine = engine;
        if (engine != null && recyclerView != null) {
            engine.bindView(recyclerView, footer);
        }
    }

    public void setBabelModuleListener(IBabelModuleListener listener) {
        this.listener = listener;
    }

    /** Shows the first page's floors; loadFinish tells the engine no further page will come. */
    public void setData(List<BaseFloorEntity> floors, BabelPageInfo pageInfo, boolean loadFinish) {
        if (engine != null) {
            engine.setData(floors, loadFinish, false);
        }
    }

    public void setFooterState(int state) {
        footerState = state;
        if (footer != null) {
            footer.setVisibility(state == 0 ? VISIBLE : GONE);
        }
    }

    /** The page's background colour ("#rrggbb"); an empty or unreadable value keeps the current one. */
    public void showBackgroundColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            setBackgroundColor(Color.parseColor(color));
        } catch (IllegalArgumentException ignored) {
        }
    }

    public void stopScroll() {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        if (scrollAggregator != null) {
            scrollAggregator.reset();
        }
    }

    /** Starts a refresh as if the user had pulled. */
    public void setRefreshing() {
        if (pullToRefreshView != null) {
            pullToRefreshView.setRefreshing(true);
        }
    }

    public boolean isRefreshing() {
        return pullToRefreshView != null && pullToRefreshView.isRefreshing();
    }

    public void onRefreshComplete() {
        if (pullToRefreshView != null) {
            pullToRefreshView.onRefreshComplete();
        }
        if (listener != null) {
            listener.stateOnReset();
        }
    }

    /** Scrolls so that position sits offset px below the top (smoothly when smooth is set). */
    public void scrollToPositionWithOffset(int position, int offset, boolean smooth, int extra) {
        if (recyclerView == null || position < 0) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (smooth) {
            recyclerView.smoothScrollToPosition(position);
        } else if (manager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) manager).scrollToPositionWithOffset(position, offset + extra);
        } else if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, offset + extra);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    /** A scroll step of the list reaches the page as its new total offset. */
    public static void handleNestedScrollOffset(BabelModuleLayout layout, int dx, int dy, int totalDx, int totalDy, String tag) {
        if (layout.listener != null) {
            layout.listener.scrollTo(totalDy, dy, tag);
        }
    }
}
