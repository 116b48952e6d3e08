/*
 * Manages the pull-to-refresh wrapper around the page recycler view. Creation builds the wrapper,
 * installs a refresh listener, tags the inner recycler with the view id and disables the pull
 * gesture. It then hands a weak reference to that recycler to the shared inner manager before
 * asking it to create. Each later call unwraps the recycler from the given wrapper and passes it
 * to the inner manager. Property and size updates then also run on the wrapper, so both the
 * recycler and the wrapper hold the same property and box.
 */
package com.weltetia.common.tn.list.refresh;

import androidx.annotation.NonNull;

import com.jd.silk.base.manager.TNViewManager;
import com.jd.taronative.R;
import com.jd.taronative.base.TNContext;
import com.weltetia.common.tn.list.TNPageRecyclerView;
import com.weltetia.common.tn.list.TNPageRecyclerViewManager;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import app.tn.scroll.PullRefreshListener;

import tn.pagerecycler.PageRecyclerViewProperty;

/**
 * Wraps the page recycler view in a pull-to-refresh container. All recycler work is delegated to
 * an inner TNPageRecyclerViewManager, for the recycler view of the wrapper at hand.
 */
public class TNPagePullToRefreshManager extends TNViewManager<TNPagePullToRefresh, PageRecyclerViewProperty> {
    private static final String TAG = "TNPagePullToRefreshManager";

    /**
     * One inner manager serves every wrapper this manager creates; each creation replaces the weak
     * reference left there by the previous one.
     */
    private final TNPageRecyclerViewManager pageRecyclerViewManager = new TNPageRecyclerViewManager();

    @NonNull
    @Override
    public TNPagePullToRefresh createViewInstance(@NonNull TNContext context, PageRecyclerViewProperty property) {
        return null;
    }

    @Override
    public TNPagePullToRefresh createViewInstanceWithTag(int tag, @NonNull TNContext context, PageRecyclerViewProperty property) {
        final TNPagePullToRefresh pullToRefresh = new TNPagePullToRefresh(context.getContext());
        pullToRefresh.setOnRefreshListener(new PullRefreshListener(context));
        // The refreshable view is cast to TNPageRecyclerView; any other type throws a
        // ClassCastException here.
        final TNPageRecyclerView pageRecyclerView = (TNPageRecyclerView) pullToRefresh.getRefreshableView();
        // The view id tag goes on the inner recycler view, not on the wrapper that is returned.
        pageRecyclerView.setTag(R.id.tn_view_id, tag);
        // Hands this recycler view to the inner manager's creation.
        final WeakReference<TNPageRecyclerView> weakRef = new WeakReference<>(pageRecyclerView);
        pullToRefresh.setPullToRefreshEnabled(false);
        pageRecyclerViewManager.setWeakRef(weakRef);
        // The value returned by the inner creation is discarded; the wrapper is the view handed
        // back to the framework.
        pageRecyclerViewManager.createViewInstanceWithTag(tag, context, property);
        return pullToRefresh;
    }

    @Override
    public void destroy(TNPagePullToRefresh view) {
        // The recycler view is taken from the wrapper being destroyed.
        pageRecyclerViewManager.destroy(recyclerOf(view));
    }

    /**
     * Shared unwrapping step for destroy, commands and updates; it casts in the same way as
     * creation does.
     */
    private TNPageRecyclerView recyclerOf(TNPagePullToRefresh view) {
        return (TNPageRecyclerView) view.getRefreshableView();
    }

    @Override
    public PageRecyclerViewProperty parseData(TNContext context, JSONObject data) {
        return pageRecyclerViewManager.parseData(context, data);
    }

    @Override
    public void receiveCommand(TNPagePullToRefresh view, String method, TNContext context, JSONArray args) {
        pageRecyclerViewManager.receiveCommand(recyclerOf(view), method, context, args);
    }

    @Override
    public void updateProperties(TNContext context, TNPagePullToRefresh view, PageRecyclerViewProperty property, boolean fromProcessor) {
        // The inner manager updates the recycler first; the wrapper then stores the same property
        // and takes the styles' background colour.
        pageRecyclerViewManager.updateProperties(context, recyclerOf(view), property, fromProcessor);
        view.updateProperties(context, property, fromProcessor);
    }

    @Override
    public void updateSize(TNContext context, TNPagePullToRefresh view, int width, int height, int left, int top, int paddingLeftPx, int paddingTopPx, int paddingRightPx, int paddingBottomPx) {
        // The inner manager takes width, height, left, top, while the wrapper's updateSize takes
        // left, top, width, height, so the arguments are reordered between the two calls.
        pageRecyclerViewManager.updateSize(context, recyclerOf(view), width, height, left, top, paddingLeftPx, paddingTopPx, paddingRightPx, paddingBottomPx);
        view.updateSize(left, top, width, height, paddingLeftPx, paddingTopPx, paddingRightPx, paddingBottomPx);
    }

    @Override
    public int getCode() {
        // Reports the inner manager's code, so the wrapper and the plain recycler view share one
        // code.
        return pageRecyclerViewManager.getCode();
    }
}
