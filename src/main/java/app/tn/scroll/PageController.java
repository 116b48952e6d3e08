/*
 * Wires a paged recycler view to its adapter and holds the helpers that PageScrollListener drives
 * while scrolling. The constructor builds a TNRecyclerAdapter from the context and view state and
 * installs it. It also creates an edge fling helper and a top fling helper on the same view, and
 * the remaining public fields stay null until set. The query methods read the adapter's ref-id and
 * parent view lookups and the state's parentRLRefId, and the listener uses them to pick a fling
 * helper.
 */
package app.tn.scroll;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.tn.scroll2.PageScroller;
import app.tn.scroll2.PageTouchHelper;
import tn.pagerecycler.PageRecyclerViewAttributes;
import tn.pagerecycler.PageRecyclerViewEvents;
import ui.sticky.StickyHeaderHelper;

import com.jd.taronative.base.TNContext;
import com.weltetia.common.tn.list.TNPageRecyclerView;
import com.weltetia.common.tn.list.TNPageStaggeredGridLayoutManager;

public final class PageController {

    public final TNPageRecyclerView recyclerView;
    public final TNContext context;
    public final RecyclerViewState pageParams;
    public final TNRecyclerAdapter adapter;
    public PageRecyclerViewEvents eventConfig;
    public PageRecyclerViewAttributes refreshConfig;
    public final PageTouchHelper edgeFlingHelper;
    public final PageScroller topFlingHelper;
    public PageScrollListener scrollListener;
    public StickyHeaderHelper stickyHeader;
    public TNPageStaggeredGridLayoutManager staggeredLayoutManager;

    public PageController(
             TNContext context,
             TNPageRecyclerView recyclerView,
             RecyclerViewState recyclerViewState
    ) {
        this.recyclerView = recyclerView;
        this.context = context;
        this.pageParams = recyclerViewState;
        adapter = new TNRecyclerAdapter(context,pageParams);
        recyclerView.setAdapter(adapter);
        // Items may draw through the padding, and no overscroll glow or stretch is shown at the
        // ends.
        recyclerView.setClipToPadding(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        edgeFlingHelper = new PageTouchHelper(recyclerView);
        topFlingHelper = new PageScroller(recyclerView);
    }

    /**
     * Acts only for index 0 with an adapter set, and scrolls the adapter's ref-id view rather than
     * this recycler; a null lookup is ignored.
     */
    public final void scrollToTop(int positionIndex) {
        RecyclerView pageRecyclerView = recyclerView;
        if ((pageRecyclerView.getAdapter() == null)) {
            return;
        }
        if (positionIndex == 0) {
            TNPageRecyclerView refIdView = ((TNRecyclerAdapter) pageRecyclerView.getAdapter()).findRefIdView();
            if ((refIdView) != null) {
                refIdView.scrollToPosition(0);
            }
        }
    }

    /**
     * The exact negation of isTemplateIdEmpty on the same field.
     */
    public final boolean hasTemplateId() {
        return  (!TextUtils.isEmpty(this.pageParams.parentRLRefId));
    }

    public final boolean hasAdapterContent() {
        TNRecyclerAdapter adapter = this.adapter;
        boolean hasRef = (adapter.findRefIdView()) != null;
        boolean hasParent = (adapter.findParentView()) != null;
        boolean validAdapter =(hasRef || hasParent);
        return validAdapter;
    }

    public final boolean isTemplateIdEmpty() {
        return  (TextUtils.isEmpty(this.pageParams.parentRLRefId));
    }
}
