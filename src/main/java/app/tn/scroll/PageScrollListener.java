/*
 * Adds sticky headers and fling hand-off between nested recycler views to the base scroll
 * listener. Each scroll frame picks the nearest sticky row at or above the first visible child and
 * re-attaches the header when that row changes. It also adds the vertical delta to one of the
 * controller's fling helpers. When scrolling goes idle at an edge, the part of the last fling not
 * yet scrolled is re-flung on another view: the page view at the bottom, or the adapter's parent
 * view at the top. The view state's template id decides which helper is used.
 */
package app.tn.scroll;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.tn.scroll2.FlingCalculator;
import app.tn.scroll2.PageScroller;
import app.tn.scroll2.PageTouchHelper;
import tn.pagerecycler.PageRecyclerViewEvents;
import ui.sticky.StickyHeaderHelper;

import com.jd.taronative.base.TNContext;
import com.weltetia.common.tn.list.TNPageRecyclerView;
import com.weltetia.common.tn.list.sticky.IStickyItemsProvider;

public final class PageScrollListener extends ScrollEventListener {

    public final PageController controller;

    public PageScrollListener(
            PageController controller,
            TNContext context,
            PageRecyclerViewEvents eventConfig,
            TNPageRecyclerView recyclerView
    ) {
        super(context, eventConfig, recyclerView);
        this.controller = controller;
    }

    @Override
    public final void onScrollStateChanged(
            @NonNull RecyclerView recyclerView,
            int nextState
    ) {
        super.onScrollStateChanged(recyclerView, nextState);
        PageController controller = this.controller;
        // Without a ref-id or parent view there is no other view to hand a fling to, so nothing is
        // tracked or flung.
        if(controller.hasAdapterContent()){

            // hasTemplateId negates this same test, so exactly one of the two branches runs.
            if (controller.isTemplateIdEmpty()) {
                PageTouchHelper flingHelper = controller.edgeFlingHelper;
                if (nextState == RecyclerView.SCROLL_STATE_IDLE) {
                    TNPageRecyclerView pageRecyclerView = flingHelper.getPageView();
                    // Hand-off happens only when the list can no longer scroll down.
                    boolean canScrollDown = flingHelper.recyclerView.canScrollVertically(1);
                    if (!canScrollDown) {
                        int activePointerId = flingHelper.activePointerId;
                        if (!(activePointerId == 0) && pageRecyclerView != null) {
                            // flingState is the vertical distance scrolled since the last reset,
                            // so this is what the fling still had to travel; e.g. a distance of
                            // 1500 after 900 px scrolled leaves 600, which is turned back into a
                            // velocity for the page view.
                            double flingDistance = FlingCalculator.splineFlingDistance(activePointerId);
                            double splineFlingDistance = flingDistance - (double) Math.abs(flingHelper.flingState);
                            if (splineFlingDistance > 0.0f) {
                                pageRecyclerView.fling(0, FlingCalculator.splineFlingVelocity(flingDistance - flingHelper.flingState));
                            }
                        }
                    }

                    // Reset on every idle state, even when nothing was flung, so the next gesture
                    // counts from zero.
                    flingHelper.flingState = 0;
                    flingHelper.activePointerId = 0;
                }
            }
            if (controller.hasTemplateId()) {
                PageScroller scrollHelper = controller.topFlingHelper;
                if (nextState == RecyclerView.SCROLL_STATE_IDLE) {
                    TNPageRecyclerView pageView = scrollHelper.recyclerView;
                    TNPageRecyclerView flingContainer = null;
                    if (pageView.getAdapter() instanceof TNRecyclerAdapter) {
                        flingContainer = ((TNRecyclerAdapter) pageView.getAdapter()).findParentView();
                    }
                    // The parent takes over only when this view is at its top.
                    boolean canScrollUp = pageView.canScrollVertically(-1);
                    if (flingContainer != null && !canScrollUp) {
                        int currentPage = scrollHelper.currentPage;
                        if (currentPage != 0) {
                            // Upward scrolling makes scrollOffset negative, so adding it removes
                            // the distance already covered; e.g. 1200 with scrollOffset -800
                            // leaves 400, flung with a negated velocity so the parent moves up.
                            double flingDistance = FlingCalculator.splineFlingDistance(currentPage);
                            double scrollOffset = flingDistance;
                            double offset = Math.abs(scrollHelper.scrollOffset);
                            double pendingFling = scrollOffset - offset;
                            if (pendingFling > 0.0) {
                                int flingVelocity = FlingCalculator.splineFlingVelocity(scrollOffset + (double)scrollHelper.scrollOffset);
                                flingContainer.fling(0, -flingVelocity);
                            }

                            // Unlike the edge helper, these are reset only when this hand-off path
                            // was reached with a nonzero currentPage.
                            scrollHelper.scrollOffset = 0;
                            scrollHelper.currentPage = 0;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onScrolled(
            @NonNull RecyclerView recyclerView,
            int horizontal,
            int vertical
    ) {
        super.onScrolled(recyclerView, horizontal, vertical);
        PageController controller = this.controller;
        StickyHeaderHelper stickyHelper = controller.stickyHeader;
        if (stickyHelper != null) {
            TNPageRecyclerView headerParent = stickyHelper.recyclerView;
            IStickyItemsProvider provider = stickyHelper.itemsProvider;
            int candidatePosition = -1;
            if (provider != null && headerParent.getChildCount() > 0) {
                int firstChildPosition = headerParent.getFirstChildPosition();
                View firstChild = headerParent.getChildAt(0);
                float firstChildOffset = stickyHelper.orientation == RecyclerView.VERTICAL
                        ? firstChild.getY()
                        : firstChild.getX();
                // If the first child's leading edge is at or past the start, the search begins one
                // row above it, else at it; e.g. first child 5 at y = -20 with row 2 sticky checks
                // 5, 4, 3, 2 and picks 2, while at y = 0 it starts at 4. Going below 0 yields -1,
                // meaning no header.
                int i = firstChildOffset >= 0 ? firstChildPosition - 1 : firstChildPosition;
                while (true) {
                    if (i < 0) {
                        candidatePosition = -1;
                        break;
                    }
                    if (provider.isRowSticky(i)) {
                        candidatePosition = i;
                        break;
                    }
                    i--;
                }

                // the first child is itself the sticky item and not scrolled off: no sticky header needed
                boolean shouldClear = false;
                if (candidatePosition != -1 &&
                        candidatePosition == headerParent.getFirstChildPosition()) {
                    View header = firstChild; // reuse firstChild as header view
                    shouldClear = true;
                    if (header != null) {
                        float headerOffset = stickyHelper.orientation == RecyclerView.VERTICAL
                                ? header.getY()
                                : header.getX();
                        shouldClear = headerOffset >= 0.0f;
                    }
                }

                if (shouldClear) {
                    candidatePosition = -1;
                }
            }

            // The header is swapped only when the chosen row changes, -1 included; failures are
            // only printed so scrolling goes on.
            if (stickyHelper.stickyPosition != candidatePosition) {
                try {
                    stickyHelper.detachHeader();
                    stickyHelper.attachHeaderAt(candidatePosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            stickyHelper.updateHeaderOffset();
        }

        // dy feeds the same helper that the idle branch reads back.
        if(controller.hasAdapterContent()){



            if (controller.isTemplateIdEmpty()) {
                controller.edgeFlingHelper.flingState += vertical;
            }
            if(controller.hasTemplateId()){
                controller.topFlingHelper.scrollOffset += vertical;
            }
        }
    }
}
