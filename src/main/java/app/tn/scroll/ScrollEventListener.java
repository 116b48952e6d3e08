/*
 * Base scroll listener that turns RecyclerView callbacks into template events posted through the
 * context, keyed by the view's tn_view_id tag. State changes post the raw state and derive
 * scroll-start and scroll-end from the previous state. Each scroll frame runs an exposure pass
 * that calls each visible card's pending appear handlers once. It then posts offset and proportion
 * data in dp, reports changed visible ranges, and asks for more items near the end. Each posted
 * event is sent only when its handler name in eventConfig is set.
 */
package app.tn.scroll;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.sylanix.CashierUtils2;
import app.tn.visibility.VisibilityTracker;
import tn.pagerecycler.PageRecyclerViewEvents;

import com.jd.silk.api.TNDataWrapper;
import com.jd.taronative.R;
import com.jd.taronative.api.config.TemplateConfig;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.utils.TaroNativeUtils;
import com.weltetia.common.tn.list.TNPageRecyclerContainer;
import com.weltetia.common.tn.list.TNPageRecyclerView;
import com.weltetia.common.tn.list.TNPageStaggeredGridLayoutManager;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ScrollEventListener extends RecyclerView.OnScrollListener {

    public PageRecyclerViewEvents eventConfig;
    public final TNContext context;
    public final VisibilityTracker visibilityTracker;
    /**
     * Held weakly so the listener does not keep the view alive; the posts that use it first check
     * it is still there.
     */
    public final WeakReference<TNPageRecyclerView> recyclerRef;
    /**
     * The first four and itemCount cache the last range sent by dispatchVisibleChange;
     * lastLoadCount is the item count at which loadMore was last posted.
     */
    public int firstVisible, firstFullyVisible, lastVisible, lastFullyVisible, lastLoadCount = 0, itemCount;
    /**
     * Last state seen; it starts at 0, RecyclerView's SCROLL_STATE_IDLE, so the first movement
     * counts as a start.
     */
    public int scrollState;

    public ScrollEventListener(
            TNContext context,
            PageRecyclerViewEvents eventConfig,
            TNPageRecyclerView recyclerView
    ) {
        this.eventConfig = eventConfig;
        this.context = context;
        VisibilityTracker tracker = new VisibilityTracker();
        new Handler(Looper.getMainLooper());
        this.visibilityTracker = tracker;
        this.recyclerRef = new WeakReference<>(recyclerView);
    }


    /**
     * Posts onVisibleChanged only when some of the five values differ from the cached ones; since
     * the cache starts at zero, an all-zero first call is dropped. The cache is updated before
     * posting, so a range is not resent even if the view is already gone. itemCount takes part in
     * the comparison but is not sent.
     */
    public final void dispatchVisibleChange(int firstVisible, int lastVisible, int firstFullyVisible,
                                       int lastFullyVisible, int itemCount){
        JSONObject mParams = new JSONObject();
        if((firstVisible == this.firstVisible) && (lastVisible == this.lastVisible) &&
                (firstFullyVisible == this.firstFullyVisible) &&
                (lastFullyVisible == this.lastFullyVisible) &&
                (itemCount == this.itemCount)){
            return;
        }

        this.firstVisible = firstVisible;
        this.lastVisible = lastVisible;
        this.firstFullyVisible = firstFullyVisible;
        this.lastFullyVisible = lastFullyVisible;
        this.itemCount = itemCount;

        try {
            mParams.put("firstVisible", firstVisible);
            mParams.put("firstFullyVisible", firstFullyVisible);
            mParams.put("lastVisible", lastVisible);
            mParams.put("lastFullyVisible", lastFullyVisible);
            if (recyclerRef.get() != null) {
                long viewId = (long) recyclerRef.get().getTag(R.id.tn_view_id);
                context.postEventWithParam(viewId, eventConfig.onVisibleChanged, mParams);
            }
        } catch (JSONException exception) {
            StringBuilder sbError = new StringBuilder("dealVisibleChangedEvent:");
            sbError.append(exception.getMessage());
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);


        // 滚动状态改变
        try {
            PageRecyclerViewEvents eventConfig = this.eventConfig;
            // Any failure while building or posting is caught so the start and end checks below
            // still run.
            if ((eventConfig != null)&& (eventConfig.onScrollStateChange != null)) {
                JSONObject params = new JSONObject();
                params.put("state", newState);
                if (recyclerRef.get() != null) {
                    long viewId = (long) recyclerRef.get().getTag(R.id.tn_view_id);
                    context.postEventWithParam(viewId, eventConfig.onScrollStateChange, params);
                }
            }
        } catch (Throwable thr) {
            String errMsg = thr.getMessage();
        }

        // 滚动状态改变
        int prev = scrollState;
        scrollState = newState;

        PageRecyclerViewEvents cfg = this.eventConfig;
        // 滚动结束
        if (cfg != null && cfg.onScrollEnd != null) {
            // End fires only on a move into idle; a switch between dragging and settling posts
            // neither end nor start.
            if (prev != RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (recyclerRef.get() != null) {
                    long viewId = (long) recyclerRef.get().getTag(R.id.tn_view_id);
                    context.postEvent(viewId, cfg.onScrollEnd);
                }
            }
        }

        // 开始滚动
        if( (cfg != null) && (cfg.onScrollStart != null)) {
            // Start fires only when leaving idle.
            if (prev == RecyclerView.SCROLL_STATE_IDLE && newState != RecyclerView.SCROLL_STATE_IDLE) {
                if (recyclerRef.get() != null) {
                    long viewId = (long) recyclerRef.get().getTag(R.id.tn_view_id);
                        context.postEvent(viewId, cfg.onScrollStart);
                }
            }
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);
        // Other view types get no exposure, scroll, visibility or load events from this listener.
        if (!(rv instanceof TNPageRecyclerView)) {
            return;
        }
        TNPageRecyclerView recyclerView = (TNPageRecyclerView) rv;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm != null) {
            int start = -1, end = -1;
            if (lm instanceof LinearLayoutManager) {
                start = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
                end = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
            } else if (lm instanceof StaggeredGridLayoutManager) {
                // Each span reports its own position, so the smallest first and the largest last
                // cover all spans.
                int[] firstPos = ((StaggeredGridLayoutManager) lm).findFirstVisibleItemPositions(null);
                int[] lastPos = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
                start = CashierUtils2.minOf(firstPos);
                end = CashierUtils2.maxOf(lastPos);
            }

            // A -1 at either end skips the exposure pass.
            if (start != -1 && end != -1) {
                // The scan runs in position order and stops at the first holder with no data or
                // whose template has no appear config, so later visible items are not checked in
                // this frame.
                for (int it = start; it <= end; it++) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(it);
                    if (viewHolder instanceof ItemViewHolder) {
                        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                        TNDataWrapper dataWrapper = itemViewHolder.container3.getDataWrapper();
                        if (dataWrapper == null) {
                            break;
                        }
                        TemplateConfig folderConfig = itemViewHolder.container3.getTemplateConfig();
                        if (folderConfig != null && folderConfig.hasMtaConfig()) {
                            int finalIt = it;
                            for (TemplateConfig.AppearObserverOptionsBean option : folderConfig.appearObserverOptions) {
                                // Only options not yet fired and with zero duration run here, so
                                // the duration passed on is always 0; marking isExposed keeps
                                // later frames from firing the same option again.
                                if (!option.isExposed && option.duration == 0L) {
                                    String method = option.methodName;
                                    int observeFraction = option.threshold;
                                    long duration = (long) option.duration;
                                    TNPageRecyclerContainer container = itemViewHolder.container3;
                                    if (container.cardContainer != null && !TextUtils.isEmpty(method)) {
                                        container.cardContainer.executeJSMethod(method, new JsResultCallback(), 30, 30, observeFraction, duration, finalIt);
                                    }
                                    // Marked even when no call was made because the container or
                                    // method name was missing.
                                    option.isExposed = true;
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        }

        // 滚动事件
        try {
            PageRecyclerViewEvents cfg = this.eventConfig;
            // offsetX and offsetY carry this frame's dx and dy, and scrollX and scrollY the
            // absolute offset, all converted from px to dp, with zero kept as zero without
            // conversion.
            if ( cfg != null && cfg.onScroll != null ) {
                RecyclerView view = rv;
                int offsetX = view.computeHorizontalScrollOffset();
                int offsetY = view.computeVerticalScrollOffset();
                float contentWidth = view.computeHorizontalScrollExtent();
                float contentHeight = view.computeVerticalScrollExtent();
                float scrollWidth = view.computeHorizontalScrollRange();
                float scrollHeight = view.computeVerticalScrollRange();
                float width = (float) dx == 0.0f ? 0.0f : TaroNativeUtils.px2dip((float) dx);
                float height = (float) dy == 0.0f ? 0.0f : TaroNativeUtils.px2dip((float) dy);
                float left = (float) offsetX == 0.0f ? 0.0f : TaroNativeUtils.px2dip(offsetX);
                float top = (float) offsetY == 0.0f ? 0.0f : TaroNativeUtils.px2dip(offsetY);
                // Maximum scroll distance is range minus extent; e.g. range 3000 px and extent
                // 1000 px leave 2000 px.
                float maxWidth = (float) scrollWidth - (float) contentWidth;
                maxWidth = TaroNativeUtils.px2dip((float) maxWidth);
                float maxHeight = (float) scrollHeight - (float) contentHeight;
                maxHeight = TaroNativeUtils.px2dip((float) maxHeight);
                // Proportion is the offset over that maximum, and 0 when nothing can scroll; an
                // offset of 1000 px against 2000 px gives 0.5 when px2dip scales linearly.
                float rateX = maxWidth == 0.0f ? 0.0f : left / maxWidth;
                float rateY = maxHeight == 0.0f ? 0.0f : top / maxHeight;
                JSONObject mParams = new JSONObject();
                mParams.put("offsetX", width);
                mParams.put("offsetY", height);
                mParams.put("scrollX", left);
                mParams.put("scrollY", top);
                mParams.put("maxDistanceX", maxWidth);
                mParams.put("maxDistanceY", maxHeight);
                mParams.put("proportionX", rateX);
                mParams.put("proportionY", rateY);
                long viewId = (long) view.getTag(R.id.tn_view_id);
                context.postEventWithParam(viewId, cfg.onScroll, mParams);
            }
        } catch (Throwable thr) {
            String errMsg = thr.getMessage();
        }

        // 触底事件
        try {
            PageRecyclerViewEvents cfg = this.eventConfig;
            if ( cfg == null ) { return ;}
            TNPageRecyclerView view = recyclerView;
            int firstVisReal;
            int firstFullyVisReal ;
            int lastFullyVisReal;
            int lastVisReal;


            RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
            TNRecyclerAdapter adapter = (TNRecyclerAdapter) view.getAdapter();
            if(layoutManager == null || adapter == null ){ return ;}

            if(layoutManager instanceof LinearLayoutManager){
                lastFullyVisReal = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                lastVisReal = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                firstVisReal = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                firstFullyVisReal = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            }else if(layoutManager instanceof TNPageStaggeredGridLayoutManager){
                int[] lastRealFullyVis = ((TNPageStaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(null);
                int[] lastVisPosis = ((TNPageStaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
                int[] firstVisPosis = ((TNPageStaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                int[] firstRealFullyVis = ((TNPageStaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(null);
                firstVisReal = CashierUtils2.minOf(firstVisPosis);
                lastVisReal = CashierUtils2.maxOf(lastVisPosis);
                firstFullyVisReal = CashierUtils2.minOf(firstRealFullyVis);
                lastFullyVisReal = CashierUtils2.maxOf(lastRealFullyVis);
            }else{
                firstFullyVisReal = -1;
                lastFullyVisReal = -1;
                lastVisReal = -1;
                firstVisReal = -1;
            }


            int itemCount = adapter.getItemCount();
            if( cfg.onVisibleChanged != null){
                dispatchVisibleChange(firstVisReal,lastVisReal,
                        firstFullyVisReal,lastFullyVisReal,itemCount);
            }

            // Returns when the adapter has no items, so no load is requested for empty content.
            boolean noContent = (itemCount == 0);
            if ( noContent || (cfg.loadMore == null )) {
                return;
            }
            // True when at most four items lie past the last visible one: 20 items with last
            // visible 16 gives 4 and qualifies. With -1 from an unknown layout manager it holds
            // only for 3 items or fewer.
            boolean isBottomContent = itemCount - lastVisReal <= 4;
            // lastLoadCount blocks repeated loadMore posts while the item count is unchanged; only
            // a changed count allows another one.
            if(
                    (lastLoadCount != itemCount)
                            && isBottomContent
            ){
                // Recorded before posting, so a post that fails is not retried until the item
                // count changes.
                lastLoadCount = itemCount;
                long viewId = (long) recyclerView.getTag(R.id.tn_view_id);
                context.postEvent(viewId, cfg.loadMore);
            }
        } catch (Throwable thr) {
            String errMsg = thr.getMessage();
        }
    }

}
