/*
 * Extends the event-dispatching scroll listener with two list duties, calling the base handler
 * first in each case. When a circular list comes to rest, it saves the first visible item and its
 * offset into the data wrapper, from which ListController.refreshList() restores it. While
 * scrolling forward near the end, it requests more items once and debounces the controller's
 * loadMoreTask.
 */
package app.listtouch;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.listconfig.RecyclerViewEvents;

import com.jd.silk.api.TNDataWrapper;
import com.jd.silk.view.list.TNRecyclerView;
import com.jd.taronative.base.TNContext;

/**
 * Scroll listener that loads additional items when the user approaches the end of the list
 * and saves the list position when scrolling stops.
 */
public final class LoadMoreScrollListener extends ScrollEventListener {

    public final ListController controller;

    public LoadMoreScrollListener(ListController controller, TNContext context,
                                  RecyclerViewEvents eventConfig, RecyclerState state,
                                  long viewId) {
        super(context, eventConfig, state, viewId);
        this.controller = controller;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Save the first visible position and its offset when scrolling stops.
        ListController ctrl = controller;
        if (ctrl.listConfig.isCircular && newState == RecyclerView.SCROLL_STATE_IDLE) {
            TNDataWrapper dataWrapper = ctrl.context.getDataWrapper();
            if (ctrl.layoutManager == null || dataWrapper == null) {
                return;
            }
            int firstPosition = ctrl.layoutManager.findFirstVisibleItemPosition();
            // get() looks up by key, using the adapter position as the key.
            View view = ctrl.children.get(firstPosition);
            if (view == null) {
                return;
            }
            Rect localVisibleRect = new Rect();
            view.getLocalVisibleRect(localVisibleRect);
            // The offset is the negated hidden width: an item with 40 px clipped on the left gives
            // -40.
            int offset = -Math.abs(localVisibleRect.left);
            dataWrapper.updateListInfo(ctrl.listConfig.refId, firstPosition, offset);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        ListController ctrl = controller;

        TNRecyclerView localView = (TNRecyclerView) recyclerView;

        if (ctrl.layoutManager == null || ctrl.listConfig == null) {
            return;
        }

        int cachedSize = ctrl.children.size();

        // With 10 items held and dataSize 30, a forward scroll whose last visible position is 8 or
        // more qualifies.
        boolean shouldLoadMore = cachedSize < ctrl.listConfig.dataSize
                && (dx > 0 || dy > 0)
                && ctrl.layoutManager.findLastVisibleItemPosition() >= cachedSize - 2;

        if (shouldLoadMore) {
            // fetchPending is a one-shot flag on the controller, so only the first qualifying
            // scroll sends a fetch.
            if (ctrl.fetchPending) {
                ctrl.fetchPending = false;
                if (ctrl.listConfig != null) {
                    if (ctrl.children.size() < ctrl.listConfig.dataSize) {
                        ctrl.context.fetchRecyclerItems(ctrl.listConfig.buildId, ctrl.listConfig.loadBufferSize);
                    }
                }
            }

            // Remove then post: each qualifying scroll pushes the task back, so it runs 150 ms
            // after the last one.
            localView.removeCallbacks(ctrl.loadMoreTask);
            localView.postDelayed(ctrl.loadMoreTask, 150);
        }
    }
}
