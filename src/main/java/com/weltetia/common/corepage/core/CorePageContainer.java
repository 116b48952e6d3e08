/*
 * Adapts an ITNPageContainer to the ITnc calls, mostly forwarding each call and logging it when
 * OKLog.D is set. Constructors build the container from a TNPageContainerConfig or take one
 * ready-made, and may first wrap each bridge processor in a BridgeProcessorProxy backed by
 * listOperate. bindRecyclerView then reports scroll-idle to JS as tnc_scrollEnd. Page hooks such
 * as beforeRequest or loadTips call named tnc_ JS methods, and JS errors are turned into an
 * errorCode/errorMessage JSON for the callback. Exposure tracking exists only after setNeedITncMta
 * finds a RecyclerView; the exposure methods do nothing before that.
 */
package com.weltetia.common.corepage.core;

import app.tn.util.TnRecommendConfig;
import app.tn.util.TnErrorReporter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.silk.api.ICreateCardCallback;
import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.ITNExecuteJSResult;
import com.jd.silk.api.ITNPageContainer;
import com.jd.silk.api.TNPageContainer;
import com.jd.silk.api.TNPageContainerConfig;
import com.jd.silk.api.TNPageProcessors;
import com.jd.taronative.api.TNContainerConfig;
import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.jd.taronative.api.interfaces.LoadCallback;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.weltetia.common.recommend.RecommendTestFeatures;
import com.weltetia.sdk.oklog.OKLog;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class CorePageContainer implements ITnc{

    public TNPageContainerConfig pageConfig;


    /**
     * Source of the RecyclerView and of the list operations the wrapped processors use. It is null
     * in the constructors that do not take it, which also turns processor wrapping off.
     */
    public IListOperate<?> listOperate;
    /**
     * Created by setNeedITncMta together with exposureManager; while it is null,
     * manualCheckAndExpo and triggerExposure do nothing.
     */
    public CardExposureScrollListener exposureListener;

    public CardExposureManager exposureManager;

    /**
     * bindRecyclerView and setNeedITncMta take it from listOperate when listOperate is present,
     * overwriting any value set through setRecyclerView.
     */
    public RecyclerView recyclerView;

    public ITncMta tncMta;

    /**
     * Several forwarding methods call it without a null check, so it must be set before they are
     * used; the constructors set it, and createCardContainer can rebuild it from pageConfig.
     */
    public ITNPageContainer pageContainer;

    public CorePageContainer(Activity activity, TNLoadInfo loadInfo, String moduleName, IBridgeProcessor defaultProcessor) {
        // Processors are not wrapped here, unlike in the constructor that also takes an
        // IListOperate; with listOperate null, bindRecyclerView finds no list and attaches
        // nothing.
        this.pageConfig = TNPageContainerConfig.Companion.createBuilder(activity).attachLoadInfo(loadInfo).attachProcessor(moduleName, defaultProcessor).build();
        this.pageContainer = TNPageContainer.Companion.createPageContainer(this.pageConfig);
        this.bindRecyclerView();
    }

    public CorePageContainer(Activity activity, TNLoadInfo loadInfo, String moduleName, IBridgeProcessor defaultProcessor, IListOperate<?> listOperate) {
        this.pageConfig = TNPageContainerConfig.Companion.createBuilder(activity).attachLoadInfo(loadInfo).attachProcessor(moduleName, defaultProcessor)
                .build();
        this.listOperate = listOperate;
        // Wrapping runs first, so the proxies are already in the map returned by getProcessors
        // before createPageContainer is given the config.
        this.wrapProcessors(this.pageConfig.getProcessors());
        this.pageContainer = TNPageContainer.Companion.createPageContainer(this.pageConfig);
        this.bindRecyclerView();
    }

    public CorePageContainer(ITNPageContainer pageContainer){
        // pageConfig stays null here, so getModuleName returns "" and createCardContainer cannot
        // rebuild the container from a config.
        this.pageContainer = pageContainer;
        this.bindRecyclerView();
    }

    public CorePageContainer(TNPageContainerConfig config) {
        this.pageConfig = config;
        this.pageContainer = TNPageContainer.Companion.createPageContainer(this.pageConfig);
        this.bindRecyclerView();
    }

    public CorePageContainer(TNPageContainerConfig pageConfig,
                             IListOperate<?> listOperate) {
        this.pageConfig = pageConfig;
        this.listOperate = listOperate;

        Map<String, IBridgeProcessor> processorHashMap =
                pageConfig.getProcessors();
        // Same order as the five-argument constructor: wrap the processors in place, then create
        // the container.
        if (processorHashMap != null && listOperate != null) {
            wrapProcessors(processorHashMap);
        }
        this.pageContainer = TNPageContainer.Companion.createPageContainer(pageConfig);
        this.bindRecyclerView();
    }

    public ITNPageContainer getPageContainer() {
        return pageContainer;
    }

    public final String getModuleName(){
        // Used as the log tag; it is empty when the object was built from a ready-made
        // ITNPageContainer.
        return pageConfig == null ? "" : pageConfig.getModule();
    }

    public final void bindRecyclerView() {
        // Without listOperate the field keeps whatever setRecyclerView stored, which is null
        // during construction, and a null list attaches nothing. Each call adds a new listener.
        if (listOperate != null) {
            this.recyclerView = listOperate.getRecyclerView();
        }
        if (recyclerView == null){
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The feature switch is read on every state change, so turning it on or off
                // applies without binding again; only the change to SCROLL_STATE_IDLE sends
                // tnc_scrollEnd.
                if(RecommendTestFeatures.RecommendFeatureSwitchRead("tncScrollStop")){
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if(getPageContainer() != null){
                            // Passes 60 as both failTime and delay and no further arguments; the
                            // result only logs, and an error is logged only when OKLog.D is set.
                            getPageContainer().executeJSMethod("tnc_scrollEnd",new ITNExecuteJSResult() {
                                @Override
                                public void onError(int errCode, @NonNull String msg) {
                                    if(OKLog.D) {
                                        TncLog.logI(getModuleName(),"executeJSMethod error" + errCode + "msg" + msg);
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    TncLog.logI(getModuleName(),"executeJSMethod success");
                                }
                            }, 60, 60);
                        }

                    }
                }

            }
        });
    }

    public final void wrapProcessors(Map<String, IBridgeProcessor> processorHashMap) {
        // Does nothing when the map or listOperate is null. Otherwise each value is replaced by a
        // BridgeProcessorProxy around the original, each proxy gets its own CoreCommonBridgeImpl
        // over listOperate, and the keys stay the same.
        if (processorHashMap != null && this.listOperate != null) {
            // replace with wrap processor
            Set<Map.Entry<String, IBridgeProcessor>> entries = processorHashMap.entrySet();
            for (Map.Entry<String, IBridgeProcessor> entry : entries) {
                String moduleName = entry.getKey();
                IBridgeProcessor processor = entry.getValue();
                BridgeProcessorProxy wrap = new BridgeProcessorProxy(processor);
                wrap.injectIBaseBridgeInterface(new CoreCommonBridgeImpl(this.listOperate));
                processorHashMap.put(moduleName, wrap);
            }
        }
    }

    @Override
    public void addPageProcessors(@NonNull TNPageProcessors processors) {
        if (this.pageContainer != null) {
            this.pageContainer.addPageProcessors(processors);
        }
    }

    @Override
    public void afterRender(JSONObject obj, IBridgeProcessor.IBridgeCallback callback) {
        // Goes through the three-argument executeJSMethod, so failTime and delay are both 60 and a
        // null obj becomes an empty JSONObject; the other tnc_ hooks below follow the same path.
        executeJSMethod("tnc_afterRender", obj, callback);
        if(OKLog.D){
            TncLog.logI(getModuleName(),"渲染后：" + (obj == null ? "" : obj.toString()));
        }

    }

    @Override
    public void afterRequest(JSONObject obj, IBridgeProcessor.IBridgeCallback callback) {
        executeJSMethod("tnc_afterRequest", obj, callback);
        if(OKLog.D){
            TncLog.logI(getModuleName(),"请求后：" + (obj == null ? "" : obj.toString()));
        }
    }

    @Override
    public void asyncCreateCardContainer(@NonNull TNContainerConfig containerConfig, @NonNull ICreateCardCallback callback) {
        if (pageContainer != null) {
            pageContainer.asyncCreateCardContainer(containerConfig, callback);
        }
    }

    @Override
    public void beforeRender(JSONObject obj, IBridgeProcessor.IBridgeCallback callback) {
        executeJSMethod("tnc_beforeRender", obj, callback);
        if(OKLog.D){
            TncLog.logI(getModuleName(),"渲染前：" + (obj == null ? "" : obj.toString()));
        }


    }

    @Override
    public void beforeRequest(JSONObject obj, IBridgeProcessor.IBridgeCallback callback) {
        executeJSMethod("tnc_beforeRequest", obj, callback);
        if(OKLog.D){
            TncLog.logI(getModuleName(),"请求前：" + (obj == null ? "" : obj.toString()));
        }

    }

    @Override
    public void broadcastJSMethod(@NonNull String methodName, @NonNull Object... pageData) {
        pageContainer.broadcastJSMethod(methodName,pageData);
        if(OKLog.D) {
            TncLog.logI(getModuleName(), "广播js方法：" + methodName);
        }

    }

    @Override
    public void broadcastPageNo(int pNo) {
        // Sends the page number through the same setPage_data JS method that setPageData uses,
        // with an empty string in place of the key.
        pageContainer.broadcastJSMethod("setPage_data","", pNo);
        if(OKLog.D){
            TncLog.logI(getModuleName(),"上传页码：" + pNo);
        }
    }

    @Override
    public void callback(@NonNull LoadCallback callback) {
        if(OKLog.D){
            TncLog.logI(getModuleName(),"执行回调");
        }
        pageContainer.callback(callback);
    }

    @Override
    public boolean checkTemplateMatch(@NonNull String moduleName) {
        boolean checkTemplateMatch = pageContainer.checkTemplateMatch(moduleName);
        if(OKLog.D){
            TncLog.logI(getModuleName(),"检查模板匹配：" + moduleName + "，结果：" + checkTemplateMatch);
        }
        return checkTemplateMatch;

    }

    public void clearAllExpoState() {
        if (this.exposureManager != null) {
            // resetExpotMta calls resetAllExposureStates instead; both do nothing before
            // setNeedITncMta has created the manager.
            this.exposureManager.clearAllExpoState();
        }
    }

    @Override
    public void eraseData(@NonNull String moduleName) {
        if (this.pageContainer != null) {
            // Null or empty module names are ignored rather than passed on.
            if (!TextUtils.isEmpty(moduleName)) {
                this.pageContainer.eraseData(moduleName);
            }
        }
    }

    @Override
    public void executeJSMethod(@NonNull String methodName,
                                int failTime, int delay, final IBridgeProcessor.IBridgeCallback callback) {
        // On error this builds {errorCode, errorMessage} and hands it to callback, and callback is
        // also given to pageContainer as the trailing argument. Success only logs. Exceptions from
        // building the JSON or from callback.call are caught and printed here.
        pageContainer.executeJSMethod(methodName, new ITNExecuteJSResult() {
            @Override
            public void onError(int errCode, @NonNull String msg) {
                try {
                    if (OKLog.D) {
                        TncLog.logI(getModuleName(),"executeJSMethod error" + methodName + " errorCode: " + errCode + " errorMessage:"  + msg);
                    }
                    if (callback == null) {
                        return;
                    }
                    JSONObject result = new JSONObject();
                    result.put("errorCode", errCode);
                    result.put("errorMessage", msg);
                    callback.call(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                TncLog.logI(getModuleName(),"executeJSMethod success" + methodName);
            }
        }, failTime, delay, callback);

    }

    @Override
    public void executeJSMethod(@NonNull String methodName,
                                int failTime, int delay, JSONObject obj, IBridgeProcessor.IBridgeCallback callback) {
        // Same error handling as the four-argument form; a null obj is replaced by an empty
        // JSONObject before it is passed, followed by callback.
        pageContainer.executeJSMethod(methodName, new ITNExecuteJSResult() {
                    @Override
                    public void onError(int errCode, @NonNull String msg) {
                        try {
                            if (OKLog.D) {
                                TncLog.logI(getModuleName(),"executeJSMethod error" + methodName + " errorCode: " + errCode + " errorMessage:" + msg);
                            }
                            if (callback == null) {
                                return;
                            }
                            JSONObject result = new JSONObject();
                            result.put("errorCode", errCode);
                            result.put("errorMessage", msg);
                            callback.call(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        TncLog.logI(getModuleName(),"executeJSMethod success" + methodName);
                    }
                }, failTime,
                delay,
                obj == null ? new JSONObject() : obj, callback);
    }

    @Override
    public void executeJSMethod(@NonNull String methodName,
                                @NonNull ITNExecuteJSResult executeJSResult,
                                int failTime, int delay,
                                @NonNull Object... objects) {
        // Passed through unchanged, with no null check on pageContainer and no logging.
        this.pageContainer.executeJSMethod(methodName,
                executeJSResult, failTime, delay,
                objects);
    }

    @Override
    public void executeJSMethod(@NonNull String methodName, JSONObject obj, IBridgeProcessor.IBridgeCallback callback) {
        // All page hooks that come through here use 60 for both failTime and delay.
        executeJSMethod(methodName, 60, 60, obj, callback);
    }

    @Override
    public void executeJSUseSingleThread(@NonNull String methodName,
                                         @NonNull ITNExecuteJSResult executeJSResult,
                                         int failTime, int delay, @NonNull Object... objects) {
        if (pageContainer != null) {
            pageContainer.executeJSUseSingleThread(methodName, executeJSResult, failTime, delay, objects);
        }
    }

    @Nullable
    @Override
    public ITNCardContainer createCardContainer(@NonNull TNContainerConfig containerConfig) {
        // When the switch is on, a missing container is rebuilt from pageConfig. If there is no
        // config to rebuild from, a NullPointerException is reported to TnErrorReporter rather
        // than thrown, and the method carries on.
        if (TnRecommendConfig.INSTANCE.enableFixPageContainerNPE()) {
            if (this.pageContainer == null && this.pageConfig != null) {
                // 兜底策略，如果实在无法保证初始化TNPageContainer，则用这个方式兜底
                this.pageContainer = TNPageContainer.Companion.createPageContainer(this.pageConfig);
            }
            if (this.pageContainer == null) {
                TnErrorReporter.INSTANCE.reportError(new NullPointerException("TNPageContainer is null again."));
            }
        }
        // The processors of this card config are wrapped on every call, before the null check, so
        // wrapping happens even when no container can be returned.
        this.wrapProcessors(containerConfig.getProcessor());
        if (pageContainer == null) {
            return null;
        }
        return pageContainer.createCardContainer(containerConfig);
    }

    @Nullable
    @Override
    public ITNCardContainer getPageCard() {
        if (pageContainer != null) {
            return pageContainer.getPageCard();
        }
        return null;
    }

    @Override
    public void manualCheckAndExpo() {
        if (this.exposureListener != null) {
            // forceCheck clears the 16 ms throttle and checks at once, provided the listener is
            // enabled.
            this.exposureListener.forceCheck();
        }
    }

    @Override
    public void nativeCardClick(JSONObject obj, IBridgeProcessor.IBridgeCallback callback) {
        executeJSMethod("tnc_nativeCardClick", obj, callback);
        if(OKLog.D){
            TncLog.logI(getModuleName(),"原生卡片点击：" + (obj == null ? "" : obj.toString()));
        }
    }

    @Override
    public void publishMessage(@NonNull String eventName, @NonNull Object message) {
        pageContainer.publishMessage(eventName,message);
        if(OKLog.D) {
            TncLog.logI(getModuleName(), "发送消息：" + eventName);
        }
    }

    @Override
    public void refresh() {
        if(pageContainer!=null){
            pageContainer.refresh();
        }
    }

    @Override
    public void refreshWithoutBuild() {
        if(pageContainer!=null){
            pageContainer.refreshWithoutBuild();
        }
    }

    @Override
    public void reloadPage(@NonNull TNLoadInfo loadInfo, @Nullable LoadCallback loadCallback) {
        if(OKLog.D){
            // loadInfo is only read here for logging; the reload itself goes straight to the
            // container.
            TncLog.logI(getModuleName(),"重新加载页面，模板ID：" + loadInfo.getTemplateId());
        }
        pageContainer.reloadPage(loadInfo, loadCallback);
    }

    @Override
    public void removeCardContainer(@NonNull ITNCardContainer cardContainer) {
        if(pageContainer!=null){
            pageContainer.removeCardContainer(cardContainer);
        }
    }

    @Override
    public void reset() {
        pageContainer.reset();
        if(OKLog.D) {
            TncLog.logI(getModuleName(), "重置容器");
        }

    }

    @Override
    public void resetExpotMta() {
        if (this.exposureManager != null) {
            this.exposureManager.resetAllExposureStates();
        }
    }

    @Override
    public void setNeedITncMta(ITncMta mta) {
        // tncMta is stored even when the method returns early, but the scroll listener keeps the
        // mta it was built with the first time.
        this.tncMta = mta;
        if (this.listOperate != null) {
            this.recyclerView = this.listOperate.getRecyclerView();
        }

        // Without a RecyclerView no manager or listener is created, and the exposure calls stay
        // no-ops until a later call finds one.
        if(this.recyclerView == null)
        {
            return;
        }
        // 初始化曝光管理器
        if (this.exposureManager == null) {
            // The manager is built only once, with a default ExposureConfig; later calls keep it
            // and its listeners.
            this.exposureManager = new CardExposureManager(new CardExposureManager.ExposureConfig());
            this.exposureManager.setExposureListener(new CardExposureManager.OnCardExposureListener() {
                @Override
                public void onCardExposed(int position, float visibleRatio, int stayOver300ms, TncMtaBean tncMtaBean) {

                }

                @Override
                public void onCardHidden(int position, TncMtaBean tncMtaBean) {

                }
            });
            this.exposureManager.setAdExposureListener(new CardExposureManager.OnAdExposureListener() {
                @Override
                public void onAdStartVisible(int position, float visibleRatio, String adExpoUrl, TncMtaBean tncMtaBean) {

                }
            });
        }

        // 初始化滚动监听器
        if (this.exposureListener == null) {
            // Passing false for accurateVisibility selects the vertical-only ratio. The listener
            // is created once but is added to the RecyclerView on every call that gets this far.
            this.exposureListener = new CardExposureScrollListener(this.exposureManager, false, tncMta);
        }

        // 关联到RecyclerView
        this.recyclerView.addOnScrollListener(this.exposureListener);
    }

    @Override
    public void setPageContainer(ITNPageContainer pageContainer) {
        // Replaces the container without touching pageConfig, scroll listeners or processor
        // wrapping.
        this.pageContainer = pageContainer;
    }

    @Override
    public void setPageData(String key, Object obj) {
        // Key and value go to JS under setPage_data; broadcastPageNo uses the same method with an
        // empty key.
        pageContainer.broadcastJSMethod("setPage_data", key,obj);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public ITNPageContainer.SubscriptionInfo subscribe(@NotNull String s, ITNPageContainer.IMessageCallback listener) {
        if(OKLog.D){
            TncLog.logI(getModuleName(),"订阅事件：" + s);
        }
        return pageContainer.subscribe(s, listener);


    }


    @Nullable
    @Override
    public String getTemplateId() {
        // Falls back to "" rather than null when there is no container; getVersion does the same.
        if (pageContainer != null) {
            return pageContainer.getTemplateId();
        }
        return "";
    }

    @Nullable
    @Override
    public String getVersion() {
        if (pageContainer != null) {
            return pageContainer.getVersion();
        }
        return "";
    }

    public void triggerExposure() {
        if (this.exposureListener != null) {
            // Going through onScrolled makes the check subject to the 16 ms throttle, and it also
            // stores recyclerView in the listener; manualCheckAndExpo bypasses the throttle.
            this.exposureListener.onScrolled(this.recyclerView, 0, 0);
        }
    }

    @Override
    public void triggerLifecycle(ITNPageContainer.LifecycleEvent event) {
        this.pageContainer.triggerLifecycle(event);
        if(OKLog.D) {
            TncLog.logI(getModuleName(), "触发生命周期事件：" + event);
        }

    }

    @Override
    public void unsubscribe(ITNPageContainer.SubscriptionInfo subscriptionInfo) {
        pageContainer.unsubscribe(subscriptionInfo);
        if(OKLog.D) {
            TncLog.logI(getModuleName(), "取消订阅");
        }

    }

    @Override
    public void loadAlert(JSONObject obj, IBridgeProcessor.IBridgeCallback callback) {
        executeJSMethod("tnc_loadAlert", obj, callback);
        if(OKLog.D){
            TncLog.logI(getModuleName(),"触发弹窗：" + (obj == null ? "" : obj.toString()));
        }
    }

    @Override
    public void loadTips(JSONObject obj, IBridgeProcessor.IBridgeCallback callback) {
        executeJSMethod("tnc_loadTips", obj, callback);
        if(OKLog.D){
            TncLog.logI(getModuleName(),"触发tips：" + (obj == null ? "" : obj.toString()));
        }
    }
}
