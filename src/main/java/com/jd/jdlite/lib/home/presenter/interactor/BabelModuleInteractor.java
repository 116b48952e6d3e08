/*
 * Builds and sends the request that loads a page's floor list, and turns the reply or error into a
 * BabelPageEntity for an IGetDataListener. getData(Activity, ...) gathers params from the Bundle,
 * the shared BabelModuleState and the screen, then queues the request on an async pool and keeps
 * it so destroyRequest can stop it. On a reply the helper parses it into mState. The raw response
 * is cached only when floors came out, and the net-frame flags in HomeNetFrameUtil are then
 * updated. On failure getDataError delivers an entity carrying the error code, and sendException
 * forwards the error to the engine's event service. The other getData overloads skip the network
 * and feed a cached entity or already fetched JSON through the same helper.
 */
package com.jd.jdlite.lib.home.presenter.interactor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.jd.framework.json.JDJSONObject;
import com.jd.jdlite.home.utils.HomeNetFrameUtil;
import com.jd.jdlite.lib.home.model.entity.BabelPageEntity;
import com.jd.jdlite.lib.home.model.state.BabelModuleState;
import com.jd.lib.babel.babellist.multitype.BaseEngine;
import com.jd.lib.babel.ifloor.entity.BabelScope;
import com.jd.lib.un.utils.UnAndroidUtils;
import com.jd.libs.xconsole.XLog;
import com.jd.sec.LogoManager;
import com.jd.stat.security.jma.JMA;
import com.weltetia.app.mall.bundle.babeltools.BabelUIThreadUtil;
import com.weltetia.app.mall.bundle.babeltools.depend.BabelDPIUtil;
import com.weltetia.app.mall.bundle.babeltools.depend.BabelLog;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.cleanmvp.presenter.BaseInteractor;
import com.weltetia.common.babelrn.common.ISendEventListener;
import com.weltetia.common.babelrn.entity.BabelNativeInfo;
import com.weltetia.common.datacache.GoodPriceCacheUtil;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.common.utils.inter.JDOverseasUtil;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpRequest;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;
import com.weltetia.sdk.utils.DPIUtil;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import callback.PageEntityTask;

import homeload.HomeLifecycleHelper;
import homeload.NetFrameTimeoutTask;

import presenter.BabelModulePresenter;

import mta.InteractionModule;

import org.json.JSONArray;
import org.json.JSONObject;

public class BabelModuleInteractor extends BaseInteractor {
    /**
     * Shared parser: all three getData paths route through it, and it writes its results into
     * mState before notifying the listener.
     */
    protected BabelModuleInteractorHelper helper;
    /**
     * State shared with the helper: read here for request params (activity id, page info, status
     * bar height, refresh timestamp) and written by the helper with pagination, subCode and
     * isFloorExist.
     */
    protected BabelModuleState mState;
    /**
     * Read once in the constructor, so a login change made afterwards is not reflected in this
     * field.
     */
    protected String pin;
    protected String TAG = "BabelModuleInteractor";
    /**
     * Most recent request queued by getData(Activity, ...); each call overwrites it.
     */
    private HttpRequest request;

    public BabelModuleInteractor(BabelModulePresenter presenter, BabelModuleState babelModuleState) {
        this.helper = new BabelModuleInteractorHelper();
        this.mState = babelModuleState;
        this.pin = LoginUserBase.getLoginUserName();
    }

    public static void notifyFirstPageEntity(IGetDataListener iGetDataListener, BabelPageEntity babelPageEntity) {
        setFirstPageEntity(iGetDataListener, babelPageEntity);
    }

    @Override
    public void cancleIO() {

    }

    @Override
    public void clearState(int i) {

    }

    /**
     * Stops only the last queued request; before the first network call this does nothing.
     */
    public void destroyRequest() {
        HttpRequest httpRequest = this.request;
        if (httpRequest != null) {
            httpRequest.stop();
        }
    }

    /**
     * The listener is told first, then the engine. A null httpError yields code "-1", and
     * sendException then sends nothing.
     */
    public void extractedOnError(final Context context, HttpError httpError, final IGetDataListener listener, final BabelNativeInfo babelNativeInfo, final String functionId) {
        boolean isFirstPage = this.mState.isFirstPage;
        getDataError(context, httpError != null ? httpError.getErrorCodeStr() : "-1", listener);
        sendException(httpError);
    }

    /**
     * Cached path: no request is sent; the helper fills mState from the entity and posts it to the
     * listener on the UI thread.
     */
    public void getData(Context context, BabelPageEntity babelPageEntity, IGetDataListener iGetDataListener) {
        this.helper.onCacheEnd(context, babelPageEntity, this.mState, iGetDataListener);
    }

    public static String getScreenType(Context context) {
        // "1" only for an Activity on a device that is neither foldable nor a tablet and whose
        // feed fits in at most two columns; anything else, a null context included, gives "2".
        return context != null && (context instanceof Activity) && !UnAndroidUtils.isFoldScreen() && !UnAndroidUtils.isTabletDevice(context) && getMaxFeedsColumn(context) <= 2 ? "1" : "2";
    }

    /**
     * Calls the listener on the caller's thread with no null check, unlike the helper's UI-thread
     * delivery.
     */
    private static void setFirstPageEntity(IGetDataListener iGetDataListener, BabelPageEntity babelPageEntity) {
        iGetDataListener.setFirstBabelPageEntity(babelPageEntity);
    }

    // Turns a bundle value into something a JSON param can hold; null when it can't.
    public static Object wrap(Object obj) {
        if (obj == null) {
            return null;
        }
        if ((obj instanceof JSONArray) || (obj instanceof JSONObject)) {
            return obj;
        }
        try {
            if (obj instanceof Boolean) {
                return obj;
            }
            if (obj instanceof Byte) {
                return obj;
            }
            if (obj instanceof Character) {
                return obj;
            }
            if (obj instanceof Double) {
                return obj;
            }
            if (obj instanceof Float) {
                return obj;
            }
            if (obj instanceof Integer) {
                return obj;
            }
            if (obj instanceof Long) {
                return obj;
            }
            if (obj instanceof Short) {
                return obj;
            }
            if (obj instanceof String) {
                return obj;
            }
            // Other java.* types are sent as their toString, e.g. an ArrayList holding a and b
            // becomes "[a, b]". Types from other packages become null, and so does a class with no
            // package, through the caught exception.
            return obj.getClass().getPackage().getName().startsWith("java.") ? obj.toString() : null;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Main network path; withEffect false sets the request's effect to 0.
     */
    public void getData(final Activity activity, boolean withEffect, Bundle bundle, final IGetDataListener iGetDataListener) {
        if (activity == null) {
            return;
        }
        HttpSetting httpSetting = new HttpSetting();
        httpSetting.setFunctionId("qryAppBabelFloors");
        // Bundle extras go in first, and the fixed params below are added after them.
        putBundleData(httpSetting, bundle);
        // Any exception while filling params is swallowed, so the request still goes out with
        // whatever params were set before the failure.
        try {
            httpSetting.putJsonParam("areaCode", Integer.valueOf(JDOverseasUtil.getCurrentOverseasArea()));
            // A caller-supplied activityId in the bundle wins; the state's id is used only when
            // the bundle lacks that key.
            if (bundle == null || !bundle.containsKey("activityId")) {
                httpSetting.putJsonParam("activityId", this.mState.dataActivityId);
            }
            JSONObject riskParam = new JSONObject();
            riskParam.put("childActivityUrl", this.mState.babelPageInfo.url);
            riskParam.put("eid", LogoManager.getInstance(activity.getApplicationContext()).getLogo());
            riskParam.put("shshshfpb", JMA.getSoftFingerprint(activity));
            httpSetting.putJsonParam("riskParam", riskParam);
            // The scene string is read only when a bundle exists; otherwise null is passed.
            BabelLBSUtils.addO2OAddressParams(httpSetting, this.mState.babelPageInfo, bundle != null ? bundle.getString("babelScene") : null);
            httpSetting.putJsonParam("statusBarHeight", Integer.valueOf(this.mState.statusBarHeight));
            // Heights are converted from dp to pixels for the current density, about 147 px and
            // 150 px at density 3.
            httpSetting.putJsonParam("pageTitleHeight", Integer.valueOf(BabelDPIUtil.dip2px(49.0f)));
            httpSetting.putJsonParam("topNavHeight", Integer.valueOf(BabelDPIUtil.dip2px(50.0f)));
            httpSetting.putJsonParam("topNavStyle", "0");
            httpSetting.putJsonParam("pageWidth", Integer.valueOf(DPIUtil.getAppWidth(activity)));
            httpSetting.putJsonParam("pageHeight", Integer.valueOf(DPIUtil.getAppHeight(activity)));
            httpSetting.putJsonParam("jdv", JDMtaUtils.getJdv());
            httpSetting.putJsonParam("screenType", getScreenType(activity));
            final long cacheRefreshTimestamp = this.mState.cacheRefreshTimestamp;
            // Sent only after an earlier cached or network reply stored a positive timestamp; 0
            // leaves the param out.
            if (cacheRefreshTimestamp > 0) {
                httpSetting.putJsonParam("cacheRefreshTimestamp", Long.valueOf(cacheRefreshTimestamp));
            }
            HashMap<String, String> extRequestHeaderMap = BabelRequestHeaderUtil.getExtRequestHeaderMap(this.mState.dataActivityId);
            if (extRequestHeaderMap != null && !extRequestHeaderMap.isEmpty()) {
                httpSetting.setHeaderMap(extRequestHeaderMap);
            }
        } catch (Exception unused) {
        }
        httpSetting.setHost(Configuration.getNgwHost());
        // A single attempt, so a failure goes straight to onError with no retry.
        httpSetting.setAttempts(1);
        if (!withEffect) {
            httpSetting.setEffect(0);
        }
        httpSetting.setUseFastJsonParser(true);
        httpSetting.setEncryptBody(true);
        httpSetting.setListener(new HttpGroup.OnAllListener() {
            @Override
            public void onEnd(HttpResponse httpResponse) {
                BabelModuleState babelModuleState = BabelModuleInteractor.this.mState;
                boolean isFirstPage = babelModuleState.isFirstPage;
                // The page counter is reset on every reply, before parsing.
                babelModuleState.pageNum = 0;
                JDJSONObject jdJsonObject = httpResponse.getFastJsonObject();
                try {
                    if (Log.E) {
                        String str = BabelModuleInteractor.this.TAG;
                        Log.e(str, "httpResponse:   " + httpResponse.toString());
                    }
                    XLog.d("老链路：接口返回值太大打印不了 ");
                    System.currentTimeMillis();
                    // The helper returns true only when the reply parsed into at least one floor;
                    // only then is the raw response offered to the cache.
                    if (BabelModuleInteractor.this.helper.onEnd(activity, jdJsonObject, BabelModuleInteractor.this.mState, iGetDataListener)) {
                        saveResponse(jdJsonObject, httpResponse);
                    }
                    // the network frame came: the listeners waiting for it are told on the main thread
                    HomeNetFrameUtil.netFrameLoaded.set(true);
                    HomeNetFrameUtil.handler.post(HomeNetFrameUtil::notifyListeners);
                    AtomicBoolean atomicBoolean = HomeLifecycleHelper.netRenderFlag;
                    // The config flag defaults to "1"; any other value resets the net-render state
                    // after each reply.
                    if (!"1".equals(JDMobileConfig.getInstance().getConfig("JDLiteHome", "useNetRender", "value", "1"))) {
                        HomeLifecycleHelper.resetNetRender();
                    }
                } catch (Exception unused2) {
                }
            }

            // Writes only when saveCache is on, both code and subCode are "0", and the activity id
            // is non-empty. Missing codes default to "x" and "y", so they never count as success.
            // The key is "qry-" followed by the activity id.
            private void saveResponse(JDJSONObject json, HttpResponse httpResponse) {
                if (BabelModuleInteractor.this.mState.saveCache) {
                    String code = json.optString("code", "x");
                    String subCode = json.optString("subCode", "y");
                    if (!"0".equals(code) || !"0".equals(subCode) || TextUtils.isEmpty(BabelModuleInteractor.this.mState.dataActivityId)) {
                        return;
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("qry-");
                    sb.append(BabelModuleInteractor.this.mState.dataActivityId);
                    GoodPriceCacheUtil.saveCache(sb.toString(), httpResponse);
                    BabelLog.e("通天塔缓存数据", "缓存数据结束");
                }
            }

            @Override
            public void onError(HttpError httpError) {
                // A null error leaves the net-render state as it is, while a real error resets it;
                // both cases then take the common error path with the activity as context.
                if (httpError == null) {
                    AtomicBoolean atomicBoolean = HomeLifecycleHelper.netRenderFlag;
                } else {
                    HomeLifecycleHelper.resetNetRender();
                }
                BabelModuleInteractor.this.extractedOnError(activity, httpError, iGetDataListener, null, "qryAppBabelFloors");
            }

            @Override
            public void onProgress(int max, int progress) {
            }

            @Override
            public void onStart() {
                // The load start time is stamped when the request actually starts, not when it is
                // queued.
                BabelModuleInteractor.this.mState.loadBeginTime = System.currentTimeMillis();
            }
        });
        // The timeout is armed only while the net frame has not arrived. Clearing the handler
        // first restarts the 20-second timer on repeated calls instead of stacking them, and it
        // also drops any pending notifyListeners post.
        if (!HomeNetFrameUtil.netFrameLoaded.get()) {
            HomeNetFrameUtil.timeoutFlag.set(true);
            HomeNetFrameUtil.handler.removeCallbacksAndMessages(null);
            HomeNetFrameUtil.handler.postDelayed(new NetFrameTimeoutTask(), 20000L);
        }
        this.request = HttpGroupUtils.getHttpGroupaAsynPool().add(httpSetting);
    }

    /**
     * Reports the error-page exposure, then delivers an entity whose only field set is code. It
     * uses the same task type 1 as a successful delivery, so the listener must tell the two apart
     * by code.
     */
    public void getDataError(Context context, String code, IGetDataListener iGetDataListener) {
        BabelModuleState babelModuleState = this.mState;
        InteractionModule.report(context, "Babel_ErrorPageExpo", babelModuleState.dataActivityId, babelModuleState.dataActivityId, "", "", "");
        BabelPageEntity babelPageEntity = new BabelPageEntity();
        babelPageEntity.code = code;
        BabelUIThreadUtil.INSTANCE.runOnUiThread(new PageEntityTask(1, iGetDataListener, babelPageEntity));
    }

    /**
     * A non-Activity context gives 2. When the app fills the device width the column count comes
     * from DPIUtil. Otherwise, as in split screen, the device width in dp plus 0.5 decides: at
     * least 720 gives 4, at least 520 gives 3, else 2. For example, 1080 px at density 2.0 gives
     * 540.5, so 3.
     */
    public static int getMaxFeedsColumn(Context context) {
        if (!(context instanceof Activity)) {
            return 2;
        }
        Activity activity = (Activity) context;
        int appWidth = DPIUtil.getAppWidth(activity);
        int deviceWidth = DPIUtil.getDeviceWidth(activity);
        if (appWidth == deviceWidth) {
            return DPIUtil.getFeedsColumn(activity);
        }
        float widthDp = deviceWidth / context.getResources().getDisplayMetrics().density + 0.5f;
        if (widthDp >= 720.0f) {
            return 4;
        }
        return widthDp >= 520.0f ? 3 : 2;
    }

    // Forwards bundle extras as request params, skipping the page's own flags.
    public void putBundleData(HttpSetting httpSetting, Bundle bundle) {
        // Every other key is sent with its value passed through wrap, so unsupported value types
        // go out as null. A key that throws is skipped without ending the loop.
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    if (!"queryNative".equals(key) && !"useApplicationContext".equals(key) && !"hasBabelRootJson".equals(key) && !"hasParseBottomNav".equals(key) && !"notAllowFloatBottomNav".equals(key) && !"hasParseTopNav".equals(key) && !"immersiveHeight".equals(key) && !"hasHead".equals(key) && !"needPullRefresh".equals(key) && !"needDestroyWebView".equals(key) && !"isAllowSync".equals(key) && !"ttt_disableScroll".equals(key) && !"ttt_disableSendPV".equals(key) && !"ttt_disableFloatLayer".equals(key) && !"ttt_clickCallBack".equals(key) && !"parentBabelId".equals(key) && !"isNative".equals(key) && !"tttparams".equals(key) && !"webAddCustomParamsChecked".equals(key) && !"preCheckedNative".equals(key) && (key == null || !key.startsWith("RMAARPREFIX")) && !"is_deep_link_flag".equals(key)) {
                        httpSetting.putJsonParam(key, wrap(bundle.get(key)));
                    }
                } catch (Exception unused) {
                }
            }
        }
    }

    /**
     * Fires only when no floor has been shown yet, the error is non-null, and the engine's scope
     * provides an ISendEventListener. The event carries ACTION "loadException" and MSG in the form
     * "code=404 msg=Not Found".
     */
    public void sendException(HttpError httpError) {
        BabelModuleState babelModuleState = this.mState;
        if (!babelModuleState.isFloorExist && httpError != null) {
            BaseEngine babelEngine = babelModuleState.babelEngine;
            if (babelEngine != null) {
                try {
                    BabelScope babelScope = babelEngine.getBabelScope();
                    if (babelScope != null) {
                        ISendEventListener iSendEventListener = babelScope.getService(ISendEventListener.class);
                        if (iSendEventListener != null) {
                            JSONObject event = new JSONObject();
                            event.put("ACTION", "loadException");
                            StringBuilder sb = new StringBuilder();
                            sb.append("code=");
                            sb.append(httpError.getErrorCode());
                            sb.append(" msg=");
                            sb.append(httpError.getMessage());
                            event.put("MSG", sb.toString());
                            iSendEventListener.sendEvent(event);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses JSON already in hand the same way as a network reply, but here the result is never
     * cached and the net-frame flags stay untouched.
     */
    public void getData(Context context, JDJSONObject json, IGetDataListener iGetDataListener) {
        this.helper.onEnd(context, json, this.mState, iGetDataListener);
    }
}
