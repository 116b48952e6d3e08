package com.jd.taronative.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.silk.api.ITNExecuteJSResult;
import com.jd.silk.api.ITNPageContainer;
import com.jd.silk.api.TNDataWrapper;
import com.jd.silk.base.attribute.BaseViewStyles;
import com.jd.taronative.R;
import com.jd.taronative.api.TNContainerConfig;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.config.TemplateConfig;
import com.jd.taronative.api.TNMutableConfig;
import com.jd.taronative.api.interfaces.IBasicConfig;
import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.jd.taronative.api.interfaces.LoadCallback;
import com.jd.taronative.api.interfaces.templatefetcher.ITemplateCacheManager;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.jd.taronative.api.interfaces.templatefetcher.TemplateInfo;
import com.jd.taronative.api.interfaces.view.ITNReleaseListener;
import com.jd.taronative.api.interfaces.view.TNExternalApi;
import com.jd.taronative.bridge.INativeCall;
import com.jd.taronative.bridge.TNBridge;
import com.jd.taronative.litho.beans.TNReportBean;
import com.jd.taronative.litho.beans.TNTemplateInfo;
import com.jd.taronative.utils.PreviewManager;
import com.jd.taronative.utils.TaroNativeUtils;
import com.jd.taronative.utils.TaroValueUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.image.live.ReportParams;
import okhttp3.WebSocket;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The state of one rendered template card: its config and Android context, the engine bridge that
 * builds and scripts it, its root view and data, its pop-ups, and the callbacks and release listeners
 * that live as long as it. Views of the card post their events to the script through it.
 */
public class TNContext implements TNExternalApi {
    /** Error code given to a load whose DOM could not be built. */
    public static final int ERROR_BUILD_DOM = 12;

    private final TNContainerConfig config;
    private final TNBridge bridge;
    private final boolean newArchitecture;
    private final boolean isNew;
    private final boolean page;
    private final WeakReference<ITNPageContainer> pageContainer;
    private final TNReportBean reportBean = TNReportBean.create();

    private final Map<String, Object> callbackMap = new ConcurrentHashMap<>();
    private final Map<Integer, IBridgeProcessor.IBridgeCallback> nativeCallbacks = new ConcurrentHashMap<>();
    private final AtomicInteger callbackIds = new AtomicInteger(0);
    private final Map<String, ITNReleaseListener> releaseListeners = new ConcurrentHashMap<>();
    private final AtomicInteger eventIds = new AtomicInteger(0);
    private final List<TNExternalApi> children = new CopyOnWriteArrayList<>();
    private final List<Pair<View, BaseViewStyles>> transformViews = new ArrayList<>();

    private volatile View rootView;
    private volatile TNDataWrapper dataWrapper;
    private volatile String lastData;
    private volatile ReportParams liveAssets;
    private volatile JSONObject debugData;
    private volatile Object traceWrapper;
    private volatile PopupWindow popupWindow;
    private volatile PopupWindow popView;
    private volatile boolean firstCard;
    private volatile boolean attached;
    private volatile boolean paused;
    private volatile boolean destroyed;
    private volatile boolean connectedPreView;
    private volatile String lastEventId;
    private volatile String currentTask;
    private volatile long taskStart;

    private TNContext(TNContainerConfig config, TNBridge bridge, boolean newArchitecture, boolean isNew,
                      long pageHandle, boolean page, long createStart,
                      WeakReference<ITNPageContainer> pageContainer) {
        this.config = config;
        this.bridge = bridge;
        this.newArchitecture = newArchitecture;
        this.isNew = isNew;
        this.page = page;
        this.pageContainer = pageContainer != null ? pageContainer : new WeakReference<>(null);
        bridge.templateId = getTemplateId();
        reportBean.module = config.getModule();
        reportBean.templateId = getTemplateId();
        reportBean.createTimestamp = createStart;
    }

    /**
     * Makes the context of a card of config inside the page pageContainer, with a new engine bridge
     * for the card's template code; the page (when it takes native calls) answers the template's
     * calls, and pageHandle is the page's handle in the engine. Null when the card's activity is gone.
     */
    @Nullable
    public static TNContext createTNContext(@NonNull TNContainerConfig config, boolean newArchitecture, boolean isNew,
                                            long pageHandle, boolean page, long createStart,
                                            WeakReference<ITNPageContainer> pageContainer) {
        if (config.getActivity().get() == null) {
            return null;
        }
        ITNPageContainer container = pageContainer != null ? pageContainer.get() : null;
        TNBridge bridge = TNBridge.createBridge(config.getTemplateId(), templateCode(config), newArchitecture,
                container instanceof INativeCall ? (INativeCall) container : null, pageHandle);
        return new TNContext(config, bridge, newArchitecture, isNew, pageHandle, page, createStart, pageContainer);
    }

    /** The compiled code (index.mpk) of config's template from the template store (local cache first), or null. */
    @Nullable
    private static byte[] templateCode(TNContainerConfig config) {
        TNLoadInfo loadInfo = config.getLoadInfo();
        IBasicConfig basicConfig = TaroNative.INSTANCE.getController() != null
                ? TaroNative.INSTANCE.getController().getBasicConfig() : null;
        ITemplateCacheManager manager = basicConfig != null ? basicConfig.getTemplateCacheManager() : null;
        if (loadInfo == null || manager == null) {
            return null;
        }
        TemplateInfo info = manager.getLocalCache(loadInfo);
        if (info == null) {
            info = manager.fetch(loadInfo, null, true, null);
        }
        return info != null ? TaroValueUtils.readFileBytes(info.getUnzipPath(), "index.mpk") : null;
    }

    /**
     * The build options of a template build: the data's uuid (as a data-wrapper load passes it) and
     * the language the template's texts are in, left out when not known.
     */
    public static Map<String, String> createEnv(String dataUuid, @Nullable String language) {
        Map<String, String> env = new HashMap<>();
        env.put("data_uuid", dataUuid != null ? dataUuid : "");
        if (language != null) {
            env.put("language", language);
        }
        return env;
    }

    public TNContainerConfig getConfig() {
        return config;
    }

    @Nullable
    public Context getContext() {
        return config.getActivity().get();
    }

    public TNBridge getTNBridge() {
        return bridge;
    }

    public WeakReference<ITNPageContainer> getPageContainer() {
        return pageContainer;
    }

    public boolean isNewArchitecture() {
        return newArchitecture;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public boolean isPage() {
        return page;
    }

    public boolean isFirstCard() {
        return firstCard;
    }

    public void setFirstCard(boolean firstCard) {
        this.firstCard = firstCard;
    }

    // ---- template ----

    public String getTemplateId() {
        String id = config.getTemplateId();
        return id != null ? id : "";
    }

    public String getPageName() {
        return config.getPage();
    }

    /** The version part of the template id (group@coding@name@version), or "". */
    public String getTargetVersion() {
        String id = getTemplateId();
        int at = id.lastIndexOf('@');
        return at >= 0 ? id.substring(at + 1) : "";
    }

    public String getResType() {
        return config.getResType();
    }

    public TNTemplateInfo templateInfo() {
        TNLoadInfo loadInfo = config.getLoadInfo();
        String module = !config.getModule().isEmpty() ? config.getModule()
                : loadInfo != null ? loadInfo.getModule() : "";
        return TNTemplateInfo.create(module, getPageName(), getTemplateId(), getTargetVersion());
    }

    /** Whether templateId is this card's template, in this or another version. */
    public boolean checkTemplateMatch(String templateId) {
        if (TextUtils.isEmpty(templateId)) {
            return false;
        }
        String own = getTemplateId();
        if (templateId.equals(own)) {
            return true;
        }
        int a = templateId.lastIndexOf('@');
        int b = own.lastIndexOf('@');
        return a > 0 && b > 0 && templateId.substring(0, a).equals(own.substring(0, b));
    }

    public TNReportBean getReportBean() {
        return reportBean;
    }

    public String getTraceId() {
        return reportBean.getTraceId();
    }

    public void updateStage(String stage) {
        reportBean.currentState = stage;
    }

    /** Records the last SDK api the card used (e.g. "Image.loadImage"). */
    public void updateApi(String api) {
        if (api != null) {
            reportBean.putExtParams("lastApi", api);
        }
    }

    /** Marks the start of a bridge task; updateTaskTime records how long it took. */
    public void updateTask(String task) {
        currentTask = task;
        taskStart = System.currentTimeMillis();
    }

    public void updateTaskTime() {
        String task = currentTask;
        if (task != null) {
            reportBean.putExtParams("task_" + task, String.valueOf(System.currentTimeMillis() - taskStart));
            currentTask = null;
        }
    }

    /** Records when the card's first view tree was ready. */
    public void updateTsReady() {
        reportBean.putExtParams("tsReady", String.valueOf(System.currentTimeMillis()));
    }

    /** Records when a load transaction of the card finished on screen. */
    public void notifyLoadFinish() {
        reportBean.putExtParams("tsLoadFinish", String.valueOf(System.currentTimeMillis()));
    }

    public Object getTraceWrapper() {
        return traceWrapper;
    }

    public void setTraceWrapper(Object traceWrapper) {
        this.traceWrapper = traceWrapper;
    }

    // ---- views ----

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public ViewGroup getViewGroup() {
        return config.getViewGroup();
    }

    /** The config TaroNative keeps for this card's template, or null before one was stored. */
    @Override
    public TemplateConfig getTemplateConfig() {
        String id = getTemplateId();
        return id == null ? null : TaroNative.INSTANCE.getTemplateConfig(id);
    }

    /** The view of this card, or of a card inside it, that the template marked with refId. */
    @Override
    public View getRefObj(String refId) {
        if (TextUtils.isEmpty(refId)) {
            return null;
        }
        View found = findByRefId(rootView, refId);
        if (found != null) {
            return found;
        }
        for (TNExternalApi child : children) {
            found = child.getRefObj(refId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findByRefId(View view, String refId) {
        if (view == null) {
            return null;
        }
        if (refId.equals(view.getTag(R.id.tn_view_ref_id))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByRefId(group.getChildAt(i), refId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Adds a card shown inside this one, so that its ref ids are found too. */
    public void addChildExternal(TNExternalApi child) {
        if (child != null) {
            children.add(child);
        }
    }

    /** Views whose transform must be applied after the next layout, with their styles. */
    public List<Pair<View, BaseViewStyles>> getTransformViewList() {
        return transformViews;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public PopupWindow getPopView() {
        return popView;
    }

    public void setPopView(PopupWindow popView) {
        this.popView = popView;
    }

    public boolean getTNViewAttachStatus() {
        return attached;
    }

    public void setTNViewAttachStatus(boolean attached) {
        this.attached = attached;
    }

    /** Whether the card's list already got its mutable config (the attach status above). */
    public boolean getRecyclerAttachStatus() {
        return attached;
    }

    public String getParentRLRefId() {
        String id = config.getParentRLRefId();
        return id != null ? id : "";
    }

    // ---- data ----

    public TNDataWrapper getDataWrapper() {
        return dataWrapper;
    }

    public void updateDataWrapper(TNDataWrapper dataWrapper) {
        this.dataWrapper = dataWrapper;
    }

    public ReportParams getLiveAssets() {
        return liveAssets;
    }

    public void setLiveAssets(ReportParams liveAssets) {
        this.liveAssets = liveAssets;
    }

    public void updateDebugData(JSONObject debugData) {
        this.debugData = debugData;
    }

    public String getDefaultReferer() {
        return config.getDefaultReferer();
    }

    /** The area id sent with image requests: "areaId" of the card's extra settings, or "". */
    public String getAreaId() {
        JSONObject extra = config.getExtra();
        return extra != null ? extra.optString("areaId", "") : "";
    }

    /** Adds the processors of mutable config to the card's bridge processors. */
    public void setMutableConfig(TNMutableConfig mutableConfig) {
        if (mutableConfig != null) {
            config.getProcessor().putAll(mutableConfig.getProcessors());
        }
    }

    // ---- switches ----

    public boolean isUseBlurOfImage() {
        return TaroNativeUtils.contextSwitch("useBlurOfImage");
    }

    public boolean isUseBlurRef() {
        return TaroNativeUtils.contextSwitch("useBlurRef");
    }

    public boolean isUseJDImageLoad() {
        return TaroNativeUtils.contextSwitch("useJDImageLoad");
    }

    public boolean isPreloadImage() {
        return TaroNativeUtils.contextSwitch("preloadImage");
    }

    public boolean isSupportRefreshView() {
        return TaroNativeUtils.contextSwitch("supportRefreshView");
    }

    public boolean isSupportFilter() {
        return TaroNativeUtils.contextSwitch("supportFilter");
    }

    public boolean isRefreshImagePlaceHolder() {
        return TaroNativeUtils.contextSwitch("refreshImagePlaceHolder");
    }

    public boolean isPrePlaceHolder() {
        return config.isPrePlaceHolder();
    }

    // ---- script ----

    /** Builds the card's view tree from data (JSON text) through the engine. */
    public void generateDomTree(String data, Map<String, String> options) {
        generateDomTree(data, options, null, null);
    }

    /**
     * Builds the card's view tree from data; callback hears whether the build started. trace is the
     * caller's timing record of this load.
     */
    public void generateDomTree(String data, Map<String, String> options, Object trace, LoadCallback callback) {
        lastData = data;
        if (trace != null) {
            traceWrapper = trace;
        }
        String error = bridge.generateDomTree(data, options != null ? options : new HashMap<String, String>());
        if (callback == null) {
            return;
        }
        if (error == null) {
            callback.onSuccess();
        } else {
            callback.onFail(LoadCallback.ErrorInfo.create(ERROR_BUILD_DOM, error));
        }
    }

    public void executeJS(String methodName, ITNExecuteJSResult callback, int queueTimeout, int executeTimeout,
                          Object... params) {
        if (destroyed) {
            if (callback != null) {
                callback.onError(ERROR_BUILD_DOM, "context destroyed");
            }
            return;
        }
        bridge.executeJS(methodName, callback, params);
    }

    /** Posts a view event (click, appear…) of view viewId to the script's handler eventId. */
    public void postEvent(Long viewId, Long eventId) {
        postEventWithParam(viewId, eventId, (JSONObject) null);
    }

    public void postEventWithParam(Long viewId, Long eventId, JSONObject params) {
        if (viewId != null && eventId != null && eventId >= 0 && !destroyed && !paused) {
            bridge.postEvent(viewId, eventId, params);
        }
    }

    public void postEventWithParam(Long viewId, Long eventId, String params) {
        if (viewId != null && eventId != null && eventId >= 0 && !destroyed && !paused) {
            bridge.postEvent(viewId, eventId, params);
        }
    }

    /** Posts an event of the list page pageIndex to the script's handler eventId. */
    public void callEventTask(int pageIndex, long eventId, Object[] params) {
        JSONArray array = new JSONArray();
        if (params != null) {
            for (Object param : params) {
                array.put(param);
            }
        }
        postEventWithParam((long) pageIndex, eventId, array.toString());
    }

    /** Asks the script of list buildId for count more items. */
    public void fetchRecyclerItems(int buildId, int count) {
        JSONObject params = new JSONObject();
        try {
            params.put("count", count);
        } catch (org.json.JSONException ignored) {
            // a constant key cannot fail
        }
        if (!destroyed) {
            bridge.postEvent(buildId, -1L, params);
        }
    }

    /** Answers the script callback callbackId with value. */
    public void bridgeCallBack(int callbackId, Object value) {
        if (!destroyed) {
            bridge.callback(callbackId, value);
        }
    }

    /** Keeps a native callback the script may call; returns its id. */
    public int setNativeCallback(IBridgeProcessor.IBridgeCallback callback) {
        int id = callbackIds.incrementAndGet();
        nativeCallbacks.put(id, callback);
        return id;
    }

    /** Pending callbacks of the card by key ("1" is the load callback of the first view tree). */
    public Map<String, Object> getCallbackMap() {
        return callbackMap;
    }

    // ---- release listeners ----

    /** A new id for a listener registered next with addReleaseListener. */
    public String getRegisterEventId() {
        String id = String.valueOf(eventIds.incrementAndGet());
        lastEventId = id;
        return id;
    }

    /** Keeps listener under the id last given by getRegisterEventId, to be released with the card. */
    public void addReleaseListener(ITNReleaseListener listener) {
        String id = lastEventId;
        if (listener != null) {
            if (id == null || releaseListeners.containsKey(id)) {
                id = getRegisterEventId();
            }
            releaseListeners.put(id, listener);
        }
    }

    public ITNReleaseListener getReleaseListener(String eventId) {
        return eventId == null ? null : releaseListeners.remove(eventId);
    }

    // ---- lifecycle ----

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Lays the current view tree out again without rebuilding it. */
    public void refreshWithoutBuild() {
        bridge.requestLayout();
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        for (ITNReleaseListener listener : releaseListeners.values()) {
            listener.release();
        }
        releaseListeners.clear();
        nativeCallbacks.clear();
        callbackMap.clear();
        children.clear();
        bridge.destroy();
    }

    // ---- live preview ----

    public boolean getConnectedPreView() {
        return connectedPreView;
    }

    public void setConnectedPreView(boolean connected) {
        this.connectedPreView = connected;
    }

    /** Starts sending the card's logs to the preview socket. */
    public void connect() {
        connectedPreView = true;
        webSocketSend("{\"command\":\"Connected\",\"templateId\":\"" + getTemplateId() + "\"}");
    }

    /** Sends message on the live-preview socket while a preview is connected. */
    public void webSocketSend(String message) {
        WebSocket socket = PreviewManager.INSTANCE.getWs();
        if (connectedPreView && socket != null && message != null) {
            socket.send(message);
        }
    }

    /** Builds the previewed template again from the data of the last load. */
    public void loadPreView(boolean isNew) {
        refreshPreView(isNew);
    }

    public void refreshPreView(boolean isNew) {
        TNDataWrapper wrapper = dataWrapper;
        String data = wrapper != null ? wrapper.getStringData() : lastData;
        if (data != null) {
            generateDomTree(data, new HashMap<String, String>());
        }
    }
}
