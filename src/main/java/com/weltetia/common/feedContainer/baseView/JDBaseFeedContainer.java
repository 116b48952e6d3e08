/*
 * Hosts a pull-to-refresh RecyclerView laid out as a staggered grid, and routes adapter refreshes
 * through checks that avoid notifying while the list is computing layout. The config constructor
 * is the path that builds the views: initView creates the pull-to-refresh view, takes its inner
 * RecyclerView, installs the layout manager, calls the adapter hook, registers for dark-mode
 * changes and, once attached, for lifecycle events. Dark-mode changes, configuration changes and
 * the layout manager's reattachment all lead to adapter refreshes. Subclasses fill in hooks such
 * as setFeedViewAdapter, onRefreshCallback and onActivityDestroy, while onMeasure keeps the grid's
 * span count in line with the config.
 */
package com.weltetia.common.feedContainer.baseView;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.feedContainer.JDFeedPageConfig;
import com.weltetia.common.feedContainer.JDFeedPullToRefreshRecyclerView;
import com.weltetia.common.utils.DeepDarkChangeManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class JDBaseFeedContainer extends ConstraintLayout implements JDFeedContainerBaseProtocol {
    protected JDFeedPullToRefreshRecyclerView pullToRefreshView;
    protected RecyclerView feedRecyclerView;

    protected JDFeedPageConfig mFeedPageConfig;
    private LifecycleOwner lifecycleOwner;

    private LifecycleEventObserver lifecycleObserver;

    @Nullable
    private Observer<Integer> darkObserver;

    /**
     * These four constructors neither take a config nor call initView, so the view fields and
     * mFeedPageConfig stay null until a caller sets them up.
     */
    public JDBaseFeedContainer(@NonNull Context context) {
        super(context);
    }

    public JDBaseFeedContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public JDBaseFeedContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public JDBaseFeedContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public JDBaseFeedContainer(@NonNull Context context, JDFeedPageConfig feedPageConfig) {
        super(context);
        mFeedPageConfig = feedPageConfig;
        // A null config is replaced with a default one, so initView and the padding step below can
        // read it.
        if (mFeedPageConfig == null) {
            mFeedPageConfig = new JDFeedPageConfig();
        }
        initView();
        pullToRefreshView.setPullToRefreshEnabled(mFeedPageConfig.enablePullToRefresh);
        // Left and right padding share one config value, and the bottom padding is always 0.
        feedRecyclerView.setPadding(mFeedPageConfig.getContainerLRSpace(), mFeedPageConfig.getContainerTopSpace(), mFeedPageConfig.getContainerLRSpace(), 0);

    }

    public void initView() {
        // Goes through the overridable factory so a subclass can supply its own pull-to-refresh
        // view; feedRecyclerView must be taken from it before the layout manager and adapter
        // steps, which both use it.
        pullToRefreshView = getAdapterPullToRefreshView();
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                onRefreshCallback();
            }
        });
        feedRecyclerView = pullToRefreshView.getRefreshableView();
        addView(pullToRefreshView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setStaggeredGridLayoutManager();
        setFeedViewAdapter();

        darkObserver = this::onDarkModeChanged;
        // Registers against the context cast to BaseActivity; each dark-mode change reaches
        // safeNotifyDataSetChanged through onDarkModeChanged.
        DeepDarkChangeManager.getInstance().addDeepDarkChangeListener((BaseActivity) getContext(), darkObserver);

        addLifecycleViewObserver();
    }

    private void addLifecycleViewObserver() {
        lifecycleObserver = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                // Only ON_DESTROY does anything: it runs the onActivityDestroy hook and then
                // removes this observer, so the hook fires once per binding.
                switch (event) {
                    case ON_CREATE:
                        break;
                    case ON_START:
                        break;
                    case ON_RESUME:
                        break;
                    case ON_PAUSE:
                        break;
                    case ON_STOP:
                        break;
                    case ON_DESTROY:
                        onActivityDestroy();
                        if (lifecycleOwner != null) {
                            lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
                        }
                        break;
                    case ON_ANY:
                        break;
                }

            }
        };
        // The view tree owner is only available once the view is attached
        post(this::bindLifecycleOwner);
    }

    /**
     * Runs from a posted message; if no lifecycle owner is found in the view tree, no observer is
     * added and onActivityDestroy is not called from here.
     */
    private void bindLifecycleOwner() {
        lifecycleOwner = ViewTreeLifecycleOwner.get(this);
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    public JDFeedPullToRefreshRecyclerView getAdapterPullToRefreshView() {
        return new JDFeedPullToRefreshRecyclerView(getContext());
    }

    public void setStaggeredGridLayoutManager() {
        // The anonymous manager keeps its own saved scroll state across detach and reattach of the
        // RecyclerView.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(mFeedPageConfig.getSpanCount(), StaggeredGridLayoutManager.VERTICAL) {
            private Parcelable savedState = null;

            @Override
            public void onAttachedToWindow(RecyclerView view) {
                // When isScrollTop was set, the state captured right after the manager was built
                // replaces the saved one, so reattaching restores the initial top position instead
                // of the last scroll position; the flag is cleared so this happens once.
                if (isScrollTop.get()) {
                    savedState = normal;
                    isScrollTop.set(false);
                }
                if (savedState != null) {
                    onRestoreInstanceState(savedState);
                }
                // Resolves to the container's notifyChange, which refreshes only when the
                // container itself has no child views.
                notifyChange();
                super.onAttachedToWindow(view);
            }

            @Override
            public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
                // Captures the current scroll position so the next onAttachedToWindow can restore
                // it.
                savedState = onSaveInstanceState();
                super.onDetachedFromWindow(view, recycler);
            }

            @Override
            public int scrollVerticallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    int result = super.scrollVerticallyBy(dx, recycler, state);
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
                try {
                    super.onItemsAdded(recyclerView, positionStart, itemCount);
                } catch (Exception e) {
                }
            }
        };
        // GAP_HANDLING_NONE stops the grid from moving items between spans to fill gaps.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // Snapshot of the fresh manager's state, taken before any scroll, used as the
        // scroll-to-top state in onAttachedToWindow.
        normal = staggeredGridLayoutManager.onSaveInstanceState();
        feedRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        notifyChange();
    }

    public void onRefreshCallback() {
    }

    /**
     * Set to make the next reattach of the list restore the top position instead of the saved
     * scroll.
     */
    protected AtomicBoolean isScrollTop = new AtomicBoolean(false);
    private Parcelable normal;
    public void notifyChange() {
        // The count checked is this container's own children, not the RecyclerView's items.
        if (getChildCount() == 0) {
            safeNotifyDataSetChanged();
        }
    }

    public void setFeedViewAdapter() {
    }

    public void setFeedPageConfig(JDFeedPageConfig feedPageConfig) {
        mFeedPageConfig = feedPageConfig;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Posted so the adapter refresh runs after the configuration change has been handled; the
        // null checks cover a container whose views were never built.
        post(new Runnable() {
            @Override
            public void run() {
                if (feedRecyclerView != null && feedRecyclerView.getAdapter() != null) {
                    feedRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        });

    }


    public void onActivityDestroy() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDataSetChanged() {
        // A detached container skips the refresh entirely; nothing is queued for later.
        if (!isAttachedToWindow()) {
            return;
        }
        // RecyclerView throws if notifyDataSetChanged is called while it computes layout, hence
        // the check.
        if (canAdapterNotify() && feedRecyclerView.getAdapter() != null) {
            feedRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mFeedPageConfig != null) {
            // Width goes to the config first, which may change the span count it reports; the
            // manager is updated only when the counts differ, e.g. manager at 2 and config now at
            // 3 gives setSpanCount(3).
            mFeedPageConfig.onFeedWidthChange(getMeasuredWidth());
            if (feedRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                if (((StaggeredGridLayoutManager) feedRecyclerView.getLayoutManager()).getSpanCount() != mFeedPageConfig.getSpanCount()) {
                    ((StaggeredGridLayoutManager) feedRecyclerView.getLayoutManager()).setSpanCount(mFeedPageConfig.getSpanCount());
                }
            }
        }
    }

    public void onDarkModeChanged(int mode) {
        safeNotifyDataSetChanged();
    }

    public boolean canAdapterNotify() {
        return !feedRecyclerView.isComputingLayout();
    }

    public void safeNotifyDataSetChanged() {
        // Notifies now when layout is not in progress; otherwise posts through the activity so
        // onDataSetChanged runs later and checks again. If the context is not a BaseActivity, the
        // refresh is dropped.
        if (canAdapterNotify()) {
            onDataSetChanged();
        } else {
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).post(new Runnable() {
                    @Override
                    public void run() {
                        onDataSetChanged();
                    }
                });
            }
        }
    }

    public void scrollToTop() {

    }
}
