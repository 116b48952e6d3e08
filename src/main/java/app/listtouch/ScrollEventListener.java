/*
 * Base scroll listener that turns RecyclerView callbacks into events posted through the context:
 * scroll-state changes, scroll metrics in dp, and changes in the visible item range. Each handler
 * wraps its work in a try block and reports any Throwable through reportError instead of letting
 * it reach RecyclerView. The visible-range handler also writes the first visible position into the
 * shared RecyclerState, which AutoScrollController reads as its next starting point. It caches the
 * last range so that repeated callbacks with the same range post nothing.
 */
package app.listtouch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listconfig.RecyclerViewEvents;

import com.jd.taronative.R;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.utils.RenderExceptionReporter;
import com.jd.taronative.utils.TaroNativeUtils;

import org.json.JSONObject;

/**
 * Listens to RecyclerView scroll events and dispatches configured callbacks.
 */
public class ScrollEventListener extends RecyclerView.OnScrollListener {

    public final TNContext context;
    public final RecyclerState state;
    public final long viewId;
    /**
     * Cache of the last seen visible range and item count, used to skip unchanged callbacks.
     */
    public int lastFullyVisibleFirst;
    public int lastFullyVisibleLast;
    public int lastVisibleFirst;
    public int lastVisibleLast;
    public int lastSize;
    /**
     * May be null, in which case no events are posted but visible positions are still tracked.
     */
    public RecyclerViewEvents eventConfig;


    public ScrollEventListener(TNContext context, RecyclerViewEvents eventConfig, RecyclerState state, long viewId) {
        this.eventConfig = eventConfig;
        this.context = context;
        this.state = state;
        this.viewId = viewId;
    }

    public final void reportError(String info, Throwable e) {
        // Prefixes the message with a fixed tag before sending it with code 663.
        info = "TNRecyclerScrollImpl" + info;
        RenderExceptionReporter.sendRenderException(context, 663, "eventCallback", "componentLogicError", info, e);
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
                                     int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        try {
            if (eventConfig == null || eventConfig.onScrollStateChange == null) {
                return;
            }
            // state.scrollType is 1 after a stop and 2 during autoplay, as set by
            // AutoScrollController; its default is -1.
            int scrollType = state.scrollType;
            // The very first callback takes the type from the autoplay attribute instead, then
            // clears the flag so this happens once per state.
            if (state.initialScrollType) {
                if (state.attrs.autoplay) {
                    scrollType = 2;
                } else {
                    scrollType = 1;
                }
                state.initialScrollType = false;
            }

            JSONObject jsonObject = new JSONObject();
            // newState is one of RecyclerView's SCROLL_STATE values: 0 idle, 1 dragging, 2
            // settling.
            jsonObject.put("state", newState);
            jsonObject.put("scrollType", scrollType);

            context.postEventWithParam(viewId, eventConfig.onScrollStateChange, jsonObject);

        } catch (Throwable e) {
            e.getMessage();
            reportError("dealScrollStateChangedEvent exception", e);
        }

    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView,
                           int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        try {
            if (eventConfig != null && eventConfig.onScroll != null) {
                int computeHorizontalScrollOffset = recyclerView.computeHorizontalScrollOffset();
                int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                float computeHorizontalScrollExtent = recyclerView.computeHorizontalScrollExtent();
                float computeVerticalScrollExtent = recyclerView.computeVerticalScrollExtent();
                float computeHorizontalScrollRange = recyclerView.computeHorizontalScrollRange();
                float computeVerticalScrollRange = recyclerView.computeVerticalScrollRange();
                // Deltas and offsets are converted from px to dp, and a zero value skips the
                // conversion.
                float offsetX = dx == 0 ? 0 : TaroNativeUtils.px2dip((float) dx);
                float offsetY = dy == 0 ? 0 : TaroNativeUtils.px2dip((float) dy);
                float scrollX = computeHorizontalScrollOffset == 0 ? 0 : TaroNativeUtils.px2dip(computeHorizontalScrollOffset);
                float scrollY = computeVerticalScrollOffset == 0 ? 0 : TaroNativeUtils.px2dip(computeVerticalScrollOffset);
                // Maximum travel is range minus extent: a range of 3000 px and an extent of 1000
                // px allow 2000 px of scroll.
                float maxDistanceX = TaroNativeUtils.px2dip(computeHorizontalScrollRange - computeHorizontalScrollExtent);
                float maxDistanceY = TaroNativeUtils.px2dip(computeVerticalScrollRange - computeVerticalScrollExtent);
                float proportionX = 0;
                float proportionY = 0;
                // Content that fits the viewport has zero travel, so the proportion stays 0
                // instead of dividing by zero; otherwise scrollY 500 dp of 1000 dp gives 0.5.
                if (maxDistanceX != 0) {
                    proportionX = scrollX / maxDistanceX;
                }
                if (maxDistanceY != 0) {
                    proportionY = scrollY / maxDistanceY;
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("offsetX", offsetX);
                jsonObject.put("offsetY", offsetY);
                jsonObject.put("scrollX", scrollX);
                jsonObject.put("scrollY", scrollY);
                jsonObject.put("maxDistanceX", maxDistanceX);
                jsonObject.put("maxDistanceY", maxDistanceY);
                jsonObject.put("proportionX", proportionX);
                jsonObject.put("proportionY", proportionY);

                context.postEventWithParam(viewId, eventConfig.onScroll, jsonObject);
            }

        } catch (Throwable e) {
            e.getMessage();
            reportError("dealScrollEvent exception", e);
        }

        // A separate try block, so a failure while building the scroll event does not stop
        // visibility tracking.
        try {
            JSONObject jsonObject = new JSONObject();

            // Assumes a LinearLayoutManager and an ItemAdapter; any other type throws
            // ClassCastException, which the catch reports.
            LinearLayoutManager lineManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            ItemAdapter adapter = (ItemAdapter) recyclerView.getAdapter();
            if (lineManager != null && adapter != null) {
                int firstFullyVisible = lineManager.findFirstCompletelyVisibleItemPosition();
                int lastFullyVisible = lineManager.findLastCompletelyVisibleItemPosition();
                int firstVisible = lineManager.findFirstVisibleItemPosition();
                int lastVisible = lineManager.findLastVisibleItemPosition();
                int currentSize = adapter.children.size();

                // Positions are -1 (NO_POSITION) when nothing is laid out.
                if (firstVisible < 0 || lastVisible < 0) {
                    return;
                }

                // Skips the event when both ranges and the item count are unchanged since the
                // cache was last updated.
                if (firstVisible == lastVisibleFirst
                        && lastVisible == lastVisibleLast
                        && firstFullyVisible == lastFullyVisibleFirst
                        && lastFullyVisible == lastFullyVisibleLast
                        && currentSize == lastSize) {
                    return;
                }

                // The cache is refreshed before the callback check, so tracking continues without
                // a listener.
                lastVisibleFirst = firstVisible;
                lastVisibleLast = lastVisible;
                lastFullyVisibleFirst = firstFullyVisible;
                lastFullyVisibleLast = lastFullyVisible;
                lastSize = currentSize;

                // Both positions follow the first visible item; autoplay adds autoplayCount to
                // virtualPosition for its next target.
                state.realPosition = firstVisible;
                state.virtualPosition = firstVisible;

                jsonObject.put("firstFullyVisible", firstFullyVisible);
                jsonObject.put("lastFullyVisible", lastFullyVisible);
                jsonObject.put("firstVisible", firstVisible);
                jsonObject.put("lastVisible", lastVisible);
                if (eventConfig == null || eventConfig.onVisibleChanged == null) {
                    return;
                }
                // Uses the id stored in the view's tag rather than the viewId field.
                long viewId = (long) recyclerView.getTag(R.id.tn_view_id);
                context.postEventWithParam(viewId, eventConfig.onVisibleChanged, jsonObject);

            }
        } catch (Throwable e) {

            e.getMessage();
            reportError(" dealVisibleChanged exception", e);
        }
    }


}
