/*
 * Static helpers that a script bridge calls to read and change a RecyclerView-backed list and to
 * run a few app utilities. Each entry takes varargs: params[0] is a JSON object or JSON string,
 * turned into a JSONObject by parseJsonArg, and params[1], when it is an IBridgeCallback, receives
 * the answer. The method key in that JSON picks the operation. list_operate edits the IListOperate
 * data list and fires the matching adapter notification on the UI thread, while the visible-cell,
 * rect and scroll helpers read positions and bounds from the layout manager and views. List and
 * bounds failures are logged and sent through reportBridgeError.
 */
package com.weltetia.common.corepage.core;

import app.tn.util.AddItemAnimator;
import app.tn.util.TnErrorReporter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jd.lib.un.utils.UnAndroidUtils;
import com.jd.taronative.api.interfaces.IBridgeProcessor.IBridgeCallback;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.feedContainer.JDFeedPageConfig;
import com.weltetia.common.feedContainer.JDFeedPageContainer;
import com.weltetia.common.feedContainer.JDFeedPageParam;
import com.weltetia.common.recommend.RecommendClientMonitoring;
import com.weltetia.common.recommend.RecommendUtils;
import com.weltetia.common.recommend.RecommendViewUtil;
import com.weltetia.common.unification.dialog.UnBottomDialog;
import com.weltetia.common.utils.JDSettingUtils;
import com.weltetia.sdk.threadpool.ThreadManager;
import com.weltetia.sdk.utils.DPIUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;

import listbridge.CouponCenterDismissListener;

/**
 * Holds no state: every member is static, and the string constants serve both as bridge method
 * names and as JSON keys.
 */
public class CoreCommonUtils {

    /**
     * Key of the JSON array that json_operate hands to JSONFilterUtils.updateData together with
     * the source object.
     */
    public static final String FILTER_KEYS = "filter_keys";
    /**
     * Key of the paths array read by the single-item and batch JSON handling cases of
     * list_operate.
     */
    public static final String PATHS = "paths";
    //RecycleView操作方法
    public static final String LIST_ADD_ITEM = "list_add_item";
    public static final String LIST_REMOVE = "list_remove";
    public static final String LIST_ADD_LIST = "list_add_list";
    public static final String LIST_RANGE_REMOVE = "list_range_remove";
    public static final String LIST_CLEAR = "list_clear";
    public static final String LIST_SET = "list_set";
    public static final String LIST_INDEX_OF = "list_indexOf";
    public static final String LIST_GET_ITEM = "list_get_item";
    public static final String LIST_ITEM_JSON_HANDLE = "list_item_json_handle";
    public static final String LIST_BATCH_ITEM_JSON_HANDLE = "list_batch_item_json_handle";
    public static final String LIST_GET_SIZE = "list_getSize";
    //跟干预刷新相关
    public static final String LIST_REFRESH_ALL = "list_refresh_all";
    public static final String LIST_REFRESH_ITEM_CHANGED = "list_refresh_item_changed";
    public static final String LIST_REFRESH_RANGE_CHANGED = "list_refresh_range_changed";
    public static final String LIST_REFRESH_ITEM_REMOVED = "list_refresh_item_removed";
    public static final String LIST_REFRESH_RANGE_REMOVED = "list_refresh_range_removed";
    public static final String LIST_REFRESH_ITEM_INSERT = "list_list_refresh_item_insert";
    public static final String LIST_REFRESH_RANGE_INSERT = "list_refresh_range_insert";
    //获取可见Cell范围*
    public static final String LIST_GET_VISIBLE_CELL_RANGE = "get_visible_cell_range";
    //获取可见Cell元素列表*
    public static final String LIST_VISIBLE_CELLS = "get_visible_cells";
    //获取RecycleView布局位置*
    public static final String LIST_GET_LIST_RECT = "get_list_rect";
    //获取Cell位置大小*
    public static final String LIST_GET_CELL_RECT = "get_cell_rect";
    public static final String LIST_SCROLL_TO_POS = "list_scroll_to_pos";

    /**
     * JSON keys read from each request. method picks the operation and data carries the payload
     * for createItem, createList and indexOf. index, getIndex, fromIndex and toIndex carry
     * positions, and a missing position reads as -1.
     */
    public static final String METHOD = "method";
    public static final String DATA = "data";
    public static final String INDEX = "index";
    public static final String GET_INDEX = "getIndex";
    public static final String FROM_INDEX = "fromIndex";
    public static final String TO_INDEX = "toIndex";
    /**
     * Same strings that showFeedPageLayer reads, as literals, from its data object.
     */
    public static final String TN_MODEL = "tnModel";
    public static final String TN_PAGE_BUNDLE_ID = "tnPageBundleId";
    //获取native视频播放开关状态
    public static final String TNC_GET_VIDEO_PLAY_SWITCH = "get_video_play_switch";

    /**
     * Parses the request on the calling thread, then hands the method name, list view, parsed
     * JSON, optional callback and list operations to a CouponCenterDismissListener runnable on the
     * activity's UI thread. Nothing is posted when params are empty or unparseable, the method is
     * blank, or the activity has been collected. listOperate may be null, as it is when the
     * shorter overload is used.
     */
    public static <T> void list_view_operate(WeakReference<Activity> activityWeakReference, RecyclerView recyclerView, IListOperate<T> listOperate, Object... params) {
        TncLog.logI("CoreCommonUtils","list_view_operate---");
        JSONObject jsonObject = null;
        IBridgeCallback bridgeCallback = null;
        try {
            if (params != null && params.length > 0) {
                jsonObject = parseJsonArg(params[0]);
                TncLog.logI("CoreCommonUtils","list_view_operate---jsonObject---" + (jsonObject == null ? "" : jsonObject.toString()));
                if (params.length > 1 && (params[1] instanceof IBridgeCallback)) {
                    bridgeCallback = (IBridgeCallback) params[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (jsonObject == null) {
            return;
        }
        // optString yields an empty string for a missing method, so the call stops here before the
        // activity is looked up.
        String method = jsonObject.optString(METHOD);
        TncLog.logI("CoreCommonUtils","list_view_operate---method---" + method);
        if (TextUtils.isEmpty(method)) {
            return;
        }

        // Through the weak reference, a collected activity yields null and the request is dropped.
        Activity activity = null;
        if (activityWeakReference != null) {
            activity = activityWeakReference.get();
        }
        if (activity == null) {
            return;
        }
        // runOnUiThread runs the task at once when already on the UI thread; otherwise it posts
        // the task to that thread.
        activity.runOnUiThread(new CouponCenterDismissListener(method, recyclerView, jsonObject, bridgeCallback, listOperate));
    }



    /**
     * Two-argument form. With no list operations and no request JSON, each element carries only
     * index and pct.
     */
    public static <T> void list_visible_cells(RecyclerView recyclerView, IBridgeCallback bridgeCallback) {
        list_visible_cells(recyclerView, null, null, bridgeCallback);
    }
    /**
     * @param recyclerView: 列表
     * @param listOperate: 列表数据操作
     * @param jsonObject: 请求参数
     * @param bridgeCallback: 回调
     * @description: 获取可见元素列表，有操作返回具体数据
     */
    public static <T> void list_visible_cells(RecyclerView recyclerView, IListOperate<T> listOperate, JSONObject jsonObject, IBridgeCallback bridgeCallback) {
        // Answers with an array of {index, pct[, cellData]} for every bound cell between the first
        // and last visible adapter positions that is at least partly exposed. Without a list view
        // or a callback nothing is computed.
        if (recyclerView == null || bridgeCallback == null) {
            return;
        }
        try{
            // A -1 from either helper, for example with no layout manager or no laid-out children,
            // answers with an empty array.
            int firstPos = getFirstVisibleItemPos(recyclerView);
            int lastPos = getLastVisibleItemPos(recyclerView);
            if (firstPos == -1 || lastPos == -1) {
                bridgeCallback.call(new JSONArray());
                return;
            }
            JSONArray list = new JSONArray();
            // The range is inclusive. For a staggered grid it runs from the lowest first position
            // to the highest last position across spans, so a position with no bound holder is
            // skipped.
            for (int i = firstPos; i <= lastPos; i++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder == null || holder.itemView == null) {
                    continue;
                }
                // The exposure share is clamped to 0..1 and only a positive share is kept. For
                // example, 1.3 becomes 1.0, and -0.2 becomes 0 and is dropped. NaN survives both
                // clamps because Math.min and Math.max return NaN, but it fails the > 0 test and
                // is dropped too.
                double pct = RecommendViewUtil.getCurrentExpoPercent(holder.itemView);
                pct = Math.min(pct, 1.0);
                pct = Math.max(pct, 0.0);
                if (!(pct > 0)) {
                    continue;
                }
                // Each element holds the adapter position under index and the clamped share under
                // pct.
                JSONObject element = new JSONObject();
                element.put(INDEX, i);
                element.put("pct", pct);
                // cellData is attached only when the request has data.readkeys and list operations
                // exist. An empty object returned by getValuesFromItem is still attached.
                if (jsonObject != null) {
                    JSONObject dataJson = jsonObject.optJSONObject(DATA);
                    //如果有 readkeys 则返回数据
                    if (dataJson != null && dataJson.has("readkeys") && listOperate != null) {
                        JSONObject cellData = getValuesFromItem(dataJson, listOperate, i);
                        if (cellData != null) {
                            element.put("cellData", cellData);
                        }
                    }
                }
                list.put(element);
            }
            bridgeCallback.call(list);
        }catch (Exception e){
            // On failure the error is logged and reported, and the callback still receives an
            // empty array. A failure in that fallback call is only logged.
            TncLog.logE("","list_visible_cells error:" + e.getMessage());
            reportBridgeError(recyclerView.getContext(), "list_visible_cells", e.getMessage());
            try {
                bridgeCallback.call(new JSONArray());
            } catch (Exception e2){
                TncLog.logE("","list_visible_cells callback error:" + e2.getMessage());
            }
        }
    }

    /**
     * Returns the smallest first-visible adapter position. It returns -1 when the view, its layout
     * manager or a position is unavailable, or when the manager is of another type. In a staggered
     * grid each span reports its own first position, so spans reporting [3, 1] give 1.
     */
    public static int getFirstVisibleItemPos(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return -1;
        }
        RecyclerView.LayoutManager linearLayoutManager = recyclerView.getLayoutManager();
        if (null == linearLayoutManager) {
            return -1;
        }

        if (linearLayoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) linearLayoutManager;
            int[] lastVisibleItemPositions = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
            int index = -1;
            if (lastVisibleItemPositions != null && lastVisibleItemPositions.length > 0) {
                int position = lastVisibleItemPositions[0];
                for (int value : lastVisibleItemPositions) {
                    if (value < position) {
                        position = value;
                    }
                }
                index = position;
            }
            return index;
        } else if (linearLayoutManager instanceof GridLayoutManager) {
            GridLayoutManager mGridLayoutManagers = (GridLayoutManager) linearLayoutManager;
            return mGridLayoutManagers.findFirstVisibleItemPosition();
        } else if (linearLayoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) linearLayoutManager;
            return mLinearLayoutManager.findFirstVisibleItemPosition();
        }
        return -1;
    }

    /**
     * Mirror of getFirstVisibleItemPos that takes the largest value across spans. Spans reporting
     * [7, 9] give 9, so the two helpers together bound every visible cell.
     */
    public static int getLastVisibleItemPos(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return -1;
        }
        RecyclerView.LayoutManager linearLayoutManager = recyclerView.getLayoutManager();
        if (null == linearLayoutManager) {
            return -1;
        }
        if (linearLayoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) linearLayoutManager;
            int[] lastVisibleItemPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            int index = -1;
            if (lastVisibleItemPositions != null && lastVisibleItemPositions.length > 0) {
                int position = lastVisibleItemPositions[0];
                for (int value : lastVisibleItemPositions) {
                    if (value > position) {
                        position = value;
                    }
                }
                index = position;
            }
            return index;
        } else if (linearLayoutManager instanceof GridLayoutManager) {
            GridLayoutManager mGridLayoutManagers = (GridLayoutManager) linearLayoutManager;
            return mGridLayoutManagers.findLastVisibleItemPosition();
        } else if (linearLayoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) linearLayoutManager;
            return mLinearLayoutManager.findLastVisibleItemPosition();
        }
        return -1;
    }

    /**
     * @param dataJson: 含readkeys与headerCount的参数
     * @param listOperate: 列表数据操作
     * @param cellIndex: cell位置
     * @description: 按readkeys从对应cell数据中取值
     */
    public static <T> JSONObject getValuesFromItem(JSONObject dataJson, IListOperate<T> listOperate, int cellIndex) {
        // Copies the keys listed in readkeys from one cell's item JSON into a new object. Adapter
        // positions count header cells that are not in the data list, so headerCount is subtracted
        // first: cell 5 with headerCount 2 reads item 3. Empty key names and keys the item lacks
        // are skipped. Errors are logged and whatever was copied so far is returned, so the result
        // is null only when dataJson or listOperate is null.
        if (dataJson == null || listOperate == null) {
            return null;
        }
        JSONObject cellData = new JSONObject();
        try{
            JSONObject item = null;
            int headerCount = 0;
            if (dataJson.has("headerCount")) {
                headerCount = dataJson.optInt("headerCount");
            }
            item = listOperate.get_item(cellIndex - headerCount);
            if (dataJson.has("readkeys")) {
                JSONArray keys = dataJson.optJSONArray("readkeys");
                if (keys != null && keys.length() > 0) {
                    for (int i = 0; i < keys.length(); i++) {
                        String key = keys.optString(i);
                        if (!key.isEmpty()) {
                            if (item.has(key)) {
                                cellData.put(key, item.opt(key));
                            }
                        }
                    }
                }
            }

        }catch (Exception e){
            TncLog.logE("","getValuesFromKeys error:" + e.getMessage());
        }
        return cellData;
    }

    /**
     * Answers with getViewBounds of the item view at the request's index. When the index is
     * missing or negative, or that position has no view holder (such as a cell scrolled off
     * screen), it returns without calling back.
     */
    public static void get_cell_rect(RecyclerView recyclerView, JSONObject jsonObject, IBridgeCallback bridgeCallback) {
        if (recyclerView == null || jsonObject == null ||bridgeCallback == null) {
            return;
        }
        int index = jsonObject.optInt(INDEX, -1);
        if (index < 0) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(index);
        if (viewHolder == null) {
            return;
        }
        View view = viewHolder.itemView;
        try {
            bridgeCallback.call(getViewBounds(view));
        } catch (JSONException e) {
            TncLog.logE("","list_get_rect error:" + e.getMessage());
            reportBridgeError(recyclerView.getContext(), "list_get_rect", e.getMessage());
        }
    }

    /**
     * Answers with the list view's own bounds. Unlike get_cell_rect, a JSON failure here still
     * calls back, with an empty object, before the error is reported.
     */
    public static void get_list_rect(RecyclerView recyclerView,  IBridgeCallback bridgeCallback) {
        TncLog.logI("CoreCommonUtils","list_view_operate---" + "get_list_rect---" + "recyclerView=" + recyclerView + " callback=" + bridgeCallback);
        if (recyclerView == null ||bridgeCallback == null) {
            return;
        }
        try {
            JSONObject jsonObject = getViewBounds(recyclerView);
            TncLog.logI("CoreCommonUtils","get_list_rect :" + jsonObject);
            bridgeCallback.call(jsonObject);
        } catch (JSONException e) {
            TncLog.logE("CoreCommonUtils","get_list_rect error:" + e.getMessage());
            bridgeCallback.call(new JSONObject());
            reportBridgeError(recyclerView.getContext(), LIST_GET_LIST_RECT, e.getMessage());
        }
    }

    /**
     * Builds left, top, right, bottom, width and height from the view's on-screen position, each
     * converted from pixels by DPIUtil.px2dip. visibleWidth and visibleHeight are added only when
     * getGlobalVisibleRect reports some part of the view visible, so a fully hidden view lacks
     * those keys. Returns null for a null view.
     */
    public static JSONObject getViewBounds(View view) throws JSONException{
        if (view == null) {
            return null;
        }
        int[] coordinates = new int[2];
        view.getLocationOnScreen(coordinates);
        JSONObject viewPosition = new JSONObject();
        viewPosition.put("left", DPIUtil.px2dip(view.getContext(), coordinates[0]));
        viewPosition.put("top", DPIUtil.px2dip(view.getContext(), coordinates[1]));
        // right and bottom are summed in pixels before conversion: a view at x 100 px that is 300
        // px wide gets right from 400 px.
        viewPosition.put("right", DPIUtil.px2dip(view.getContext(), coordinates[0] + view.getWidth()));
        viewPosition.put("bottom", DPIUtil.px2dip(view.getContext(), coordinates[1] + view.getHeight()));
        viewPosition.put("width", DPIUtil.px2dip(view.getContext(), view.getWidth()));
        viewPosition.put("height", DPIUtil.px2dip(view.getContext(), view.getHeight()));
        Rect visibleRect = new Rect();
        if (view.getGlobalVisibleRect(visibleRect)) {
            viewPosition.put("visibleHeight", DPIUtil.px2dip(view.getContext(), visibleRect.height()));
            viewPosition.put("visibleWidth", DPIUtil.px2dip(view.getContext(), visibleRect.width()));
        }
        return viewPosition;
    }

    /**
     * Sends a custom monitoring record with a fixed business id, the bridge method as event name,
     * page "tnc", and the message under bridgeException. A null or empty message sends nothing.
     * The first parameter is used as the Context for the report.
     */
    public static void reportBridgeError(Context activityWeakReference, String method, String errorMsg) {
        if(!TextUtils.isEmpty(errorMsg)){
            BizMonitorParam monitorParam = new BizMonitorParam();
            monitorParam.bizId = "447";
            monitorParam.eventName = method;
            monitorParam.page ="tnc";
            HashMap<String, String> errorInfo = new HashMap<>();
            errorInfo.put("bridgeException", errorMsg);
            JDReportInterface.reportCustomData(activityWeakReference, monitorParam, errorInfo);
        }
    }

    /**
     * Runs the whole request in one UI-thread task. It parses params, takes the live data list
     * from IListOperate, applies the method named in the JSON and fires the matching adapter
     * notification, optionally answering through params[1]. Each data change is followed in the
     * same task by its notification. An exception inside a case is logged and reported under the
     * method name.
     */
    public static <T> void list_operate(WeakReference<Activity> activityWeakReference, IListOperate<T> listOperate, Object... params) {
        TncLog.logI("CoreCommonUtils","list_operate----");
        if (activityWeakReference.get() == null ) {
            return;
        }
        activityWeakReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = null;
                IBridgeCallback bridgeCallback = null;
                try {
                    if (params != null && params.length > 0) {
                        jsonObject = parseJsonArg(params[0]);
                        if (params.length > 1 && (params[1] instanceof IBridgeCallback)) {
                            bridgeCallback = (IBridgeCallback) params[1];
                            JSONObject funCallBack = new JSONObject();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // A null request or null list operations ends the request silently. No early
                // return in this method sends a callback.
                if (jsonObject == null || listOperate == null) {
                    return;
                }
                // Edits go straight into the list returned by getDataList, and the notify calls
                // that follow describe those edits to the adapter.
                List dataList = listOperate.getDataList();
                if (dataList == null) {
                    return;
                }

                String method = jsonObject.optString(METHOD);
                JSONObject dataJson = jsonObject.optJSONObject(DATA);
                // The activity is checked again because it may have been collected between posting
                // and running.
                if (activityWeakReference.get() == null || TextUtils.isEmpty(method)) {
                    return;
                }
                try {
                    int index;
                    switch (method) {
                        case LIST_ADD_ITEM:
                            Object addItem = listOperate.createItem(dataJson);
                            if (addItem == null) {
                                return;
                            }
                            // An index of -1 (missing) appends and notifies one inserted row at
                            // the end. An index of 0..size inserts at that position and also marks
                            // every later row as changed. With 4 items and index 1, the list grows
                            // to 5, row 1 is reported inserted and rows 1..4 are reported changed
                            // (start 1, count 4). Any other index leaves the list unchanged.
                            index = jsonObject.optInt(INDEX, -1);
                            if (index == -1) {
                                dataList.add(addItem);
                                int insertPosition = dataList.size() - 1;
                                listOperate.notifyItemRangeInserted(insertPosition, 1);
                            } else if (index >= 0 && index <= dataList.size()) {
                                dataList.add(index, addItem);
                                listOperate.notifyItemInserted(index);
                                //从index到最后面的元素都需要notifyItemRangeChanged更新
                                listOperate.notifyItemRangeChanged(index, dataList.size() - index);
                            }
                            break;
                        case LIST_ADD_LIST:
                            List itemList = listOperate.createList(dataJson);
                            int indexAdd= jsonObject.optInt(INDEX, -1);
                            if (itemList == null || itemList.isEmpty()) {
                                return;
                            }
                            // The view's current animator and clip flags are captured before
                            // setAddItemAnimator may replace them, so closeItemAnimator can put
                            // them back.
                            boolean useDefaultAnimation = true;
                            RecyclerView.ItemAnimator itemAnimator = null;
                            RecyclerView recyclerView = listOperate.getRecyclerView();
                            boolean clipChildren = true;
                            boolean clipToPadding = true;
                            if (recyclerView != null){
                                itemAnimator = recyclerView.getItemAnimator();
                                clipChildren = recyclerView.getClipChildren();
                                clipToPadding = recyclerView.getClipToPadding();
                            }
                            // A true result means aniAttributes installed a custom animator. Both
                            // the success path and the out-of-range return below then schedule
                            // closeItemAnimator with the saved values.
                            useDefaultAnimation = setAddItemAnimator(jsonObject, recyclerView);

                            // With 5 items, indexAdd 2 and 3 new items, the list grows to 8. Rows
                            // 2..4 are reported inserted and the 3 rows shifted to 5..7 are
                            // reported changed. Appending, or inserting at size, reports no
                            // changed rows.
                            if(indexAdd == -1){
                                int startPosition = dataList.size();
                                dataList.addAll(itemList);
                                listOperate.notifyItemRangeInserted(startPosition, itemList.size());
                            } else if(indexAdd >= 0 && indexAdd <= dataList.size()){
                                dataList.addAll(indexAdd, itemList);
                                listOperate.notifyItemRangeInserted(indexAdd, itemList.size());
                                if(dataList.size() - indexAdd - itemList.size() > 0){
                                    listOperate.notifyItemRangeChanged(indexAdd + itemList.size(),dataList.size() - indexAdd - itemList.size());
                                }
                            }else{
                                if(useDefaultAnimation){
                                    closeItemAnimator(recyclerView, clipChildren, clipToPadding, itemAnimator, jsonObject);
                                }
                                return;
                            }
                            if(useDefaultAnimation){
                                closeItemAnimator(recyclerView, clipChildren, clipToPadding, itemAnimator, jsonObject);
                            }
                            break;
                        case LIST_REMOVE:
                            index = jsonObject.optInt(INDEX, -1);
                            // Valid indexes are 0..size-1. Anything else, including a missing
                            // index, is ignored.
                            if (index < 0 || index >= dataList.size()) {
                                return;
                            }
                            dataList.remove(index);
                            listOperate.notifyItemRemoved(index);
                            break;
                        case LIST_RANGE_REMOVE:
                            int fromIndex = jsonObject.optInt(FROM_INDEX, -1);
                            int toIndex = jsonObject.optInt(TO_INDEX, -1);
                            // fromIndex is inclusive and toIndex exclusive, and the range must be
                            // non-empty. fromIndex 2 with toIndex 5 removes items 2, 3 and 4 and
                            // notifies 3 removed rows starting at 2.
                            if (fromIndex < 0 || toIndex <= fromIndex || toIndex > dataList.size()) {
                                return;
                            }
                            // subList(...).clear() removes the whole range from the backing list
                            // in one step.
                            dataList.subList(fromIndex, toIndex).clear();
                            listOperate.notifyItemRangeRemove(fromIndex, toIndex - fromIndex);
                            break;
                        case LIST_CLEAR:
                            dataList.clear();
                            listOperate.notifyDataSetChanged();
                            break;
                        case LIST_SET:
                            index = jsonObject.optInt(INDEX, -1);
                            // The new item is built before the index check, so createItem runs
                            // even when the index is then rejected.
                            Object setItem = listOperate.createItem(dataJson);
                            if (index < 0 || index >= dataList.size() || setItem == null) {
                                return;
                            }
                            // Replaces the item in place and refreshes only that row, so the list
                            // size does not change.
                            dataList.set(index, (T) setItem);
                            listOperate.notifyItemChanged(index);
                            break;
                        case LIST_INDEX_OF:
                            // indexOf receives the data payload, and its result is passed back
                            // unchanged.
                            int result = listOperate.indexOf(dataJson);
                            if (bridgeCallback != null) {
                                bridgeCallback.call(result);
                            }
                            break;
                        case LIST_GET_ITEM:
                            // Reads the getIndex key, not index. An out-of-range value returns
                            // without calling back.
                            int getIndex = jsonObject.optInt(GET_INDEX, -1);
                            if (getIndex < 0 || getIndex >= dataList.size()) {
                                return;
                            }
                            JSONObject item = listOperate.get_item(getIndex);
                            if (bridgeCallback != null) {
                                bridgeCallback.call(item);
                            }
                            break;
                        case LIST_ITEM_JSON_HANDLE:
                            // Only a missing index (-1) stops this case. The item JSON and the
                            // paths array go to JSONFilterUtils.updateData, and its result is
                            // returned.
                            int index2 = jsonObject.optInt(INDEX, -1);
                            if (index2 == -1) {
                                return;
                            }
                            JSONObject itemJson = listOperate.get_item(index2);
                            JSONArray paths = jsonObject.optJSONArray(PATHS);
                            Object itemResult = JSONFilterUtils.updateData(itemJson, paths);
                            if (bridgeCallback != null) {
                                bridgeCallback.call(itemResult);
                            }
                            break;
                        case LIST_BATCH_ITEM_JSON_HANDLE:
                            int fromIndex2 = jsonObject.optInt(FROM_INDEX, -1);
                            int toIndex2 = jsonObject.optInt(TO_INDEX, -1);
                            // fromIndex is inclusive and toIndex exclusive, so fromIndex 1 with
                            // toIndex 3 handles items 1 and 2. When both are missing, the whole
                            // list is handled. An empty result, such as from an empty list or
                            // equal indexes, sends no callback.
                            if (fromIndex2 > toIndex2 || toIndex2 > dataList.size()) {
                                return;
                            }
                            JSONArray paths2 = jsonObject.optJSONArray(PATHS);
                            JSONArray batchResult = new JSONArray();
                            //fromIndex与toIndex都为-1时处理全部数据
                            if (fromIndex2 == -1 && toIndex2 == -1)  {
                                for (int i = 0; i < dataList.size(); i++) {
                                    JSONObject batchItem = listOperate.get_item(i);
                                    batchResult.put(JSONFilterUtils.updateData(batchItem, paths2));
                                }
                            } else {
                                for (int i = fromIndex2; i < toIndex2; i++) {
                                    JSONObject batchItem = listOperate.get_item(i);
                                    batchResult.put(JSONFilterUtils.updateData(batchItem, paths2));
                                }
                            }
                            if (batchResult != null && batchResult.length() != 0) {
                                if (bridgeCallback != null) {
                                    bridgeCallback.call(batchResult);
                                }
                            }
                            break;
                        case LIST_GET_SIZE:
                            if (bridgeCallback != null) {
                                bridgeCallback.call(dataList.size());
                            }
                            break;
                        case LIST_REFRESH_ALL:
                            listOperate.notifyDataSetChanged();
                            break;
                        case LIST_REFRESH_ITEM_CHANGED:
                            int refreshIndex = jsonObject.optInt(INDEX, -1);
                            if (refreshIndex < 0 || refreshIndex >= dataList.size()) {
                                return;
                            }
                            listOperate.notifyItemChanged(refreshIndex);
                            break;
                        // Range refreshes use the same half-open rule as range removal: fromIndex
                        // 0 with toIndex 3 refreshes 3 rows starting at 0.
                        case LIST_REFRESH_RANGE_CHANGED:
                            int fromIndex1 = jsonObject.optInt(FROM_INDEX, -1);
                            int toIndex1 = jsonObject.optInt(TO_INDEX, -1);
                            if (fromIndex1 < 0 || toIndex1 <= fromIndex1 || toIndex1 > dataList.size()) {
                                return;
                            }
                            listOperate.notifyItemRangeChanged(fromIndex1, toIndex1 - fromIndex1);
                            break;
                        case LIST_REFRESH_ITEM_REMOVED:
                            index = jsonObject.optInt(INDEX, -1);
                            if (index < 0 || index >= dataList.size()) {
                                return;
                            }
                            listOperate.notifyItemRemoved(index);
                            break;
                        case LIST_REFRESH_RANGE_REMOVED:
                            int fromIndex3 = jsonObject.optInt(FROM_INDEX, -1);
                            int toIndex3 = jsonObject.optInt(TO_INDEX, -1);
                            if (fromIndex3 < 0 || toIndex3 <= fromIndex3 || toIndex3 > dataList.size()) {
                                return;
                            }
                            listOperate.notifyItemRangeRemove(fromIndex3, toIndex3 - fromIndex3);
                            break;
                        case LIST_REFRESH_ITEM_INSERT:
                            // An insert refresh accepts index == size, the slot just past the last
                            // item.
                            int insertIndex = jsonObject.optInt(INDEX, -1);
                            if (insertIndex < 0 || insertIndex > dataList.size()) {
                                return;
                            }
                            listOperate.notifyItemInserted(insertIndex);
                            break;
                        case LIST_REFRESH_RANGE_INSERT:
                            int fromIndex4 = jsonObject.optInt(FROM_INDEX, -1);
                            int toIndex4 = jsonObject.optInt(TO_INDEX, -1);
                            // Unlike the other range checks, toIndex may equal fromIndex here,
                            // which gives a zero-count insert notification.
                            if (fromIndex4 < 0 || toIndex4 < fromIndex4 || toIndex4 > dataList.size()) {
                                return;
                            }
                            listOperate.notifyItemRangeInserted(fromIndex4, toIndex4 - fromIndex4);
                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                    // Failures inside a case are logged and reported under the method name, and no
                    // callback is sent.
                    TncLog.logE("","list_operate_error  " + "method:" + method + "  error:" + e.getMessage());
                    reportBridgeError(activityWeakReference.get(), method, e.getMessage());
                }
            }
        });
    }

    /**
     * Answers with first and last visible adapter positions, each -1 when unknown. A staggered
     * grid gives the minimum and maximum across spans.
     */
    public static void list_visible_rect(RecyclerView recyclerView, IBridgeCallback bridgeCallback) {
        if (recyclerView == null || bridgeCallback == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("first", getFirstVisibleItemPos(recyclerView));
            jsonObject.put("last", getLastVisibleItemPos(recyclerView));
            bridgeCallback.call(jsonObject);
        } catch (Exception e) {
            TncLog.logE("","list_visible_rect error:" + e.getMessage());
            reportBridgeError(recyclerView.getContext(), "list_visible_rect", e.getMessage());
        }
    }

    /**
     * Applies the request's filter_keys array to sourceJson through JSONFilterUtils.updateData and
     * calls back with the result. A missing or empty filter_keys array returns without calling
     * back. Any throwable, errors included, is printed and swallowed.
     */
    public static void json_operate(JSONObject sourceJson, Object... params) {
        IBridgeCallback bridgeCallback = null;
        JSONObject jsonObject = null;
        try {
            if (params != null && params.length > 0) {
                jsonObject = parseJsonArg(params[0]);
                if (params.length > 1 && (params[1] instanceof IBridgeCallback)) {
                    bridgeCallback = (IBridgeCallback) params[1];
                }
            }
            if (jsonObject == null) {
                return;
            }
            JSONArray filterKeys = jsonObject.optJSONArray(FILTER_KEYS);
            if (filterKeys == null || filterKeys.length() == 0) {
                return;
            }
            Object response = JSONFilterUtils.updateData(sourceJson, filterKeys);
            if (bridgeCallback != null) {
                bridgeCallback.call(response);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Overload without list operations. It forwards requests with listOperate set to null.
     */
    public static void list_view_operate(WeakReference<Activity> activityWeakReference, RecyclerView recyclerView, Object... params) {
        list_view_operate(activityWeakReference, recyclerView, null, params);
    }

    /**
     * Accepts a JSON string, which is parsed into a new JSONObject, or a JSONObject, which is
     * returned as the same instance. A malformed string or any other type, including null, gives
     * null.
     */
    public static JSONObject parseJsonArg(Object args) {
        if (args instanceof String) {
            try {
                return new JSONObject((String) args);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        if (args instanceof JSONObject) {
            return (JSONObject) args;
        }
        return null;
    }

    /**
     * 读取JDMobileConfig配置并回调
     */
    public static void mobile_config(Object... params){
        // Reads s0, s1 and s2 from the request, with missing ones as empty strings, and passes the
        // JDMobileConfig value for that triple to the callback. The lookup runs even when no
        // callback is given.
        try {
            if (params != null && params.length > 0) {
                JSONObject jsonObject = parseJsonArg(params[0]);
                if (jsonObject == null) {
                    return;
                }
                String s0 = jsonObject.optString("s0");
                String s1 = jsonObject.optString("s1");
                String s2 = jsonObject.optString("s2");
                String config = JDMobileConfig.getInstance().getConfig(s0, s1, s2);
                if (params.length > 1 && (params[1] instanceof IBridgeCallback)) {
                    IBridgeCallback bridgeCallback = (IBridgeCallback) params[1];
                    if (bridgeCallback != null) {
                        bridgeCallback.call(config);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 通过反射读写对象属性
     */
    public static Object processJsonCommandReflect(Object obj, JSONObject json) {
        // Reads or writes one field of obj named by the field key, with action "get" or "set"
        // compared ignoring case. getDeclaredField looks only at obj's own class, not its
        // superclasses, and setAccessible lets private fields through. get returns the field
        // value. set returns true after writing and false when null would go into a primitive.
        // Every other outcome returns null, including an unknown action, a missing field or a
        // failed conversion.
        if (obj == null || json == null) return null;
        String action = json.optString("action", "");
        String fieldName = json.optString("field", "");
        if (action.isEmpty() || fieldName.isEmpty()) return null;

        try {
            Class<?> clazz = obj.getClass();
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true); // 绕过private

            if ("get".equalsIgnoreCase(action)) {
                return field.get(obj);
            } else if ("set".equalsIgnoreCase(action)) {
                // Only an absent value key gives Java null here. A JSON null arrives as
                // JSONObject.NULL and goes through the conversions below.
                Object value = json.has("value") ? json.get("value") : null;
                // 类型转换（这里只做基础适配）
                Class<?> fieldType = field.getType();
                if (value == null) {
                    if (!fieldType.isPrimitive()) {
                        field.set(obj, null);
                        return true;
                    }
                    // 基本类型不能被null赋值
                    return false;
                }
                // 类型自动转换
                if (fieldType == int.class || fieldType == Integer.class) {
                    value = value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
                } else if (fieldType == long.class || fieldType == Long.class) {
                    value = value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
                } else if (fieldType == double.class || fieldType == Double.class) {
                    value = value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
                } else if (fieldType == float.class || fieldType == Float.class) {
                    value = value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString());
                } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                    value = value instanceof Boolean ? value : Boolean.parseBoolean(value.toString());
                } else if (fieldType == String.class) {
                    value = value.toString();
                    // 其他类型：直接set（适用于对象类型或已是合适类型）
                }

                field.set(obj, value);
                return true;
            }
        } catch (NoSuchFieldException e) {
            System.err.println("No such field: " + fieldName);
        } catch (IllegalAccessException e) {
            System.err.println("Illegal access for field: " + fieldName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 将给定的RecycleView滚动至指定位置
    public static void listScrollToPos(RecyclerView recyclerView, JSONObject jsonObject) {
        // Reads index (default -1, which scrollToIndex rejects), animation (default false) and
        // scrollPosition (default -1) from the request.
        if (recyclerView == null || jsonObject == null) {
            return;
        }
        int index = jsonObject.optInt(INDEX, -1);
        boolean animation = jsonObject.optBoolean("animation");
        int scrollPosition = jsonObject.optInt("scrollPosition", -1);
        scrollToIndex(recyclerView, index, animation, scrollPosition);
    }

    /**
     * Does nothing unless an adapter exists and 0 <= index < itemCount. With scrollPosition 0 it
     * stops any fling and pins the item to the start edge with offset 0 on a linear or staggered
     * manager. With any other value it scrolls smoothly when animation is set; otherwise it jumps
     * with scrollToPosition, which only brings the item into view.
     */
    public static void scrollToIndex(RecyclerView recyclerView, int index, boolean animation, int scrollPosition) {
        if (recyclerView == null || recyclerView.getAdapter() == null) return;
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (index < 0 || index >= itemCount) return;
        if (scrollPosition == 0) {
            recyclerView.stopScroll();
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                llm.scrollToPositionWithOffset(index, 0);
                return;
            } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                sglm.scrollToPositionWithOffset(index, 0);
                return;
            } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager glm = (GridLayoutManager) recyclerView.getLayoutManager();
                glm.scrollToPositionWithOffset(index, 0);
                return;
            }
        } else {
            if (animation) {
                recyclerView.smoothScrollToPosition(index);
                return;
            }
        }
        // Reached with scrollPosition 0 only when the layout manager is none of the checked types.
        recyclerView.scrollToPosition(index);
    }

    /**
     * @param recyclerView: 需要修改的RecyclerView
     * @description: 延时恢复RecyclerView原有的动画与裁剪设置
     */
    public static void closeItemAnimator(RecyclerView recyclerView, boolean clipChildren, boolean clipToPadding, RecyclerView.ItemAnimator itemAnimator, JSONObject jsonObject) {
        // Waits the request's duration plus 200 ms, then puts back the clip flags and item
        // animator that the caller passed in. duration defaults to 200, which gives 400 ms in all.
        // Nothing is scheduled if the view or jsonObject is null.
        if (recyclerView == null || jsonObject == null) {
            return;
        }
        int duration = jsonObject.optInt("duration", 200);
        // postDelayed runs the restore on the view's UI thread.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setClipToPadding(clipToPadding);
                recyclerView.setClipChildren(clipChildren);
                recyclerView.setItemAnimator(itemAnimator);
            }
        }, duration+200);
    }

    /**
     * Dispatches utility methods by the method key and always returns null; answers go only
     * through the callback. An unknown or blank method, or unparseable params, does nothing.
     */
    public static Object util(WeakReference<Activity> activityWeakReference, Object[] params){
        JSONObject jsonObject = null;
        IBridgeCallback bridgeCallback = null;
        if (params != null && params.length > 0) {
            jsonObject = parseJsonArg(params[0]);
            if (params.length > 1 && (params[1] instanceof IBridgeCallback)) {
                bridgeCallback = (IBridgeCallback) params[1];
            }
        }
        if (jsonObject == null) {
            return null;
        }
        String method = jsonObject.optString(METHOD);
        if (TextUtils.isEmpty(method)) {
            return null;
        }
        switch (method){
            case TNC_GET_VIDEO_PLAY_SWITCH:
                //发送native视频播放开关状态
                JSONObject switchJson = new JSONObject();
                try {
                    switchJson.put("canWifiPlay", JDSettingUtils.isWifiVideoAutoPlay());
                    switchJson.put("can4gPlay", JDSettingUtils.isMobileVideoAutoPlay());
                } catch (JSONException e) {
                    TnErrorReporter.INSTANCE.reportError(new JSONException("getWifiVideoAutoPlay config error!"));
                }
                if (bridgeCallback != null) {
                    bridgeCallback.call(switchJson);
                }
                break;
            case "showFeedPageLayer":
                // The feed layer needs a live activity, so a missing one ends the call.
                if (activityWeakReference == null || activityWeakReference.get() == null) {
                    return null;
                }
                showFeedPageLayer(activityWeakReference.get(),jsonObject);
                break;
            default:
                break;
        }
        return null;
    }
    /**
     * Opens a bottom dialog hosting a feed page container built from the request's data object.
     * When RecommendUtils.isSubThread is false, it re-posts itself to ThreadManager.light(), so
     * the responseData string is parsed there. It then switches to the activity's UI thread to
     * build the config, parameters and dialog. It needs non-empty data, tnModel, tnPageBundleId
     * and responseData, and otherwise returns silently.
     */
    public static void showFeedPageLayer(final Activity activity, JSONObject jsonObject){

        if (activity == null){
            return;
        }
        if(jsonObject.length() == 0){
            return;
        }
        if(!RecommendUtils.isSubThread()){
            ThreadManager.light().post(new Runnable() {
                @Override
                public void run() {
                    showFeedPageLayer(activity, jsonObject);
                }
            });
            return;
        }
        JSONObject dataJson = jsonObject.optJSONObject("data");
        if (dataJson == null || dataJson.length() == 0){
            return;
        }

        String tnModel = dataJson.optString("tnModel");
        String bundleId = dataJson.optString("tnPageBundleId");
        String responseDataStr = dataJson.optString("responseData");

        if(TextUtils.isEmpty(bundleId) || TextUtils.isEmpty(tnModel) || TextUtils.isEmpty(responseDataStr)){
            return;
        }

        //实体数据
        JDJSONObject responseData = JDJSON.parseObject(responseDataStr);
        // The parsed response is captured by this runnable and handed to the container only after
        // the dialog is shown.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JDFeedPageConfig config = new JDFeedPageConfig();
                //关闭下拉刷新
                config.enablePullToRefresh = false;
                config.setTnModule(tnModel);
                //获取下输入的色彩值
                config.lightColor = dataJson.optString("lightColor");
                config.darkColor = dataJson.optString("darkColor");
                if(!TextUtils.isEmpty(bundleId)){
                    //按bundleId指定loadinfo
                    TNLoadInfo loadInfo = TNLoadInfo.Companion.create().loadByBundleId(true).bundleId(bundleId);
                    config.setPageTnLoadInfo(loadInfo);
                }

                JDFeedPageParam param = new JDFeedPageParam();
                param.functionId = dataJson.optString("functionId");
                param.pageId = dataJson.optString("pageId");
                param.pageModule = tnModel;
                param.businessRequestParam = dataJson.optJSONObject("businessRequestParam");
                // optDouble yields NaN when layerPercent is absent or not numeric. NaN or any
                // value <= 0 falls back to 0.8, the value later passed to addContentWithHeight.
                double layerPercent = dataJson.optDouble("layerPercent");
                if(!(layerPercent > 0)){
                    layerPercent = 0.8;
                }

                // The container is given its dialog before the dialog takes the container as
                // content.
                JDFeedPageContainer jdFeedPageContainer = new JDFeedPageContainer(activity,config);
                jdFeedPageContainer.setFeedPageParam(param);
                UnBottomDialog jdDialog = new UnBottomDialog(activity);
                jdFeedPageContainer.setLayerDialog(jdDialog);
                jdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                // Returning false leaves every key event, back included, to the dialog's default
                // handling.
                jdDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return false;
                    }
                });
                jdDialog.adapterPadCondition(8000);
                jdDialog.setButtonColor(Color.TRANSPARENT);
                jdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });

                //适配浮层折叠屏
                jdDialog.setDialogWithoutFloderScreen(UnAndroidUtils.isFoldScreen());
                jdDialog.addContentWithHeight(jdFeedPageContainer,"",(float)layerPercent);
                jdDialog.show();

                //回写request数据
                jdFeedPageContainer.setRightResponseData(responseData);
            }
        });
    }

    /**
     * @param jsonObject: 含aniAttributes的参数
     * @param recyclerView: 需要设置动画的RecyclerView
     * @description: 设置插入动画，设置成功返回true
     */
    public static boolean setAddItemAnimator(JSONObject jsonObject, RecyclerView recyclerView) {
        // Turns both clip flags on and installs an AddItemAnimator configured with {"add":
        // aniAttributes}. It returns true, which list_operate uses to schedule closeItemAnimator.
        // Without the request, the view or aniAttributes, it returns false and changes nothing. An
        // exception inside is reported through RecommendClientMonitoring.
        if (jsonObject == null || recyclerView == null) {
            return false;
        }
        try {
            JSONObject aniAttributes = jsonObject.optJSONObject("aniAttributes");
            if (aniAttributes == null) {
                return false;
            }
            // Clipping is forced on while the custom animator is active. closeItemAnimator later
            // restores the caller's saved flags.
            recyclerView.setClipToPadding(true);
            recyclerView.setClipChildren(true);
            JSONObject animatorConfig = new JSONObject();
            try {
                animatorConfig.put("add", aniAttributes);
            } catch (Exception e) {
            }
            recyclerView.setItemAnimator(new AddItemAnimator(animatorConfig));
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
        return true;
    }
}
