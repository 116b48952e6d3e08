/*
 * Handles a pull-to-refresh gesture on a TNPageRecyclerView. It shows the refreshing state and,
 * when the list has a pullRefresh event and the TNContext is still reachable, posts that event for
 * the view's id. In every case it then schedules a UiActionTask for the refresh view on the main
 * thread three seconds later.
 */
package app.tn.scroll;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jd.taronative.R;
import com.jd.taronative.base.TNContext;
import com.jd.xbridge.UiActionTask;
import com.weltetia.common.tn.list.TNPageRecyclerView;

import java.lang.ref.WeakReference;

public final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<RecyclerView> {
    /**
     * Held weakly so the listener does not keep the context alive; once the context is collected,
     * onRefresh stops posting the event.
     */
    public final WeakReference<TNContext> contextRef;

    public PullRefreshListener(TNContext instance) {
        contextRef = new WeakReference<>(instance);
    }

    @Override
    public final void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        Long refreshEvent = ((TNPageRecyclerView) refreshView.getRefreshableView()).getEvents().pullRefresh;
        refreshView.setRefreshing(true);
        // 下拉刷新, 通知对应的事件
        if (refreshEvent != null) {
            TNContext context = contextRef.get();
            if (context != null) {
                // The view id comes from the tag stored under R.id.tn_view_id, and the cast
                // requires that tag to be a Long.
                long instanceId = (Long) refreshView.getTag(R.id.tn_view_id);
                context.postEvent(instanceId, refreshEvent);
            }
        }

        // This runs whether or not an event was posted.
        new Handler(Looper.getMainLooper()).postDelayed(new UiActionTask(refreshView, 6), 3000L);
    }
}
