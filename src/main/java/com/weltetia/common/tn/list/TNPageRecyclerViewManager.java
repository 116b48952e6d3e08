/*
 * Builds and configures a paged, staggered-grid list view for the TN view framework and answers
 * script commands sent to it. createViewInstanceWithTag reuses the weakly held view if it is still
 * alive, or else builds a new one. It registers a RecyclerViewState under the list's refId in the
 * shared RecyclerViewStateRegistry and attaches a PageController. updateProperties then copies
 * parsed attributes and events onto the view, controller and adapter, installs the layout manager,
 * sticky header and scroll listener, and refreshes the data by a diff or a full reload.
 * receiveCommand routes script commands to lookups of visible positions and cell bounds, and to
 * method calls on child cards. destroy removes the registry entry again, using the cache id stored
 * as a view tag.
 */
package com.weltetia.common.tn.list;

import app.sylanix.CashierUtils2;
import app.list.diff.ListDiffCallback;
import app.tn.scroll.PageController;
import app.tn.scroll.PageScrollListener;
import app.tn.scroll.RecyclerViewState;
import app.tn.scroll.RecyclerViewStateRegistry;
import app.tn.scroll.TNRecyclerAdapter;
import ui.sticky.StickyHeaderHelper;
import tn.pagerecycler.PageRecyclerViewAttributes;
import tn.pagerecycler.PageRecyclerViewEvents;
import tn.pagerecycler.PageRecyclerViewProperty;
import tn.pagerecycler.PageRecyclerViewStyles;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jd.silk.base.attribute.BaseViewStyles;
import com.jd.silk.base.manager.TNViewManager;
import com.jd.taronative.R;
import com.jd.taronative.api.TNMutableConfig;
import com.jd.taronative.base.TNContext;
import com.weltetia.common.tn.list.entity.DataEntity;
import app.tn.scroll.JsResultCallback;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TNPageRecyclerViewManager extends TNViewManager<TNPageRecyclerView, PageRecyclerViewProperty> {

    private static final String TAG = "TNPageRecyclerViewManager";

    /**
     * Set through setWeakRef; createViewInstanceWithTag returns the referenced view while it is
     * still reachable and builds a fresh view only after it has been collected.
     */
    private WeakReference<TNPageRecyclerView> weakRef;

    @Override
    public int getCode() {
        return 14;
    }

    public void setWeakRef(WeakReference<TNPageRecyclerView> weakRef) {
        this.weakRef = weakRef;
    }

    @NonNull
    @Override
    public TNPageRecyclerView createViewInstance(@NonNull TNContext tnContext, PageRecyclerViewProperty property) {
        return null;
    }

    @Override
    public TNPageRecyclerView createViewInstanceWithTag(int nodeID, @NonNull TNContext context, PageRecyclerViewProperty property) {
        // The attributes' refId serves both as the view tag and as the key into
        // RecyclerViewStateRegistry.states.
        String cacheId = ((PageRecyclerViewAttributes) property.getAttributes()).refId;
        Context realContext = context.getContext();
        // A view cannot be built without an Android Context, so creation fails loudly rather than
        // returning null.
        if (realContext == null) {
            throw new IllegalArgumentException("create TNRecyclerView fail! context is null");
        }
        TNPageRecyclerView recyclerView = null;
        if (weakRef != null) {
            recyclerView = weakRef.get();
        }
        // 弱引用已被回收时重新创建
        if (recyclerView == null) {
            recyclerView = new TNPageRecyclerView(realContext);
        }

        // The tag is how removeStateCache later finds the registry key, so it must be set before
        // the state is registered.
        recyclerView.setTag(R.id.tn_page_list_cache_id, cacheId);
        RecyclerViewState recyclerViewState = new RecyclerViewState();
        recyclerViewState.recyclerView = recyclerView;

        String parentRefId = context.getParentRLRefId();
        recyclerViewState.parentRLRefId = parentRefId;
        recyclerViewState.refId = ((PageRecyclerViewAttributes) property.getAttributes()).refId;
        // With a null refId nothing is registered, and removeStateCache then finds a null tag and
        // removes nothing.
        if (cacheId != null) {
            RecyclerViewStateRegistry.states.put(cacheId, recyclerViewState);
        }

        // The controller receives the same state object that went into the registry, so both refer
        // to one shared instance.
        PageController controller = new PageController(context, recyclerView, recyclerViewState);
        // The framework node id becomes the adapter's pageId.
        controller.adapter.pageId = nodeID;
        recyclerView.setRecyclerControl(controller);
        return recyclerView;
    }

    @Override
    public void destroy(TNPageRecyclerView view) {
        if (view != null) {
            // Only the registry entry is cleared here; the view itself is not detached or reset.
            removeStateCache(view);
        }
    }

    @Override
    public PageRecyclerViewProperty parseData(TNContext tnContext, JSONObject json) {
        PageRecyclerViewProperty property = new PageRecyclerViewProperty(json);
        property.parseProperty(tnContext);
        return property;
    }

    @Override
    public void receiveCommand(TNPageRecyclerView nativeView, String commandName, TNContext context, JSONArray args) {
        if (commandName == null) {
            return;
        }

        // Only "triggerEvent", "getCellRect" and "getVisibleItems" are handled; any other name
        // falls through without a callback.
        switch (commandName) {
            case "triggerEvent":
                dealChildProcessor(nativeView, args);
                break;
            case "getCellRect":
                getCellRect(nativeView, context, args);
                break;
            case "getVisibleItems":
                getVisibleItems(nativeView, context, args);
                break;
            default:
                new StringBuilder("ref cmd:").append(commandName).append(" not found!");
                break;
        }
    }

    @Override
    public void updateProperties(TNContext tnContext, TNPageRecyclerView view, PageRecyclerViewProperty property, boolean autoUpdate) {
        if (view == null) {
            return;
        }

        // The freshly parsed property replaces the view's previous property, styles, attrs and
        // events wholesale on every update.
        view.property = property;
        view.styles = (PageRecyclerViewStyles) property.getStyles();
        view.attrs = (PageRecyclerViewAttributes) property.getAttributes();
        view.events = (PageRecyclerViewEvents) property.getEvents();
        BaseViewStyles viewStyles = view.styles;
        if (viewStyles != null) {
            int backgroundColor = viewStyles.backgroundColor;
            view.setBackgroundColor(backgroundColor);
        }

        PageController controller = view.controller;
        TNPageRecyclerView recyclerView = controller.recyclerView;

        // The controller's config is re-read from the view on each update, so the adapter and the
        // scroll listener below always see the latest attributes and events.
        controller.refreshConfig = recyclerView.getAttrs();
        controller.eventConfig = recyclerView.getEvents();

        PageRecyclerViewAttributes pageRecyclerViewAttributes = controller.refreshConfig;
        TNRecyclerAdapter adapter = controller.adapter;
        adapter.attrs = pageRecyclerViewAttributes;
        adapter.config = controller.eventConfig;
        if (pageRecyclerViewAttributes != null) {
            TNPageStaggeredGridLayoutManager staggeredGridLayoutManager;

            controller.pageParams.attrs = pageRecyclerViewAttributes;

            // The layout manager is created on the first update with attributes and then kept. A
            // later spanCount change, say from 2 to 3, therefore does not rebuild the grid,
            // although adapter.spanCount below is updated to 3.
            if (controller.staggeredLayoutManager == null) {
                staggeredGridLayoutManager = new TNPageStaggeredGridLayoutManager(pageRecyclerViewAttributes.spanCount,
                        StaggeredGridLayoutManager.VERTICAL);
                staggeredGridLayoutManager.scrollEnabled = true;
                controller.staggeredLayoutManager = staggeredGridLayoutManager;
                recyclerView.setLayoutManager(staggeredGridLayoutManager);
            }

            staggeredGridLayoutManager = controller.staggeredLayoutManager;
            // Scrolling can be turned on or off on any update, unlike the span count.
            if (staggeredGridLayoutManager instanceof TNPageStaggeredGridLayoutManager) {
                ((TNPageStaggeredGridLayoutManager) staggeredGridLayoutManager).scrollEnabled = controller.refreshConfig.scrollEnable;
            }
            DataEntity data = pageRecyclerViewAttributes.data;
            adapter.dataStore.adapter = adapter;
            adapter.data = data;
            DataEntity pendingEntity = adapter.pendingEntity;
            // pendingEntity holds the data from the previous update. On the first update it is
            // null and the adapter does a full notifyDataSetChanged. Later updates diff the old
            // list against the new one, with move detection on, and send item-level inserts,
            // removals, moves and changes to the proxy's listUpdateCallback.
            if (pendingEntity != null) {
                List<DataEntity.ListBean> oldList = pendingEntity.list;
                List<DataEntity.ListBean> newList = data.list;
                ListDiffCallback dataStoreProxy = adapter.dataStoreProxy;
                dataStoreProxy.oldList = oldList;
                dataStoreProxy.newList = newList;
                System.currentTimeMillis();
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(dataStoreProxy, true);
                System.currentTimeMillis();
                diffResult.dispatchUpdatesTo(dataStoreProxy.listUpdateCallback);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Saves this update's data as the baseline for the next diff; the diff only works if
            // this runs after the dispatch above.
            adapter.pendingEntity = data;
            adapter.spanCount = pageRecyclerViewAttributes.spanCount;
        }

        // Sticky headers and scroll events are wired only when an events config is present.
        if (controller.eventConfig != null) {
            StickyHeaderHelper stickyHeaderHelper;
            PageScrollListener pageScrollListener;

            PageRecyclerViewAttributes attributes = controller.refreshConfig;
            if (attributes != null) {
                // The helper is created at most once; setting stickyHeader back to false later
                // leaves the existing helper and the adapter's headerInfo in place.
                if (attributes.stickyHeader && controller.stickyHeader == null) {
                    stickyHeaderHelper = new StickyHeaderHelper(recyclerView, adapter, recyclerView, recyclerView.getHeaderHost());
                    controller.stickyHeader = stickyHeaderHelper;
                    stickyHeaderHelper.orientation = RecyclerView.VERTICAL;
                    adapter.headerInfo = stickyHeaderHelper;
                }
            }

            // The listener is added only once, so repeated updates do not stack several scroll
            // listeners on the view.
            if (controller.scrollListener == null) {
                pageScrollListener = new PageScrollListener(controller, controller.context, controller.eventConfig, recyclerView);
                controller.scrollListener = pageScrollListener;
                recyclerView.addOnScrollListener(pageScrollListener);
            }

            // Both the adapter and the existing listener get the newest events config, because the
            // listener keeps the config it was built with otherwise.
            adapter.config = controller.scrollListener.eventConfig = controller.eventConfig;
        }

    }

    @Override
    public void updateSize(TNContext context, TNPageRecyclerView view, int x, int y, int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        if (view == null) {
            return;
        }

        // The view's updateSize takes width and height first and x and y after, unlike this
        // method's own parameter order.
        view.updateSize(width, height, x, y, marginLeft, marginTop, marginRight, marginBottom);
    }

    /**
     * Returns adapter positions, or null if the view is null or any Throwable occurs. All four
     * values stay -1 when the layout manager is neither a LinearLayoutManager nor a
     * TNPageStaggeredGridLayoutManager, for example before the first updateProperties.
     */
    private VisiblePositions getVisibleItemsInner(TNPageRecyclerView recyclerView) {
        if (recyclerView == null) {
            return null;
        }

        try {
            JSONObject obj = new JSONObject();

            int firstVisible, firstFullyVisible, lastVisible, lastFullyVisible;
            firstVisible = firstFullyVisible = lastVisible = lastFullyVisible = -1;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                firstFullyVisible = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                lastFullyVisible = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            } else if (layoutManager instanceof TNPageStaggeredGridLayoutManager) {
                StaggeredGridLayoutManager pageStaggeredGridLayoutManager = (TNPageStaggeredGridLayoutManager) layoutManager;
                int[] first = pageStaggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                int[] last = pageStaggeredGridLayoutManager.findLastVisibleItemPositions(null);
                int[] firstFully = pageStaggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null);
                int[] lastFully = pageStaggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
                // A staggered grid reports one position per span, so the span arrays are reduced
                // to single first and last values with CashierUtils2.
                firstVisible = CashierUtils2.minOf(first);
                lastVisible = CashierUtils2.maxOf(last);
                firstFullyVisible = CashierUtils2.minOf(firstFully);
                lastFullyVisible = CashierUtils2.maxOf(lastFully);
            }
            obj.put("firstVisible", firstVisible);
            obj.put("firstFullyVisible", firstFullyVisible);
            obj.put("lastVisible", lastVisible);
            obj.put("lastFullyVisible", lastFullyVisible);
            VisiblePositions positions = new VisiblePositions();
            positions.firstVisible = firstVisible;
            positions.firstFullyVisible = firstFullyVisible;
            positions.lastVisible = lastVisible;
            positions.lastFullyVisible = lastFullyVisible;
            return positions;
        } catch (Throwable throwable) {
            new StringBuilder("getVisibleItemsInner:").append(throwable.getCause());
        }

        return null;
    }

    /**
     * Holds the first and last visible and fully visible adapter positions; -1 means the value
     * could not be found.
     */
    public static final class VisiblePositions {

        public int firstVisible;

        public int firstFullyVisible;

        public int lastVisible;

        public int lastFullyVisible;
    }

    private void removeStateCache(TNPageRecyclerView recyclerView) {
        Object cacheId = recyclerView.getTag(R.id.tn_page_list_cache_id);
        if (cacheId != null) {
            // The cast holds because createViewInstanceWithTag stores the refId String under this
            // tag.
            RecyclerViewState remove = RecyclerViewStateRegistry.states.remove((String) cacheId);
        }
    }


    /**
     * des[0] is the JS method name, des[1] is the container id of the target card, and any further
     * entries are passed on as method arguments. The call goes only to the first visible card
     * whose id matches, and nothing happens if there is none.
     */
    private void dealChildProcessor(TNPageRecyclerView recyclerView, JSONArray des) {
        if (des == null || des.length() < 2) {
            return;
        }

        String methodName = des.optString(0);
        String templateKey = des.optString(1);
        if (templateKey == null) {
            return;
        }

        // Only cells between the visible positions are searched, so a matching card that is
        // scrolled off screen is never reached.
        VisiblePositions visibleItemsInner = getVisibleItemsInner(recyclerView);
        if (visibleItemsInner == null) {
            return;
        }
        int length = des.length();

        // With exactly two entries there are no arguments, so the overload without params is used.
        if (length == 2) {//只传递了方法名
            TNPageRecyclerContainer child = findFirstTargetContainer(recyclerView, visibleItemsInner, templateKey);
            if (child == null) {
                return;
            }
            child.getCardContainer().executeJSMethod(methodName, new JsResultCallback(), 30, 30);
        } else {
            TNPageRecyclerContainer child = findFirstTargetContainer(recyclerView, visibleItemsInner, templateKey);
            if (child == null) {
                return;
            }
            // Arguments are shifted down by two: for ["refresh","cardA",1,"x"], params becomes
            // [1,"x"].
            Object[] params = new Object[des.length() - 2];
            for (int i = 2; i < des.length(); i++) {
                Object opt = des.opt(i);
                int index = i - 2;
                params[index] = opt;
            }
            child.getCardContainer().executeJSMethod(methodName, new JsResultCallback(), 30, 30, params);
        }
    }

    /**
     * Scans from firstVisible to lastVisible inclusive and returns the first container whose id
     * equals templateKey. TextUtils.equals also treats two null ids as equal.
     */
    private TNPageRecyclerContainer findFirstTargetContainer(TNPageRecyclerView recyclerView, VisiblePositions visibleItemsInner, String templateKey) {
        // An inverted range means nothing is visible to search.
        if (visibleItemsInner.firstVisible > visibleItemsInner.lastVisible) {
            return null;
        }
        int start = visibleItemsInner.firstVisible;
        for (int position = start; position <= visibleItemsInner.lastVisible; ++position) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
            // Positions without a laid-out ViewHolder, or whose item view is not a
            // TNPageRecyclerContainer, are skipped rather than ending the search.
            if (viewHolder == null) {
                continue;
            }
            if (!(viewHolder.itemView instanceof TNPageRecyclerContainer)) {
                continue;
            }
            TNPageRecyclerContainer recyclerContainer = (TNPageRecyclerContainer) viewHolder.itemView;
            String containerId = recyclerContainer.getContainerId();
            if (TextUtils.equals(containerId, templateKey)) {
                return (TNPageRecyclerContainer) viewHolder.itemView;
            }
        }
        return null;
    }


    /**
     * args[0] must be an object with "position", which defaults to 0, and args[1] is the callback
     * id. Negative positions and cells that are not laid out produce no callback.
     */
    private void getCellRect(TNPageRecyclerView recyclerView, TNContext context, JSONArray des) {
        if (recyclerView == null) {
            return;
        }

        if (des == null || des.length() <= 0) {
            return;
        }

        JSONObject params = des.optJSONObject(0);
        if (params == null) {
            return;
        }

        // A params object without "position", such as {}, targets cell 0.
        int cellPosition = params.optInt("position", 0);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        if (cellPosition < 0) {
            return;
        }

        Rect rect = new Rect();
        // findViewByPosition only finds cells that are currently laid out, so off-screen positions
        // return without a callback.
        View cellView = layoutManager.findViewByPosition(cellPosition);
        if (cellView == null) {
            return;
        }
        // getHitRect gives the cell's bounds in the list's coordinates, its place in the list.
        cellView.getHitRect(rect);

        // 调用 JS  的回调
        JSONObject json = new JSONObject();
        try {
            json.put("left", rect.left);
            json.put("right", rect.right);
            json.put("top", rect.top);
            json.put("bottom", rect.bottom);
            // The callback id comes from des[1] and falls back to 0 when that entry is missing or
            // is not a number.
            context.bridgeCallBack(des.optInt(1), json);
        } catch (JSONException e) {
            new StringBuilder("getCellRect:").append(e.getMessage());
        }
    }


    /**
     * Unlike getCellRect, the callback id here is des[0], and a callback is sent even when
     * positions are unknown.
     */
    private void getVisibleItems(TNPageRecyclerView recyclerView, TNContext nativeContext, JSONArray des) {
        if (recyclerView == null) {
            return;
        }

        if (nativeContext == null) {
            return;
        }

        if (des == null || des.length() <= 0) {
            return;
        }

        try {
            JSONObject json = new JSONObject();
            // A null result, from a null view or an exception, leaves all four values at -1, so
            // the script still gets an answer.
            VisiblePositions visibleItemsInner = getVisibleItemsInner(recyclerView);

            int firstVisible, firstFullyVisible, lastVisible, lastFullyVisible;
            firstVisible = firstFullyVisible = lastVisible = lastFullyVisible = -1;

            if (visibleItemsInner != null) {
                firstVisible = visibleItemsInner.firstVisible;
                lastVisible = visibleItemsInner.lastVisible;
                firstFullyVisible = visibleItemsInner.firstFullyVisible;
                lastFullyVisible = visibleItemsInner.lastFullyVisible;
            }

            json.put("firstVisible", firstVisible);
            json.put("firstFullyVisible", firstFullyVisible);
            json.put("lastVisible", lastVisible);
            json.put("lastFullyVisible", lastFullyVisible);

            // 回调
            nativeContext.bridgeCallBack(des.optInt(0), json);
        } catch (Throwable e) {
            new StringBuilder("getVisibleItems:").append(e.getCause());
        }
    }

    /**
     * 设置可变配置，并标记 TNView 已挂载
     */
    private void updateChildProcessor(TNContext tnContext) {
        if (tnContext == null) {
            return;
        }

        // Once the attach status is set, the call returns early, so the config is applied at most
        // once per context.
        if (tnContext.getRecyclerAttachStatus()) { // 已经设置过了
            return;
        }

        // The builder sets no options, so this installs a default TNMutableConfig.
        TNMutableConfig config = new TNMutableConfig.Builder()
                .build();
        tnContext.setMutableConfig(config);

        //TNView已经设置完毕
        tnContext.setTNViewAttachStatus(true);
    }

}
