/*
 * Loads the recommend feed page by page over the app's network layer and keeps its rows in a
 * RecommendUtil. loadRecommendData builds and sends the request, parseRecommendData turns the JSON
 * reply into a RecommendData, and onPageLoaded, run through activity.post, appends the rows and
 * calls the host's hooks. Paging goes through a RecommendDataLoader, which lets out one request at
 * a time and stops after an empty page. Scrolling near the end, the footer's retry and refreshes
 * all call loadRecommendData. A generation counter raised by reSet makes replies of an earlier
 * feed be dropped. The empty public methods are hooks a subclass overrides to drive its list, and
 * card events reach them through handleBridgeMessage.
 */
package com.weltetia.common.recommend.forlist;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.jd.silk.api.ITNPageContainer;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.common.recommend.RecommendClientMonitoring;
import com.weltetia.common.recommend.RecommendConfig;
import com.weltetia.common.recommend.RecommendConstant;
import com.weltetia.common.recommend.RecommendEvent;
import com.weltetia.common.recommend.RecommendFunctionId;
import com.weltetia.common.recommend.RecommendMtaUtils;
import com.weltetia.common.recommend.RecommendRequestUtil;
import com.weltetia.common.recommend.RecommendUtils;
import com.weltetia.common.recommend.entity.RecomPerformanceData;
import com.weltetia.common.recommend.entity.RecommendData;
import com.weltetia.common.recommend.entity.RecommendHeaderData;
import com.weltetia.common.recommend.entity.RecommendHomeTabs;
import com.weltetia.common.recommend.entity.RecommendItem;
import com.weltetia.common.recommend.entity.RecommendOtherData;
import com.weltetia.common.recommend.entity.RecommendProduct;
import com.weltetia.common.recommend.entity.RecommendTab;
import com.weltetia.common.recommend.entity.RecommendTipsEvent;
import com.weltetia.common.recommend.entity.RecommendTsConfig;
import com.weltetia.common.recommend.tnc.recommend.BridgeConfigBuilder;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the pages of one recommend feed through the app's network layer, parses them into rows
 * held by its RecommendUtil, and tells its host through the overridable callbacks below. Pages
 * are asked for one at a time; the first page may come from the cache first when caching is on.
 */
public class RecommendProductManager {
    /**
     * Sent as "pageSize". Paging counts pages, not rows, so a short page does not end the feed;
     * only an empty one does.
     */
    private static final int PAGE_SIZE = 10;
    /** How many rows below the last visible one start the next page. */
    private static final int PRELOAD_ROWS = 4;
    /** Floor type of the blank row that evens out the grid's columns. */
    public static final int TYPE_FILL_BLANK = 19998;

    protected final BaseActivity activity;
    protected final int fromType;
    protected RecommendUtil recommendUtil;
    /**
     * Owns the page number and the loading and has-more flags. Every request path goes through it,
     * so no second page is asked for while isLoading is set.
     */
    private final RecommendDataLoader dataLoader = new RecommendDataLoader();
    /**
     * Null until setTabId is called. While null, the request carries no "tabId" and the cache key
     * holds the text "null", e.g. "recommend3_null_" plus the function id for fromType 3.
     */
    private Integer tabId;
    private RecommendTab selectedRecommendTab;
    private HashMap<String, String> extentParam;
    private HashMap<String, Object> newExtentParam;
    private String[] skus;
    private JSONObject localRequestParam;
    private Bitmap.Config bitmapConfig;
    private int enableCache;
    private boolean isWaterFull;
    private String homePageTestPlan;
    private ITNPageContainer pageContainer;
    private BridgeConfigBuilder pageConfigBuilder;
    private RecommendTipsEvent tipsEvent;
    /**
     * Position a card recorded for later deletion; -1 means none, and reSet puts it back to -1.
     */
    private int hookNeedDetelePos = -1;
    /**
     * Set only by a page that came from the network, never by a cached one, and cleared by reSet.
     */
    private boolean hasNetRecommendData;
    /**
     * Set once loadRecommendData gets past its guard and a request really goes out; cleared by
     * reSet.
     */
    private boolean hasRequest;
    /**
     * Raw JSON of the latest first page; getFirstPageJson hands out copies of it.
     */
    private JDJSONObject firstPageJson;
    /**
     * Raised by reSet. Each request keeps the value it started with, and its callbacks do nothing
     * when the two differ, so a reply to a feed that was reset cannot add rows to the new one.
     */
    private int requestGeneration;

    public RecommendProductManager(BaseActivity activity, int fromType, RecommendUtil.OnRecommendClickedListener clickedListener) {
        this.activity = activity;
        this.fromType = fromType;
        // Each manager has its own RecommendUtil for this page type, and the click listener and
        // footer retry are wired into it.
        this.recommendUtil = new RecommendUtil(activity, fromType);
        recommendUtil.setClickedListener(clickedListener);
        recommendUtil.setFooterRetryListener(new RecommendUtil.OnFooterRetryListener() {
            @Override
            public void onFooterRetry() {
                // After a failed page, pageFailed has stepped the page number back, so the retry
                // asks for the same page: page 3 fails, pageNo returns to 2, and the retry's
                // startNextPage gives 3.
                loadRecommendData(false);
            }
        });
    }

    public RecommendUtil getRecommendUtil() {
        return recommendUtil;
    }

    public RecommendDataLoader getDataLoader() {
        return dataLoader;
    }

    /** Asks for the next page; with isCache the first page may be answered from the cache first. */
    public void loadRecommendData(final boolean isCache) {
        // Drops the call while a page is out or after an empty page, so scroll events firing many
        // times start a single request.
        if (dataLoader.isLoading || !dataLoader.hasMore) {
            return;
        }
        hasRequest = true;
        // Raises the page number before the request, so the first call after a reset asks for page
        // 1.
        final int pageNo = dataLoader.startNextPage();
        // Captured now and compared again on the main thread; see requestGeneration.
        final int generation = requestGeneration;
        final RecomPerformanceData performanceData = new RecomPerformanceData();
        performanceData.requestStartTime = System.currentTimeMillis();
        HttpSetting setting = new HttpSetting();
        setting.setFunctionId(RecommendFunctionId.FUNCTIONID);
        setting.setHost(Configuration.getPersonalHost());
        setting.setEffect(0);
        setting.setUseFastJsonParser(true);
        setting.setEncryptBody(true);
        JDJSONObject params = buildRequestParams(pageNo);
        setting.setJsonParams(params);
        HashMap<String, Object> moreParams = new HashMap<>();
        moreParams.put(RecommendConstant.RECOM_pageNoParamKey, pageNo);
        setting.setMoreParams(moreParams);
        // Only the first page is cached, under a key made of fromType, tabId and the function id,
        // so each page type and tab keeps its own cached page.
        if (pageNo == 1 && (isCache || enableCache == 1)) {
            setting.setCacheMode(4);
            setting.setForeverCache(true);
            setting.setMd5("recommend" + fromType + "_" + tabId + "_" + RecommendFunctionId.FUNCTIONID);
        }
        setting.setListener(new HttpGroup.OnCommonListener() {
            @Override
            public void onReady(HttpGroup.HttpSettingParams params) {
            }

            @Override
            public void onEnd(final HttpResponse response) {
                final RecommendData data;
                try {
                    // Parsing happens in the network callback, before activity.post hands the
                    // result on. A parse failure is reported and takes the same failure path as a
                    // network error, with no HttpError.
                    data = parseRecommendData(response.getFastJsonObject(), response);
                } catch (Exception e) {
                    RecommendClientMonitoring.catchExceptionReport(e);
                    onError(null);
                    return;
                }
                // The end time is taken after parsing, so the measured time includes it.
                performanceData.requestEndTime = System.currentTimeMillis();
                activity.post(new Runnable() {
                    @Override
                    public void run() {
                        // A reply to a request made before the last reSet is ignored. isLoading
                        // needs no clearing then, because reSet already reset the loader.
                        if (generation != requestGeneration) {
                            return;
                        }
                        onPageLoaded(pageNo, data, performanceData);
                    }
                });
            }

            @Override
            public void onError(final HttpError error) {
                activity.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != requestGeneration) {
                            return;
                        }
                        // Steps the page number back and clears isLoading, so the same page can be
                        // asked for again by scrolling or by the footer retry.
                        dataLoader.pageFailed();
                        recommendUtil.setFootState(RecommendUtil.FOOT_ERROR);
                        onErrorRefreshView();
                        onRequestFail(pageNo);
                        // The host's error view is only for a failed first page while
                        // recommendUtil's isHasRecommend reports nothing shown. Later failures
                        // keep the rows and show the error footer.
                        if (pageNo == 1 && !recommendUtil.isHasRecommend()) {
                            onRecommendDataError();
                        }
                    }
                });
            }
        });
        // Queues the request on the shared asynchronous pool. The method returns at once, and the
        // listener above delivers the outcome.
        HttpGroupUtils.getHttpGroupaAsynPool().add(setting);
    }

    /**
     * Builds the body in a fixed order, and a later put wins on a clash: newExtentParam can
     * replace the base keys, localRequestParam can replace all of them, and addBasicRequestParam
     * runs last. For page 2, tab 7 and skus {"11","12"}, the body holds page "2", pageSize 10,
     * tabId 7 and skus "11,12".
     */
    private JDJSONObject buildRequestParams(int pageNo) {
        JDJSONObject params = new JDJSONObject();
        params.put("source", fromType);
        params.put("page", String.valueOf(pageNo));
        params.put("pageSize", PAGE_SIZE);
        if (tabId != null) {
            params.put("tabId", tabId);
        }
        if (skus != null && skus.length > 0) {
            params.put("skus", TextUtils.join(",", skus));
        }
        if (!TextUtils.isEmpty(homePageTestPlan)) {
            params.put("testPlanType", homePageTestPlan);
        }
        if (extentParam != null && !extentParam.isEmpty()) {
            // The whole map goes as one JSON string under "recommendParam", not as separate keys;
            // an empty map sends nothing.
            params.put("recommendParam", JDJSON.toJSONString(extentParam));
        }
        if (newExtentParam != null) {
            for (Map.Entry<String, Object> entry : newExtentParam.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        if (localRequestParam != null) {
            // The org.json params are carried over to the fast JSON type through their JSON text;
            // a parse giving null adds nothing.
            JDJSONObject local = JDJSON.parseObject(localRequestParam.toString());
            if (local != null) {
                params.putAll(local);
            }
        }
        RecommendRequestUtil.addBasicRequestParam(params);
        return params;
    }

    /** Parses one page: its rows from "wareInfoList" and the page-wide values beside them. */
    public RecommendData parseRecommendData(JDJSONObject jsonObject, HttpResponse response) {
        // With a null body, only isCache is set. onPageLoaded then sees a page with no rows and
        // ends the feed.
        RecommendData data = new RecommendData();
        data.isCache = response != null && response.isCache();
        data.json = jsonObject;
        if (jsonObject == null) {
            return data;
        }
        JDJSONObject tsConfigJson = jsonObject.optJSONObject("tsConfig");
        if (tsConfigJson != null) {
            data.tsConfig = JDJSON.toJavaObject(tsConfigJson, RecommendTsConfig.class);
        }
        // The same top-level object is bound to several types (other data, header, home tabs), and
        // each takes the fields it knows by name.
        RecommendOtherData otherData = JDJSON.toJavaObject(jsonObject, RecommendOtherData.class);
        if (otherData != null) {
            JDJSONObject tabTnInfo = jsonObject.optJSONObject("tabTnInfo");
            if (tabTnInfo != null) {
                // A tabTnInfo that fails to convert is reported and left out; the rest of the page
                // is still parsed.
                try {
                    otherData.tabTnInfoJsonObj = new JSONObject(tabTnInfo.toJSONString());
                } catch (Exception e) {
                    RecommendClientMonitoring.catchExceptionReport(e);
                }
            }
        }
        data.otherData = otherData;
        data.headerData = JDJSON.toJavaObject(jsonObject, RecommendHeaderData.class);
        JDJSONArray tabs = jsonObject.optJSONArray("tabList");
        if (tabs != null && !tabs.isEmpty()) {
            RecommendHomeTabs homeTabs = JDJSON.toJavaObject(jsonObject, RecommendHomeTabs.class);
            homeTabs.recommendTabList = new ArrayList<>();
            for (int i = 0; i < tabs.size(); i++) {
                JDJSONObject tabJson = tabs.optJSONObject(i);
                if (tabJson != null) {
                    RecommendTab tab = JDJSON.toJavaObject(tabJson, RecommendTab.class);
                    // Positions come from the index in the JSON array, so a skipped null entry
                    // leaves a gap: for entries a, null, c the tabs get pos 1 and 3.
                    tab.pos = i + 1;
                    homeTabs.recommendTabList.add(tab);
                }
            }
            data.homeTabs = homeTabs;
        }
        data.bgColor = jsonObject.optString("bgColor");
        data.darkBgColor = jsonObject.optString("darkBgColor");
        // The server's dark mode counts as on unless the page sends darkModeEnable false.
        data.serviceDarkModeEnable = jsonObject.optBoolean("darkModeEnable", true);
        JDJSONArray wareInfoList = jsonObject.optJSONArray("wareInfoList");
        if (wareInfoList != null) {
            for (int i = 0; i < wareInfoList.size(); i++) {
                // createItem may return null for a row; such rows are dropped, so items can be
                // shorter than wareInfoList.
                RecommendItem item = RecommendUtils.createItem(wareInfoList.optJSONObject(i), data.isCache, data.tsConfig);
                if (item != null) {
                    data.items.add(item);
                }
            }
        }
        return data;
    }

    /**
     * Runs on the main thread for the current feed only. On page 1 it first lets the host prepare,
     * then clears the old rows and takes over the page-wide values. Every page then numbers and
     * appends its rows and updates the footer.
     */
    private void onPageLoaded(int pageNo, RecommendData data, RecomPerformanceData performanceData) {
        dataLoader.isLoading = false;
        if (!data.isCache) {
            hasNetRecommendData = true;
        }
        // Rows are cleared only on page 1, so a network first page replaces a cached first page
        // rather than adding to it.
        if (pageNo == 1) {
            beforeOnePageUpdate();
            recommendUtil.clearRecommendData();
            firstPageJson = data.json;
            recommendUtil.recommendTsConfig = data.tsConfig;
            recommendUtil.setRecommendOtherData(data.otherData);
            recommendUtil.setBgColor(data.bgColor, data.darkBgColor);
            recommendUtil.serviceDarkModeEnable = data.serviceDarkModeEnable;
            if (data.headerData != null) {
                recommendUtil.setAdRealExpo(true, data.headerData.isAdAllPositionExpo);
            }
            onRecommendHeader(data.headerData);
            onRecommendTabs(data.homeTabs);
        }
        // Rows are numbered from the count recommendUtil gives after any clearing: with 20 rows
        // and a page of 10, feedsAllIndex runs from 20 to 29, and requestPageNo records the page.
        int start = recommendUtil.getNewRecommendItemCount();
        for (int i = 0; i < data.items.size(); i++) {
            data.items.get(i).feedsAllIndex = start + i;
            data.items.get(i).requestPageNo = pageNo;
        }
        recommendUtil.addRecommendItems(data.items, performanceData);
        // An empty page is the only end signal: hasMore turns false and the end footer shows until
        // a reset.
        if (data.items.isEmpty()) {
            dataLoader.hasMore = false;
            recommendUtil.setFootState(RecommendUtil.FOOT_END);
        } else {
            recommendUtil.setFootState(RecommendUtil.FOOT_LOADING);
        }
        onRequestSuccess(pageNo);
        // Page 1 redraws the whole list. Later pages insert only their own range, and an empty
        // later page inserts nothing.
        if (pageNo == 1) {
            onRefreshListData();
            setNeedShowHookGuideView(true);
        } else if (!data.items.isEmpty()) {
            onRefreshListDataRangeInsert(start, data.items.size());
        }
        onRecommendOnePageFinish();
        if (data.otherData != null) {
            if (data.otherData.floatingTierMap != null) {
                handleFloatingTierMap(data.otherData);
            }
            handleGuidleView(data.tsConfig, data.otherData.hasNextCoupon);
        }
        // reset puts the page number back to 0 and hasMore back to true, so the follow-up asks for
        // page 1 again even if the cached page was empty.
        if (data.isCache && pageNo == 1) {
            // The cached first page is shown while the same page is asked for from the network.
            dataLoader.reset();
            // enableCache is zeroed around the call so the follow-up fails the cache check and
            // goes to the network. The setting is read only while the request is built, so
            // restoring it right after is enough.
            int cacheSetting = enableCache;
            enableCache = 0;
            loadRecommendData(false);
            enableCache = cacheSetting;
        }
    }

    /** Near the end of the list the next page is asked for. */
    public void onViewScroll(RecyclerView recyclerView, int dy) {
        // Only downward scrolls with at least one child on screen are considered.
        if (dy <= 0 || recyclerView == null || recyclerView.getChildCount() == 0) {
            return;
        }
        View last = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        int lastPosition = recyclerView.getChildAdapterPosition(last);
        // With 30 rows, a last child at position 26 or beyond starts the next page (26 >= 30 - 4).
        // The guard in loadRecommendData stops repeats while that page is out.
        if (lastPosition >= recommendUtil.getNewRecommendItemCount() - PRELOAD_ROWS) {
            loadRecommendData(false);
        }
    }

    /** Sends the exposures waiting in the feed's stores. */
    public void sendExposureMta() {
        // Both product stores go out under the product exposure event id, and the aggregation
        // store under its own id.
        RecommendMtaUtils.sendStoreExpo(activity, recommendUtil.getExpoDataStore(), RecommendMtaUtils.getProductExpoEventId(fromType));
        RecommendMtaUtils.sendStoreExpo(activity, recommendUtil.getRealProductExpoDataStore(), RecommendMtaUtils.getProductExpoEventId(fromType));
        RecommendMtaUtils.sendStoreExpo(activity, recommendUtil.getRealAggreationExpoDataStore(), RecommendMtaUtils.getAggreatioExpoExpoId(fromType));
    }

    /** The host page came back to the front: the exposures kept meanwhile go out. */
    public void onBackToHome() {
        sendExposureMta();
    }

    public void reSet() {
        // Raised first, so the callbacks of any request still out are ignored.
        requestGeneration++;
        dataLoader.reset();
        recommendUtil.clearRecommendData();
        hasNetRecommendData = false;
        hasRequest = false;
        hookNeedDetelePos = -1;
    }

    public void resetDataLoaderState() {
        // Only clears isLoading. The page number stays, so the next load asks for the page after
        // the one already started.
        dataLoader.isLoading = false;
    }

    /** Rows that came from the feed (the home page's own rows and filler rows not counted). */
    public int getRealRecommendItemCount() {
        int count = 0;
        for (RecommendItem item : recommendUtil.getRecommendItemList()) {
            // Home-page rows and blank filler rows are left out of the count.
            if (!item.isHomeData && item.type != TYPE_FILL_BLANK) {
                count++;
            }
        }
        return count;
    }

    /** Puts a blank row of the given height at position so the grid's columns end level. */
    public void addFillBlankItem(int position, int height) {
        ArrayList<RecommendItem> list = recommendUtil.getRecommendItemList();
        // position may equal the size, which appends; anything outside 0..size is ignored.
        if (position < 0 || position > list.size()) {
            return;
        }
        RecommendItem item = new RecommendItem(TYPE_FILL_BLANK);
        item.fillHeight = height;
        list.add(position, item);
        // The row goes straight into recommendUtil's list, and only the host is told of the
        // insert.
        onRefreshListDataRangeInsert(position, 1);
    }

    /** The home page's own rows as JSON ("wareInfoList"), shown above the feed's own rows. */
    public void setISVJsonData(JSONObject json) {
        if (json == null) {
            return;
        }
        // The org.json object is turned into the fast JSON type through its text before
        // createItemList builds the rows, which are marked as not cached.
        setHomeJsonData(RecommendUtils.createItemList(JDJSON.parseObject(json.toString()), this), false, false);
    }

    /** Rows the home page hands over to show above the feed's own rows. */
    public void setHomeJsonData(ArrayList<RecommendItem> homeItems, boolean isCache, boolean refresh) {
        ArrayList<RecommendItem> list = recommendUtil.getRecommendItemList();
        // Removes the earlier home rows from the end backwards, so a removal does not shift rows
        // not yet checked. A null list only removes them.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).isHomeData) {
                list.remove(i);
            }
        }
        if (homeItems != null) {
            for (RecommendItem item : homeItems) {
                item.isHomeData = true;
                item.isCacheData = isCache;
            }
            // New home rows go to the top, in the given order, before all feed rows.
            list.addAll(0, homeItems);
        }
        onRefreshListData();
    }

    public void handleDeleteItem(int position) {
        ArrayList<RecommendItem> list = recommendUtil.getRecommendItemList();
        // Out-of-range positions are ignored.
        if (position < 0 || position >= list.size()) {
            return;
        }
        list.remove(position);
        onRefershListDataRangeRemove(position, 1);
    }

    /** Rows on screen whose goods refresh periodically are redrawn. */
    public void refreshOnScreenIdsData(int firstPosition, int lastPosition) {
        ArrayList<RecommendItem> list = recommendUtil.getRecommendItemList();
        // firstPosition is raised to 0, and the loop stops at the list's end: for first -2, last 5
        // and four rows, rows 0 to 3 are checked.
        for (int i = Math.max(firstPosition, 0); i <= lastPosition && i < list.size(); i++) {
            RecommendItem item = list.get(i);
            if (item.product != null && "1".equals(item.product.idxGoods)) {
                // The "idxGoods" payload tells the host which part of the row changed.
                onRefreshListDataChanged(i, 1, "idxGoods");
            }
        }
    }

    public int getHookNeedDetelePos() {
        return hookNeedDetelePos;
    }

    public void setHookNeedDetelePos(int hookNeedDetelePos) {
        this.hookNeedDetelePos = hookNeedDetelePos;
    }

    public boolean hasNetRecommendData() {
        return hasNetRecommendData;
    }

    public boolean hasRequest() {
        return hasRequest;
    }

    public boolean hasSku() {
        return skus != null && skus.length > 0;
    }

    /** The request's "sourceExt", as the host set it in the local request params. */
    public String getSourceExt() {
        // optString gives an empty string when "sourceExt" is absent, and no local params also
        // give an empty string.
        return localRequestParam != null ? localRequestParam.optString("sourceExt") : "";
    }

    public void setExtentParam(HashMap<String, String> extentParam) {
        this.extentParam = extentParam;
    }

    public void setNewExtentParam(HashMap<String, Object> newExtentParam) {
        this.newExtentParam = newExtentParam;
    }

    public void setSkus(String[] skus) {
        this.skus = skus;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public void setSelectedRecommendTab(RecommendTab selectedRecommendTab) {
        this.selectedRecommendTab = selectedRecommendTab;
    }

    public void setRecommendConfig(RecommendConfig recommendConfig) {
        recommendUtil.setRecommendConfig(recommendConfig);
    }

    public void setLocalRequestParam(JSONObject localRequestParam) {
        this.localRequestParam = localRequestParam;
    }

    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }

    /** 1: the first page is kept in and first read from the cache. */
    public void setEnableCache(int enableCache) {
        this.enableCache = enableCache;
    }

    public void setIsWaterFull(boolean isWaterFull) {
        this.isWaterFull = isWaterFull;
    }

    public void setHomePageTestPlan(final String homePageTestPlan) {
        this.homePageTestPlan = homePageTestPlan;
        // Holders read the plan through this loader, which returns the value of this call. The
        // same value goes into the request as "testPlanType".
        recommendUtil.setHomePageTestPlanLoader(new RecommendUtil.IRecommendHomePageTestPlanLoader() {
            @Override
            public String getHomePageTestPlan() {
                return homePageTestPlan;
            }
        });
    }

    public void setPageContainer(ITNPageContainer pageContainer) {
        this.pageContainer = pageContainer;
    }

    public void setPageConfigBuilder(BridgeConfigBuilder pageConfigBuilder) {
        this.pageConfigBuilder = pageConfigBuilder;
        // The builder gets the feed's row list, product exposure store and click listener from
        // recommendUtil. A null builder is stored and gets nothing.
        if (pageConfigBuilder != null) {
            pageConfigBuilder.setDataList(recommendUtil.getRecommendItemList());
            pageConfigBuilder.setRealProductExpoData(recommendUtil.getRealProductExpoDataStore());
            pageConfigBuilder.setClickedListener(recommendUtil.getClickedListener());
        }
    }

    public void setTipsEvent(RecommendTipsEvent tipsEvent) {
        this.tipsEvent = tipsEvent;
    }

    /** The first page's response as received, or null before it came. */
    public JSONObject getFirstPageJson() {
        // Each call parses a fresh org.json object from the stored text, so a caller changing it
        // leaves the stored page alone. A conversion failure is reported and gives null.
        if (firstPageJson == null) {
            return null;
        }
        try {
            return new JSONObject(firstPageJson.toJSONString());
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
            return null;
        }
    }

    /** Rows the home page handed over (shown above the feed's own rows). */
    public int getHomeDataSize() {
        int count = 0;
        for (RecommendItem item : recommendUtil.getRecommendItemList()) {
            if (item.isHomeData) {
                count++;
            }
        }
        return count;
    }

    /** A card sets the page ("page") the next request asks for. */
    public void updateRequestPageNo(JSONObject param) {
        // Without a "page" key nothing changes.
        if (param == null || !param.has("page")) {
            return;
        }
        // setPageNo stores one less, at least 0, and startNextPage adds one back: "page" 3 makes
        // the next request ask for page 3. A value of 0, or one optInt cannot read as a number,
        // gives page 1.
        dataLoader.setPageNo(param.optInt("page"));
    }

    public void handleEnableAnimator(boolean enable, int from) {
        // The host hook runs before enableAnimator.
        onAnimationEnable(enable);
        enableAnimator(enable, from);
    }

    /** An event of a card of the feed, handed to the callback that deals with its type. */
    public void handleBridgeMessage(RecommendEvent event) {
        // Events without a type are ignored. Each known type goes to its hook, and any other type
        // goes to toCallParentListener.
        if (event == null || event.getType() == null) {
            return;
        }
        Map<String, Object> param = event.param;
        switch (event.getType()) {
            case "onRecomScrollToTop":
                onRecommendScrollToTop();
                break;
            case "onRecomViewToTop":
                onRecommendRecyclerViewToTop();
                break;
            case "recomTabSelect":
                recomTabSelect(event);
                break;
            case "onRecomJumpToTab":
                jumpToSelectedTab(String.valueOf(param.get("tabId")));
                break;
            case "onRefreshPage":
                refreshRecommendPage(event);
                break;
            case "packageWordClick":
                onPackageWordInsert(event);
                break;
            case "onRecomRecordNeedDelPos":
                // The position must be an Integer; a number of another boxed type is ignored.
                if (param.get("position") instanceof Integer) {
                    setHookNeedDetelePos((Integer) param.get("position"));
                }
                break;
            case "onRecomDeletePos":
                if (param.get("position") instanceof Integer) {
                    int position = (Integer) param.get("position");
                    // A String "category3" picks the category-based removal hook; otherwise the
                    // single row is deleted here.
                    if (param.get("category3") instanceof String) {
                        onRefreshListDataImmediateRemove((String) param.get("category3"), position);
                    } else {
                        handleDeleteItem(position);
                    }
                }
                break;
            case "onRecomHeaderClickRefresh":
                // The hook gets its own copy of the event's params.
                handleRefreshClick(new HashMap<>(param));
                break;
            default:
                toCallParentListener(event);
                break;
        }
    }

    // Callbacks to the host; they run on the main thread.

    public void onRecommendHeader(RecommendHeaderData mRecommendHeaderData) {
    }

    public void onRecommendTabs(RecommendHomeTabs mRecommendTabs) {
    }

    public void onRefreshListData() {
    }

    public void onErrorRefreshView() {
    }

    public void onRefershListDataRangeChange(int positionStart, int itemCount) {
    }

    public void onRefreshListDataImmediateRemove(RecommendProduct mRecommendProduct, int position, ArrayList<Integer> positionList) {
    }

    public void onRefershListDataRangeRemove(int positionStart, int itemCount, boolean addCheck) {
        // Forwards to the two-argument form, so a subclass can override just that one.
        onRefershListDataRangeRemove(positionStart, itemCount);
    }

    public void onRefershListDataRangeRemove(int positionStart, int itemCount) {
    }

    public void onRefreshListDataImmediateRemove(String category3, int position) {
    }

    /**
     * Called on page 1 before the old rows are cleared.
     */
    public void beforeOnePageUpdate() {
    }

    public void notifyDataChanged(int refreshMode, int positionStart, int itemCount) {
    }

    public void onRefreshListDataChanged(int positionStart, int itemCount, Object payload) {
    }

    public void onRefreshListDataRangeInsert(int positionStart, int itemCount) {
    }

    /**
     * Gets the page number. It is called after the page's rows were added and before the list is
     * redrawn.
     */
    public void onRequestSuccess(int requestType) {
    }

    /**
     * Gets the number of the failed page, after the loader has already stepped back.
     */
    public void onRequestFail(int requestType) {
    }

    public void setNeedShowHookGuideView(boolean enable) {
    }

    /** Reloads the feed from its first page. */
    public void refreshRecommend(int mode) {
        // reSet first raises the generation and empties the loader, so this load asks for page 1
        // and no older reply can mix in.
        reSet();
        loadRecommendData(false);
    }

    public void refreshRecommendPage(RecommendEvent recommendEvent) {
        // Any refresh event reloads the whole feed from page 1.
        refreshRecommend(0);
    }

    public void onRecommendTips(RecommendProduct mRecommendProduct) {
    }

    public void onRecommendDataError() {
    }

    public boolean jumpToSelectedTab(String tabId) {
        return false;
    }

    public void onSetPreload(boolean isPreload) {
    }

    public void recomTabSelect(RecommendEvent event) {
    }

    public Object toCallParentListener(RecommendEvent event) {
        return null;
    }

    public void onAnimationEnable(boolean enable) {
    }

    public void enableAnimator(boolean enable, int from) {
    }

    public int[] getFirstVisiblePositions() {
        // Null by default; a subclass that owns the list returns real positions.
        return null;
    }

    public int[] getFirstAndLastVisiblePos() {
        return null;
    }

    public RecyclerView.ViewHolder findHolderForAdapterPostion(int pos) {
        return null;
    }

    public RecyclerView getRecyclerView() {
        return null;
    }

    public void handleGuidleView(RecommendTsConfig recommendTsConfig, String hasNextCoupon) {
    }

    public void onRecommendOnePageFinish() {
    }

    public void onRecommendScrollToTop() {
    }

    public void onPassSkuIdToHome(RecommendEvent recommendEvent) {
    }

    public void onPackageWordInsert(RecommendEvent recommendEvent) {
    }

    public void onRecommendRecyclerViewToTop() {
    }

    public void handleFloatingTierMap(RecommendOtherData mRecommendOtherData) {
    }

    /** The refresh button was tapped: the feed starts over from its first page. */
    public void handleRefreshClick(HashMap<String, Object> params) {
        // Starts the feed over from page 1 through refreshRecommend; the params are not read here.
        refreshRecommend(0);
    }
}
