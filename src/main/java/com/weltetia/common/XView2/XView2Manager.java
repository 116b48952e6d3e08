package com.weltetia.common.XView2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.XView2.v3.render.LayerLifecycle;
import com.weltetia.common.XView2.v3.render.impl.LayerContainerView;
import com.weltetia.common.XView2.datapare.JDXView2DataPresenter;
import com.weltetia.common.XView2.event.IXViewCallBack;
import com.weltetia.common.XView2.utils.BabelXViewLog;
import com.weltetia.common.XView2.v3.common.XViewErrorCode;
import com.weltetia.common.utils.BackForegroundWatcher;
import com.weltetia.sdk.threadpool.ThreadManager;

import org.json.JSONObject;

import app.lifecycle.XViewLifecycleCallbacks;
import app.xview.layer.ConfigCallback;
import app.xview.layer.LayerRenderCache;
import app.xview.layer.XViewContainer;

/**
 * The XView 2.0 manager of the older versions: its config request, the foreground refresh through
 * {@link BackForegroundXViewListener}, and its entry for url layers ("xvMockOld"), which hands the
 * action to the {@link XView2} of the activity (kept by the page callbacks MainProcessInit registers).
 */
public final class XView2Manager {

    /** Foreground refresh of the older manager; off unless a caller turns it on. */
    public static volatile boolean mIsXViewEnable = false;

    /** Set once a config request has succeeded. */
    public static volatile boolean mIsHasXViewData = false;

    private static final long OUT_IN_REPEAT_REQ_MIN_DEFAULT = 5 * 1000L;

    private static final XView2Manager INSTANCE = new XView2Manager();

    /** elapsedRealtime of the last successful config request. */
    public volatile long requestLastTime = 0L;

    private JDXView2DataPresenter dataPresenter;

    /** The XView2 of each live activity; MainProcessInit registers it with the application. */
    public final XViewLifecycleCallbacks lifecycleCallbacks = new XViewLifecycleCallbacks();

    private XView2Manager() {
    }

    public static XView2Manager getInstance() {
        return INSTANCE;
    }

    public static JDXView2DataPresenter getDataPresenter(XView2Manager manager) {
        return manager.dataPresenter;
    }

    /** Creates the config source and joins the foreground refresh. Runs once. */
    public synchronized void initLifecycleCallBack(Application app) {
        if (dataPresenter != null || app == null) {
            return;
        }
        dataPresenter = new JDXView2DataPresenter(app);
        BackForegroundWatcher.getInstance().registerListener(new BackForegroundXViewListener());
    }

    public void requestXViewData() {
        ThreadManager.light().post(new XViewConfigRequestTask(this), "XView2-requestXViewData", 8);
    }

    /** True when the configured minimum interval (at least 5 s) has passed since the last success. */
    public boolean isOutInRepeatReqMinSecs(long requestNowTime) {
        try {
            String minTime = JDMobileConfig.getInstance().getConfig("JDXView", "xv2-outInRepeatReqMinSecs", "value");
            if (TextUtils.isEmpty(minTime)) {
                return true;
            }
            long min = Math.max(OUT_IN_REPEAT_REQ_MIN_DEFAULT, Long.parseLong(minTime) * 1000L);
            return requestNowTime - requestLastTime >= min;
        } catch (Exception e) {
            return true;
        }
    }

    /** Dispatches {"action": actionName, "params": args} to the activity's XView2; without one the layer cannot render. */
    public void startXView2(Activity activity, String actionName, JSONObject args, JSONObject stateArgs,
            JSONObject appendUrlParamsArgs, IXViewCallBack callBack) {
        XView2 xView2 = activity == null ? null : lifecycleCallbacks.activeViews.get(System.identityHashCode(activity));
        if (xView2 == null) {
            BabelXViewLog.e("XView", "XView2Manager " + actionName + ": no XView2 for this page");
            if (callBack != null) {
                callBack.onError(Integer.parseInt(XViewErrorCode.XVIEW_TRIGGER_RENDER_TYPE_UNSUPPORTED.getCode()));
            }
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("params", new JSONObject().put("action", actionName).put("params", args).toString());
            xView2.dispatchPop(activity, bundle, callBack != null ? callBack : new IXViewCallBack());
        } catch (Exception e) {
            BabelXViewLog.e("XView", "XView2Manager " + actionName + ": " + e.getMessage());
        }
    }

    /** The container view of the layer shown on this activity, or null when it shows no such layer. */
    public View getXViewContainerByLayerId(Activity activity, String layerId) {
        return mountedLayerView(activity, layerId);
    }

    /** The content view of the layer shown on this activity, or null when it shows no such layer. */
    public View getXViewContentByLayerId(Activity activity, String layerId) {
        LayerContainerView layerView = mountedLayerView(activity, layerId);
        return layerView == null ? null : layerView.getContentContainer();
    }

    private static LayerContainerView mountedLayerView(Activity activity, String layerId) {
        if (activity == null || TextUtils.isEmpty(layerId)) {
            return null;
        }
        LayerLifecycle layer = LayerRenderCache.INSTANCE.getLayerCache().get(layerId);
        if (!(layer instanceof ConfigCallback)) {
            return null;
        }
        ConfigCallback callback = (ConfigCallback) layer;
        XViewContainer host = callback.container;
        return host != null && host.getActivity() == activity ? callback.layerView : null;
    }
}
