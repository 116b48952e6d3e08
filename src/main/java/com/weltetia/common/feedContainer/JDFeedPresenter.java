/*
 * Pages feed cards from a recommendation endpoint into showDataList and drives the feed container
 * view. loadFeedData guards on loadEnabled and requesting, then builds a RequestHolder whose
 * payload.retryCount carries the page number. When the TNC feature is on, it lets the page
 * container rewrite the parameters, and sendRequest sends the request. handleResponseData parses
 * the response off the main thread: it reads tsConfig, caches page-1 data in firstPageRecord and
 * turns topFloors and wareInfoList entries into FeedCardInfo objects. It then posts to handler to
 * update the list, pageNo, the requesting flag and the view. onRightResponseData feeds an already
 * fetched response through the same path and switches off further loading.
 */
package com.weltetia.common.feedContainer;

import android.os.Handler;
import android.text.TextUtils;

import app.feed.FeedCardInfo;
import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.cleanmvp.common.BaseEvent;
import com.weltetia.cleanmvp.presenter.BasePresenter;
import com.weltetia.cleanmvp.presenter.IBaseUI;
import com.weltetia.common.corepage.core.ITnc;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.common.recommend.RecomDataUtil;
import com.weltetia.common.recommend.RecommendClientMonitoring;
import com.weltetia.common.recommend.RecommendRequestUtil;
import com.weltetia.common.recommend.RecommendTestFeatures;
import com.weltetia.common.recommend.RecommendUtils;
import com.weltetia.common.recommend.entity.RecommendTsConfig;
import com.weltetia.common.recommend.entity.TnFloorInfo;
import com.weltetia.common.recommend.util.RecommendMonitorLog;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpRequest;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;
import com.weltetia.sdk.oklog.OKLog;
import com.weltetia.sdk.perfmonitor.PerfMonitor;
import com.weltetia.sdk.threadpool.ThreadManager;

import de.greenrobot.event.EventBus;

import request.RequestHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class JDFeedPresenter extends BasePresenter {

    /**
     * Set in loadFeedData and cleared when a response has been applied, when a request fails, and
     * in resetData. While it is true, further load calls are ignored.
     */
    public AtomicBoolean requesting;
    /**
     * 页码
     */
    public int pageNo;
    /**
     * Cleared by onRightResponseData. Nothing in this class sets it back to true after
     * construction, so loadFeedData stays a no-op from then on.
     */
    public boolean loadEnabled;
    public ArrayList<FeedCardInfo> showDataList;
    public JDFeedFirstPageRecordData firstPageRecord;
    /**
     * Held so that resetData can stop an in-flight request.
     */
    public HttpRequest currentRequest;
    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that built the presenter. All view and list updates go through it.
     */
    public Handler handler;
    /**
     * Set by destroy. In the posted response work it only skips the afterRequest step; the list
     * update still runs.
     */
    public boolean isDestoryed;
    public JDFeedPageParam pageParam;
    public OnJdFeedRequestCallBack jdFeedRequestCallBack;
    public JDFeedContainer feedView;
    public ITnc pageContainer;
    /**
     * An independent copy of the latest page-1 (or page-0) response, made by a toString round
     * trip.
     */
    public JSONObject firstPageJsonObject;
    /**
     * One-shot flag that pairs the first PerfMonitor onRequest with exactly one onResponse.
     */
    public boolean isFirstRequestNetPerMonitor;

    /**
     * Called from both onEnd and onError. The flag is cleared before reporting, so only the first
     * response of the presenter's life is reported, and onFirstRequestFinish fires once.
     */
    public static void reportFirstResponsePerf(final JDFeedPresenter jdFeedPresenter, int errorCode, String tag) {
        if (jdFeedPresenter.isFirstRequestNetPerMonitor && jdFeedPresenter.feedView != null) {
            jdFeedPresenter.isFirstRequestNetPerMonitor = false;
            jdFeedPresenter.feedView.getActivityClassName();
            PerfMonitor.getInstance().onResponse(jdFeedPresenter.feedView.getActivityClassName(), tag, errorCode, "");
            jdFeedPresenter.feedView.onFirstRequestFinish();
        }
    }

    /**
     * Passed to onSuccess for page-1 responses only. pageInfo comes straight from the response and
     * tsConfig is this response's tsConfig as org.json.
     */
    public static class JDFeedRequestDataSuccess{
        public JSONObject tsConfig;
        public JDJSONObject pageInfo;
    }

    public static class JDFeedRequestDataFail{

    }

    /**
     * onSuccess fires only for page 1, and onError only when the failed request was for page 1.
     */
    public interface OnJdFeedRequestCallBack{
        void onSuccess(JDFeedRequestDataSuccess jdFeedRequestDataSuccess);
        void onError(JDFeedRequestDataFail jdFeedRequestDataFail);
    }

    /**
     * Built on the worker thread by handleResponseData and read only inside the Runnable posted to
     * handler.
     */
    public class JDFeedPageData{
        int pageNo;
        JSONObject tsConfigJson;
        ArrayList<FeedCardInfo> feedList;
    }

    /**
     * feedListIndex is the running counter used to number cards (feedsPos). callBackParam is the
     * latest one returned by the server, which is echoed on the next request.
     */
    public static class JDFeedFirstPageRecordData{
        public int feedListIndex;
        public String requestId;
        public JSONObject tsConfigJson;
        public RecommendTsConfig tsConfig;
        public JDJSONObject callBackParam;
    }

    public void setJdFeedRequestCallBack(OnJdFeedRequestCallBack jdFeedRequestCallBack) {
        this.jdFeedRequestCallBack = jdFeedRequestCallBack;
    }

    public void setPageParamData(JDFeedPageParam pageParam) {
        this.pageParam = pageParam;
    }

    public void setPageContainer(ITnc pageContainer) {
        this.pageContainer = pageContainer;
    }

    /**
     * Example: {"page":3} sets pageNo to 3, and a negative page leaves pageNo unchanged. A "page"
     * key whose value is not numeric makes optInt return 0, so pageNo becomes 0. A non-JSONObject
     * first argument is ignored.
     */
    public void setRequestPage(Object[] args){
        if (args!=null&& args.length>0){
            if (args[0] instanceof  JSONObject){
                JSONObject jsonObject = (JSONObject) args[0];
                if (jsonObject.has("page")){
                    int page = jsonObject.optInt("page");
                    if (page>=0){
                        pageNo = jsonObject.optInt("page");
                    }
                }
            }

        }
    }

    /**
     * The view must be a JDFeedContainer or the cast throws. The constructor must run on a thread
     * with a Looper because of the Handler. EventBus registration is gated by the same feature
     * flag that destroy uses to unregister.
     */
    public JDFeedPresenter(IJDFeedView feedView){
        this.feedView = (JDFeedContainer) feedView;
        loadEnabled = true;
        requesting = new AtomicBoolean();
        showDataList = new ArrayList<>();
        pageNo = 1;
        handler = new Handler();
        isDestoryed = false;
        isFirstRequestNetPerMonitor = true;
        if(RecommendTestFeatures.featureEnable("V15290JDFeedfixMemory",true)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void onAttach(IBaseUI ve) {}

    @Override
    public final IBaseUI createNullObject() {
        return null;
    }

    @Override
    public final void onSuspend() {}

    @Override
    public final void onDetach(IBaseUI ve) {


    }

    @Override
    public void onEvent(BaseEvent event) {
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }
    /**
     * loadEnabled is cleared before the thread hop, so no paged load can start in the meantime.
     * When called off a worker thread, the method reposts itself to ThreadManager.light(); the
     * repost passes the check and parses there.
     */
    public void onRightResponseData(final JDJSONObject rightJsonObject){
        loadEnabled = false;
        if (!RecommendUtils.isSubThread()){
            ThreadManager.light().post(new Runnable() {
                @Override
                public void run() {
                    onRightResponseData(rightJsonObject);
                }
            });
            return;
        }
        if (rightJsonObject!=null){
            handleResponseData(rightJsonObject);
        }
    }
    /**
     * Parsing runs on the calling thread, and only the final step is posted to handler. If the
     * response is null or parsing throws, pageData.feedList stays null. The posted step then sees
     * zero items, shows the error state and still clears requesting.
     */
    public final void handleResponseData(final JDJSONObject responseJsonObject){
        RecommendMonitorLog.logI("_feed","开始处理数据");
        final JDFeedPageData pageData = new JDFeedPageData();
        if (responseJsonObject!=null){
            try {
                // For network responses, sendRequest stamps this key from payload.retryCount
                // before calling here.
                int clientRequestPageNo = responseJsonObject.optInt("clientRequestPageNo");
                pageData.pageNo = clientRequestPageNo;

                RecommendTsConfig tsConfig = null;
                JSONObject tsConfigJson = null;
                JDJSONObject tsConfigJdjsonObject = responseJsonObject.optJSONObject("tsConfig");
                if (tsConfigJdjsonObject!=null){
                    tsConfig = JDJSON.toJavaObject(tsConfigJdjsonObject, RecommendTsConfig.class);
                    pageData.tsConfigJson = new JSONObject(tsConfigJdjsonObject.getInnerMap());
                    //处理冗余数据
                    JDJSONObject tnInfoJson = tsConfigJdjsonObject.optJSONObject("tnInfo");
                    RecommendMonitorLog.logI("_feed","开始处理数据:tnInfo->页码"+pageData.pageNo);
                    try {
                        // For each floor key in the typed tnInfo, the raw JSON text under the same
                        // key of the untyped tnInfo is parsed into oriJsonObject, and empty
                        // strings are skipped. One bad entry aborts the loop, and the error is
                        // reported without failing the page.
                        if (tsConfig.tnInfo!=null&&tnInfoJson!=null){
                            for (Map.Entry<String,TnFloorInfo> entry: tsConfig.tnInfo.entrySet()){
                                String key = entry.getKey();
                                TnFloorInfo tnFloorInfo = entry.getValue();

                                String oriJson = tnInfoJson.optString(key);
                                if (!TextUtils.isEmpty(oriJson))
                                    tnFloorInfo.oriJsonObject = new JSONObject(oriJson);
                            }
                        }
                    }catch (Exception e){
                        RecommendClientMonitoring.catchExceptionReport(e);
                    }
                    // Strips tnInfo from the response's tsConfig object once the typed config and
                    // the raw floor JSON have been taken from it.
                    tsConfigJdjsonObject.remove("tnInfo");
                }
                // Covers page 0 as well as page 1, so firstPageRecord exists before the cards
                // below are numbered.
                if (pageData.pageNo<=1){
                    cacheFirstPage(responseJsonObject, tsConfig, pageData);
                }

                JDJSONObject callBackParam = responseJsonObject.optJSONObject("callBackParam");
                // The newest callBackParam replaces the stored one, and loadFeedData sends it with
                // the next request.
                if (firstPageRecord!=null&&callBackParam!=null){
                    firstPageRecord.callBackParam = callBackParam;
                }


                ArrayList<FeedCardInfo> feedList = new ArrayList<>();
                String requestId = responseJsonObject.optString("requestId", "-100");
                JSONObject tempTsConfigJson;
                // Page-1 config takes precedence, so later pages attach the first page's tsConfig
                // JSON to their cards. The current response's tsConfig is used only when no first
                // page was cached, and otherwise the value is null.
                if (firstPageRecord!=null&&firstPageRecord.tsConfigJson!=null)
                        tempTsConfigJson=firstPageRecord.tsConfigJson;
                else if (tsConfigJdjsonObject!=null){
                        tempTsConfigJson=new JSONObject(tsConfigJdjsonObject.getInnerMap());
                }else {
                    tempTsConfigJson=null;
                }
                // Top floors exist only on page 1 and are added before the regular items, so they
                // come first in the inserted range.
                if (clientRequestPageNo == 1) {
                    JDJSONArray topFloors = responseJsonObject.optJSONArray("topFloors");
                    if (topFloors != null) {
                        JDJSONObject jdjsonObject;
                        for (int i = 0; i < topFloors.size(); i++) {
                            jdjsonObject = topFloors.optJSONObject(i);

                            // A null result, meaning an unconvertible item or one without floor
                            // info, is dropped without affecting the other items.
                            FeedCardInfo feedItemInfo = createJDFeedItemBean(jdjsonObject, tsConfig, tempTsConfigJson);
                            if (feedItemInfo != null) {
                                feedItemInfo.attachRequestId(requestId, pageParam);
                                feedList.add(feedItemInfo);
                            }

                        }
                        RecommendMonitorLog.logI("_feed","开始处理topFloor数据:topFloors->个数："+feedList.size());
                    }
                }
                JDJSONArray wareList = responseJsonObject.optJSONArray("wareInfoList");
                if(wareList != null && !wareList.isEmpty()) {
                    JDJSONObject jdjsonObject;
                    for (int i = 0; i < wareList.size(); i++) {
                        jdjsonObject = wareList.optJSONObject(i);
                        FeedCardInfo feedItemInfo = createJDFeedItemBean(jdjsonObject, tsConfig, tempTsConfigJson);
                        if (feedItemInfo != null) {
                            feedItemInfo.attachRequestId(requestId, pageParam);
                            feedList.add(feedItemInfo);
                        }
                    }
                }
                pageData.feedList=feedList;
                RecommendMonitorLog.logI("_feed","开始处理feed数据"+",个数："+feedList.size());
            }catch (Exception e){
                RecommendMonitorLog.logI("_feed","数据处理异常："+e.toString());
                RecommendClientMonitoring.catchExceptionReport(e);
            }

        }
        if (handler!=null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // pageContainer must be set whenever the TNC feature is enabled, because it is
                    // dereferenced here without a null check.
                    if (!isDestoryed&&RecommendTestFeatures.enableJDFeedTNC()) {
                        pageContainer.afterRequest(null, new IBridgeProcessor.IBridgeCallback() {
                            @Override
                            public Object call(Object... args) {
                                // The container's result is merged into renderJson: it replaces
                                // the "tnt" inside renderJson.multiLevelTntData and is added to
                                // renderJson as "tnt". The result is then published, wrapped under
                                // "data", through RecommendTnPackage.updateTnt.
                                if (args != null && args.length > 0) {
                                    Object tntResult = args[0];
                                    if (tntResult != null && tntResult instanceof JSONObject) {
                                        JSONObject tnt = (JSONObject) tntResult;
                                        JDJSONObject renderJson = responseJsonObject.optJSONObject("renderJson");
                                        if (renderJson!=null&&renderJson.optJSONObject("multiLevelTntData")!=null){
                                            try {
                                                JSONObject multiLevelTntData = new JSONObject(renderJson.optJSONObject("multiLevelTntData").getInnerMap());
                                                if (multiLevelTntData.has("tnt")){
                                                    multiLevelTntData.put("tnt",new JSONObject(tnt.toString()));
                                                }
                                                RecomDataUtil.addJDJSONObjectToJsonObject("multiLevelTntData",multiLevelTntData,tnt);
                                            }catch (Exception e){
                                                RecommendClientMonitoring.catchExceptionReport(e);
                                            }
                                        }
                                        RecommendMonitorLog.logI("_feed", "接收数据->支持Tnc逻辑---》"+tnt.toString());

                                        JDJSONObject result = new JDJSONObject();
                                        result.put("data",renderJson);
                                        RecomDataUtil.addJDJSONObjectToJsonObject("tnt",tnt,renderJson);
                                        RecommendTnPackage.updateTnt("1",result.toJSONString());
                                    }
                                }
                                return null;
                            }
                        });

                    }
                    long basicS=System.currentTimeMillis();
                    // For page 1 the view gets firstPageRecord and the success callback fires
                    // before the list is touched.
                    if (pageData.pageNo == 1) {
                        feedView.onFirstPageRequest(firstPageRecord);
                        if (jdFeedRequestCallBack!=null){
                            JDFeedRequestDataSuccess jdFeedRequestDataSuccess = new JDFeedRequestDataSuccess();
                            try{
                                jdFeedRequestDataSuccess.pageInfo=responseJsonObject.optJSONObject("pageInfo");
                                jdFeedRequestDataSuccess.tsConfig= pageData.tsConfigJson;
                            }catch (Exception e){
                                //ignore it
                            }

                            jdFeedRequestCallBack.onSuccess(jdFeedRequestDataSuccess);
                        }

                    }
                    // A page-1 response replaces the list. Old items are cleared and a full
                    // refresh is issued before the new range is inserted.
                    if (pageData.pageNo == 1&&!showDataList.isEmpty()) {
                        showDataList.clear();
                        feedView.onRefreshDataChange();
                    }
                    // Example: with 10 cards shown and 8 new ones, the inserted range starts at 10
                    // with a count of 8. pageNo advances only when items arrived, so an empty page
                    // is requested again on the next load.
                    int start = showDataList.size();
                    int itemSize = 0;
                    if (pageData.feedList != null) {
                        itemSize = pageData.feedList.size();
                    }
                    if (itemSize == 0) {
                        feedView.showError();
                    } else {
                        pageNo++;
                        showDataList.addAll(pageData.feedList);
                        feedView.onRefreshListDataRangeInsert("clientRequestPageNo",start, itemSize);

                    }

                    // Cleared after every handled response, with or without items, so the next
                    // loadFeedData can proceed.
                    requesting.set(false);
                    feedView.onRequestEnd();
                    RecommendMonitorLog.logI("_feed","本次数据处理完毕");
                }
            });
        }
    }

    /**
     * firstPageRecord is created once and reused across refreshes. feedListIndex restarts at
     * pageParam.feedStartPo, so card numbering begins again on each first page. Any exception,
     * such as a null pageParam, is reported and can leave the record partly updated.
     */
    public final void cacheFirstPage(JDJSONObject responseJsonObject, RecommendTsConfig tsConfig, JDFeedPageData pageData) {
        try {
            if (responseJsonObject!=null){
                firstPageJsonObject = new JSONObject(responseJsonObject.toString());
            }
            if (firstPageRecord==null){
                firstPageRecord=new JDFeedFirstPageRecordData();
            }
            firstPageRecord.feedListIndex=pageParam.feedStartPo;
            firstPageRecord.tsConfig = tsConfig;
            firstPageRecord.tsConfigJson = pageData.tsConfigJson;
            firstPageRecord.requestId =  responseJsonObject.optString("requestId", "-100");
        }catch (Exception e){
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }


    /**
     * Returns null if the converted item has no floorInfo or if any step throws. cardJson is the
     * item's tnData when present and otherwise the whole item. The card then gets the container
     * flag, the open-app parameter, the page tag and its feed position.
     */
    public FeedCardInfo createJDFeedItemBean(JDJSONObject itemJsonObject, RecommendTsConfig tsConfig, JSONObject tsConfigJsonRef){
        try {
            FeedCardInfo feedItemInfo= JDJSON.toJavaObject(itemJsonObject, FeedCardInfo.class);

            String tntCode = null;
            if (tsConfig!=null&&tsConfig.tnInfo!=null){
                if (!TextUtils.isEmpty(tntCode)){
                    feedItemInfo.floorInfo = tsConfig.tnInfo.get(tntCode);
                }
            }
            if (feedItemInfo.floorInfo ==null){
                return null;
            }
            JDJSONObject tnDataJsonObject = itemJsonObject.optJSONObject("tnData");
            feedItemInfo.pageSource = pageParam.source;
            if (tnDataJsonObject !=null){
                feedItemInfo.cardJson = new JSONObject(tnDataJsonObject.getInnerMap());
            }else {
                feedItemInfo.cardJson = new JSONObject(itemJsonObject.getInnerMap());
            }
            try {
                feedItemInfo.cardJson.put("isFeedContainer","1");
                if (pageParam.openAppParam != null){//将OpenApp参数透传
                    feedItemInfo.cardJson.put("openAppParam",pageParam.openAppParam);
                }
                feedItemInfo.pageTag = pageParam.pageModule;
            }catch (Exception e){
                //ignore it
            }
            if (!"0".equals(tntCode)){
                // Example: if an item carries feedspos 5, the counter becomes 5 and that item's
                // feedsPos is not set here. The next item without feedspos gets 5, and the counter
                // moves to 6. firstPageRecord must already exist; otherwise the exception is
                // reported and the item is dropped.
                int feedspos = itemJsonObject.optInt("feedspos",-1);
                if (feedspos>0){
                    firstPageRecord.feedListIndex = feedspos;
                }else {
                    feedItemInfo.feedsPos=firstPageRecord.feedListIndex++;
                }

            }
            String requestId = firstPageRecord.requestId;
            feedItemInfo.fillCardJson(pageParam);
            if (tsConfig!=null){
                // The tsConfig JSON chosen in handleResponseData is attached only when a typed
                // config was parsed from this response.
                RecomDataUtil.addJDJSONObjectToJsonObject("tsConfig",tsConfigJsonRef,feedItemInfo.cardJson);
            }

            if (OKLog.D){
                feedItemInfo.cardJson.put("debuglog","1");
            }
            return feedItemInfo;
        }catch (Exception e){
            RecommendClientMonitoring.catchExceptionReport(e);
        }
        return null;
    }

    /**
     * Sends through the shared async HttpGroup pool. The page number travels in payload.retryCount
     * and is stamped into the response as clientRequestPageNo, so handleResponseData knows which
     * page it got. onError posts its view updates to handler; onEnd parses on the callback thread.
     */
    public final void sendRequest(final RequestHolder netRequest){
        if (isFirstRequestNetPerMonitor&&feedView!=null){
            PerfMonitor.getInstance().onRequest(feedView.getActivityClassName(),netRequest.payload.tag);
        }
        HttpGroup.OnAllListener jdHttpListener = new HttpGroup.OnAllListener() {
            @Override
            public void onEnd(HttpResponse response) {
                reportFirstResponsePerf(JDFeedPresenter.this,
                        0, netRequest.payload.tag);
                JDJSONObject responseJsonObject=response.getFastJsonObject();
                if (responseJsonObject!=null) {
                    RecommendMonitorLog.logI("_feed","数据返回->requestId:"+responseJsonObject.optString("requestId","-100"));
                    responseJsonObject.put("clientRequestPageNo",netRequest.payload.retryCount);
                }
                handleResponseData(responseJsonObject);
            }

            @Override
            public void onProgress(int i, int i1) {

            }

            @Override
            public void onError(HttpError httpError) {
                reportFirstResponsePerf(JDFeedPresenter.this,
                        httpError == null ? -1 : httpError.getErrorCode(), netRequest.payload.tag);
                RecommendMonitorLog.logI("_feed","网络请求失败");
                if (handler!=null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only a failed page-1 request reaches the error callback. Every
                            // failure shows the error state and clears requesting.
                            if (netRequest.payload.retryCount == 1&&jdFeedRequestCallBack!=null) {
                                jdFeedRequestCallBack.onError(new JDFeedRequestDataFail());
                            }
                            feedView.showError();
                            requesting.set(false);
                            feedView.onRequestEnd();
                        }
                    });
                }
            }

            @Override
            public void onStart() {

            }
        };
        netRequest.setting.setListener(jdHttpListener);
        HttpGroup httpGroup = HttpGroupUtils.getHttpGroupaAsynPool(1000);
        // Stored so that resetData can stop this request.
        currentRequest = httpGroup.add(netRequest.setting);
    }

    /**
     * pageNo is copied into the payload now, so later changes to pageNo do not affect this
     * request. Without pageParam the payload keeps its defaults, and the function id falls back to
     * uniformRecommend.
     */
    public void loadFeedData(){
        long s=System.currentTimeMillis();
        requesting.get();
        if (!loadEnabled
                || requesting.get()){
            return;
        }

        requesting.set(true);
        RequestHolder netRequest = new RequestHolder();
        RequestHolder.Payload payload = new RequestHolder.Payload();
        payload.retryCount = pageNo;
        if (pageParam != null) {
            payload.body = pageParam.businessParam;
            payload.code=pageParam.source;
            payload.json=pageParam.businessRequestParam;
            payload.tag = pageParam.functionId;
            payload.message = pageParam.sourceExt;
            // Echoes the server's last callBackParam so the server can continue from where the
            // previous page ended.
            if (firstPageRecord!=null && firstPageRecord.callBackParam!=null){
                payload.jsonResult=firstPageRecord.callBackParam;
            }
            RecommendMonitorLog.logI("_feed","请求数据->页码"+pageNo+"+->source:"+pageParam.source+"->sourceExt:"+pageParam.sourceExt);
        }
        netRequest.payload = payload;
        netRequest.setting = new HttpSetting();
        netRequest.setting.setFunctionId(netRequest.payload != null && !TextUtils.isEmpty(netRequest.payload.tag) ? netRequest.payload.tag : "uniformRecommend");
        boolean isDegrade = false;
        try {
            // Any failure reading the remote config is swallowed and treated as not degraded. Only
            // the value "1" enables the parameter.
            isDegrade = TextUtils.equals(JDMobileConfig.getInstance().getConfig("JDProductdetail", "languageDowngrade", "isDegradeToZh", "0"), "1");
        } catch (Throwable e) {
        }

        if(isDegrade) {
            netRequest.setting.putJsonParam("isDegradeToZh", "1");
        }
        netRequest.setting.setHost(Configuration.getPersonalHost());
        netRequest.setting.setEffect(0);
        netRequest.setting.setUseFastJsonParser(true);
        fillRequestParams(netRequest);
        netRequest.setting.setEncryptBody(true);

        try {
            // The container may rewrite the request parameters before sending. The callback and a
            // 60 ms timer race on isRequestSent, and compareAndSet lets only the first of them
            // send, so the request goes out exactly once. A result that is not a JSONObject, or
            // that carries errorMessage, keeps the original parameters.
            if (pageContainer instanceof ITnc && RecommendTestFeatures.enableJDFeedTNC()) {
                RecommendMonitorLog.logI("_feed","请求数据->支持Tnc逻辑");
                final JSONObject jsonObject = new JSONObject(netRequest.setting.getJsonParamsString());
                final AtomicBoolean isRequestSent = new AtomicBoolean(false);

                final Runnable timeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (isRequestSent.compareAndSet(false, true)) {
                            sendRequest(netRequest);
                        }
                    }
                };

                handler.postDelayed(timeoutRunnable, 60L);

                pageContainer.beforeRequest(jsonObject, new IBridgeProcessor.IBridgeCallback() {
                    @Override
                    public Object call(Object... args) {
                        if (isRequestSent.compareAndSet(false, true)) {
                            handler.removeCallbacks(timeoutRunnable);
                            if (args[0] instanceof JSONObject) {

                                if (!((JSONObject) args[0]).has("errorMessage")) {
                                    netRequest.setting.setJsonParams((JSONObject) args[0]);
                                }

                            }
                            sendRequest(netRequest);
                        }
                        return null;
                    }
                });
            } else {
                sendRequest(netRequest);
            }
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }

        // Runs even if building or sending the request threw above, because that exception is only
        // reported.
        if (feedView !=null){
            feedView.showProgress();
        }
    }


    /**
     * Builds a fresh parameter object. Base keys are set first, then callBackParam, then every key
     * of the business request JSON, which overwrites same-named keys; for example, a pageSize
     * there replaces 10. The page is sent as a string, for example "2".
     */
    private void fillRequestParams(final RequestHolder netRequest) {

        if (netRequest == null || netRequest.setting == null || netRequest.payload == null)return;
        JDJSONObject data = new JDJSONObject();

        netRequest.setting.setJsonParams(data);

        netRequest.setting.putJsonParam("businessParam",netRequest.payload.body);
        netRequest.setting.putJsonParam("source",netRequest.payload.code);
        netRequest.setting.putJsonParam("sourceExt", TextUtils.isEmpty(netRequest.payload.message) ? "" : netRequest.payload.message);
        netRequest.setting.putJsonParam("page", netRequest.payload.retryCount+"");
        netRequest.setting.putJsonParam("pageSize", 10);
        netRequest.setting.putJsonParam("skus", null);

        JDJSONObject jsonResult = netRequest.payload.jsonResult;

        if (jsonResult!=null){
            netRequest.setting.putJsonParam("callBackParam",jsonResult);
        }
        try {
            JSONObject json = netRequest.payload.json;
            if (json != null) {
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = json.get(key);
                    netRequest.setting.putJsonParam(key,value);
                }
            }
        } catch (Exception e) {
        }

        RecommendRequestUtil.addBasicRequestParam(data);
    }

    public void resetData() {
        resetData(false);
    }

    /**
     * Returns to page 1, stops any in-flight request and clears requesting so the next load
     * proceeds at once. It does not touch loadEnabled or firstPageRecord, and it clears the list
     * only on request.
     */
    public void resetData(boolean isCleanData) {
        RecommendMonitorLog.logI("_feed","resetData->isCleanData："+isCleanData);
        pageNo = 1;
        if (currentRequest != null) {
            currentRequest.stop();
        }
        if (isCleanData) {
            showDataList.clear();
            feedView.onRefreshDataChange();
        }

        requesting.set(false);

    }

    /**
     * Only sets the flag and unregisters from EventBus under the same feature flag used in the
     * constructor.
     */
    public void destroy(){
        isDestoryed = true;
        try {
            if (RecommendTestFeatures.featureEnable("V15290JDFeedfixMemory",true)) {
                EventBus.getDefault().unregister(this);
            }
        }catch (Exception e){
            RecommendClientMonitoring.catchExceptionReport(e);
        }

    }

    /**
     * Size of the live list that the view's inserted ranges refer to.
     */
    public int getShowSize(){
        return getShowDataList().size();
    }

    public IJDFeedView getFeedView() {
        return feedView;
    }

    public JSONObject getFirstPageJsonObject() {
        return firstPageJsonObject;
    }

    public ArrayList<FeedCardInfo> getShowDataList() {
        return showDataList;
    }
}
