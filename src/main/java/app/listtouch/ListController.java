/*
 * Binds an ItemAdapter to the recycler view over a SparseArray of child views, which the
 * controller shares with its scroll listener. refreshList() syncs the shared RecyclerState with
 * that array. The first refresh starts autoplay and may request more items instead of notifying
 * the adapter; later refreshes notify the adapter. For circular lists, each refresh then restores
 * the scroll position kept in the data wrapper, which LoadMoreScrollListener writes when scrolling
 * stops. listConfig must be assigned before refreshList() is called.
 */
package app.listtouch;

import android.annotation.SuppressLint;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.listconfig.RecyclerViewAttributes;
import app.listconfig.RecyclerViewEvents;

import com.jd.lib.ttt.elbetix.viewholder.ViewHolderRunnable;
import com.jd.silk.api.TNDataWrapper;
import com.jd.silk.view.list.TNRecyclerView;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.utils.TaroNativeUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Controller that wires the RecyclerView adapter and refreshes the list.
 */
public final class ListController {

    public final TNContext context;
    public final ItemAdapter adapter;
    public final TNRecyclerView recyclerView;

    public LinearLayoutManager layoutManager;
    public final SparseArray<View> children = new SparseArray<>();
    public RecyclerViewEvents autoScroll;
    public boolean fetchPending = true;

    public final AtomicBoolean firstLayout = new AtomicBoolean(true);
    public final ViewHolderRunnable loadMoreTask = new ViewHolderRunnable(this, 6);
    public RecyclerViewAttributes listConfig;
    public final RecyclerState state;
    public PagerSnapHelper snapHelper;
    public LoadMoreScrollListener scrollListener;
    public final ScrollHelper scrollHelper;

    public ListController(TNContext context, TNRecyclerView recyclerView, RecyclerState state) {
        this.recyclerView = recyclerView;
        this.context = context;
        this.state = state;
        this.scrollHelper = new ScrollHelper(context, recyclerView, state);
        this.adapter = new ItemAdapter(context, children);
        this.recyclerView.setAdapter(adapter);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshList() {
        int currentSize = children.size();
        state.size = currentSize;
        state.itemBound = 1;
        state.lastItemBound = state.itemBound;

        // Only the first call takes this branch, because compareAndSet flips the flag atomically.
        if (firstLayout.compareAndSet(true, false)) {
            if (listConfig.autoplay && children.size() > 1) {
                state.playControl.start();
            }
            // Requests loadBufferSize more items under buildId when fewer than dataSize are held.
            if (listConfig != null && children.size() < listConfig.dataSize) {
                context.fetchRecyclerItems(listConfig.buildId, listConfig.loadBufferSize);
            }
        } else {
            adapter.notifyDataSetChanged();
        }

        state.lastSize = state.size;
        if (listConfig.isCircular) {
            TNDataWrapper dataWrapper = context.getDataWrapper();
            if (dataWrapper != null && layoutManager != null) {
                Pair pair = dataWrapper.getListInfo(listConfig.refId);
                if (pair == null) {
                    layoutManager.scrollToPositionWithOffset(0, 0);
                } else {
                    // A saved position past the end falls back: with 5 children and saved position
                    // 7, it goes to 4 when listOffset() is true, and to firstPageSize otherwise.
                    if ((int) pair.first >= children.size()) {
                        int position = TaroNativeUtils.listOffset() ? children.size() - 1 : listConfig.firstPageSize;
                        layoutManager.scrollToPositionWithOffset(position, 0);
                    } else {
                        // pair.first is the position and pair.second the pixel offset of the first
                        // visible item.
                        layoutManager.scrollToPositionWithOffset((int) pair.first, (int) pair.second);

                    }
                }
            }
        }
    }
}
