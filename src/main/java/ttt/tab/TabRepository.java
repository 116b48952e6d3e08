/*
 * Builds and sends the "queryUpgradeMultiTab" network request for a tab page, parses the reply
 * into a TTTPageEntity, optionally caches it, and posts the result through a main-looper handler.
 * getData merges bundle arguments, URL query parameters, risk, location, screen and size values
 * into an HttpSetting. It enqueues the request on an async pool and keeps the HttpRequest so
 * cancel can stop it. The atomic loading flag blocks overlapping requests and is cleared in
 * onError and on each return path of onEnd. The cancelled flag is reset per request and checked in
 * those callbacks to suppress delivery. Finish listeners live in a lazily created list guarded by
 * this object's lock, and notifyFinish calls them.
 */
package ttt.tab;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.b_2;
import androidx.core.graphics.k;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.cashier.CashierLogger;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jd.jdlite.lib.home.presenter.interactor.HttpSettingFactory;
import com.jd.lib.ttt.frame.interfaces.IFinishRequestListener;
import com.jd.lib.ttt.frame.interfaces.IGetDataListener;
import com.jd.lib.ttt.frame.interfaces.IRepository;
import com.jd.lib.ttt.frame.model.PageEntity;
import com.jd.lib.ttt.page.model.TTTActivityViewModel;
import com.jd.lib.ttt.page.model.TTTPageEntity;
import com.jd.lib.ttt.page.utils.BabelSwitchConfig;
import com.jd.lib.ttt.page.utils.BundleUtils;
import com.jd.lib.ttt.page.utils.LbsParamUtils;
import com.jd.lib.ttt.page.utils.TttExceptionReporter;
import com.jd.lib.un.utils.UnAndroidUtils;
import com.jd.sec.LogoManager;
import com.jd.stat.security.jma.JMA;
import com.jd.taronative.api.PageActionTask;
import com.weltetia.app.mall.bundle.babeltools.BabelURLUtils;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.datacache.GoodPriceCacheUtil;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.common.utils.WebViewHelper;
import com.weltetia.common.utils.inter.JDOverseasUtil;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpRequest;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;
import com.weltetia.sdk.oklog.OKLog;
import com.weltetia.sdk.perfmonitor.PerfMonitor;
import com.weltetia.sdk.utils.DPIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import web.plugin.JsCallTask;

public class TabRepository implements IRepository {
    /**
     * Bound to the main looper, so tasks posted from network callbacks run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True from the moment getData claims a request until a callback ends it. It is shared with
     * CachedTabRepository so cache and network loads exclude each other.
     */
    public final AtomicBoolean loading = new AtomicBoolean();
    /**
     * The most recently enqueued request, held only so cancel can stop it.
     */
    public HttpRequest httpRequest;
    public Bundle requestBundle;
    /**
     * Set by cancel and cleared at the start of each new network request.
     */
    public boolean cancelled;
    /**
     * Raw list of IFinishRequestListener, created on first add under this object's lock.
     */
    public ArrayList listeners;
    /**
     * Resolves the activity id; for example, with the origin switch on, url "…?mTabId=abc" and a
     * different origin url, the result is "abc". Without mTabId it tries mixTabId, then falls back
     * to the id parsed from the origin url. When the switch is off or both urls are equal, the id
     * comes from url alone.
     */
    public static String resolveActivityId(String url, String oUrl) {
        if (BabelSwitchConfig.INSTANCE.getMTabIdFromOrigin() && !TextUtils.equals(url, oUrl)) {
            String tabId = "";
            try {
                if (!TextUtils.isEmpty(url)) {
                    tabId = BabelURLUtils.getQueryParameter(url, "mTabId");
                    if (!TextUtils.isEmpty(tabId)) {
                        return tabId;
                    }
                    tabId = BabelURLUtils.getQueryParameter(url, "mixTabId");
                    if (!TextUtils.isEmpty(tabId)) {
                        return tabId;
                    }
                }
                return BundleUtils.getActivityIdFromUrl(oUrl);
            } catch (Throwable th) {
                // If a query lookup throws, the last value assigned to tabId is returned instead
                // of falling back to the origin url.
                return tabId;
            }
        }
        return BundleUtils.getActivityIdFromUrl(url);
    }

    public static void putMapParams(HttpSetting httpSetting, HashMap<String, String> paramMap) {
        // An empty map returns at once. Otherwise each value goes through toJsonValue, and an
        // exception skips all remaining entries without a trace.
        if (paramMap.isEmpty()) {
            return;
        }
        try {
            for (String key : paramMap.keySet()) {
                httpSetting.putJsonParam(key, toJsonValue(paramMap.get(key)));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies srcBundle entries into the request unless destBundle already has the key, so request
     * arguments win over URL parameters of the same name. The same internal flag keys are skipped
     * as in getData, plus webUrl. A failing entry is skipped alone; only a failure to read the key
     * set is printed.
     */
    public static void putBundleParams(HttpSetting httpSetting, Bundle destBundle, Bundle srcBundle) {
        try {
            Set<String> keySet = srcBundle.keySet();
            for (String key : keySet) {
                try {
                    if (!destBundle.containsKey(key) && !"queryNative".equals(key) && !"isNative".equals(key) && !"tttparams".equals(key) && !"webAddCustomParamsChecked".equals(key) && !"preCheckedNative".equals(key) && !"is_deep_link_flag".equals(key) && !"mixTabId".equals(key) && !"webUrl".equals(key)) {
                        Object oValue = srcBundle.get(key);
                        httpSetting.putJsonParam(key, toJsonValue(oValue));
                    }
                } catch (Exception e2) {
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Adds source_url to the channelPoint JSON, starting from an empty object when channelPoint is
     * empty. A null fragment or activity yields an empty source_url. If channelPoint is not valid
     * JSON, the exception is printed and channelPoint is left as it was.
     */
    public static void putSourceUrl(Fragment fragment, TTTPageEntity pageEntity) {
        try {
            JSONObject jsonChanel = null;
            if (TextUtils.isEmpty(pageEntity.channelPoint)) {
                jsonChanel = new JSONObject();
            } else {
                jsonChanel = new JSONObject(pageEntity.channelPoint);
            }
            String fromFragment = fragment == null || fragment.getActivity() == null ? "" : new ViewModelProvider(fragment.getActivity()).get(TTTActivityViewModel.class).getSourceUrl();
            jsonChanel.put("source_url", fromFragment);
            pageEntity.channelPoint = jsonChanel.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void addFinishRequestListener(IFinishRequestListener finishRequestListener) {
        if (finishRequestListener != null) {
            // The lazy creation and add share one lock with removal. The same listener added twice
            // is stored twice.
            synchronized (this) {
                if (listeners == null) {
                    listeners = new ArrayList();
                }
                listeners.add(finishRequestListener);
            }
        }
    }

    @Override
    public final void cancel() {
        // Only marks and stops the request; loading is cleared by the request callbacks, not here.
        cancelled = true;
        HttpRequest requestTag = httpRequest;
        if (requestTag != null) {
            requestTag.stop();
        }
    }

    @Override
    public void getData(@NonNull Fragment fragment, @NonNull Bundle requestBundle, @NonNull IGetDataListener listener) {
        // requireActivity throws when the fragment is not attached, so this must be called while
        // it is.
        FragmentActivity getActivity = fragment.requireActivity();
        Bundle getRequestBundle = requestBundle;
        if (requestBundle == null) {
            getRequestBundle = fragment.getArguments();
        }
        if (getActivity != null && getRequestBundle != null) {
            // Atomic claim; when a request is already in flight, the call does nothing.
            if (!loading.getAndSet(true)) {
                this.requestBundle = getRequestBundle;
                // Reset here so a cancel from an earlier request does not silence this one.
                cancelled = false;
                String url = getRequestBundle.getString("url");
                HttpSetting httpSetting = HttpSettingFactory.createSetting("queryUpgradeMultiTab");
                Set<String> set = getRequestBundle.keySet();
                // Forward the page arguments except the internal routing flags
                for (String key2 : set) {
                    try {
                        // Unlike putBundleParams, this loop forwards webUrl; a value that fails
                        // conversion is skipped alone.
                        if (!"queryNative".equals(key2) && !"isNative".equals(key2) && !"tttparams".equals(key2) && !"webAddCustomParamsChecked".equals(key2) && !"preCheckedNative".equals(key2) && !"is_deep_link_flag".equals(key2) && !"mixTabId".equals(key2)) {
                            Object oValue2 = getRequestBundle.get(key2);
                            httpSetting.putJsonParam(key2, toJsonValue(oValue2));
                        }
                    } catch (Exception e2) {
                    }
                }
                // For preview hosts, the URL's query parameters are merged in. A previewTime given
                // in epoch milliseconds is first reformatted as a GMT+8 date, so "0" becomes
                // "1970-01-01 08:00:00". A value that does not parse as a long is left unchanged.
                if (CashierLogger.isPreviewHost(url)) {
                    Bundle urlBundle = WebViewHelper.getBundleFromUrl(url);
                    if (urlBundle != null) {
                        if (urlBundle.containsKey("previewTime")) {
                            try {
                                String deployDate = urlBundle.getString("previewTime");
                                if (!TextUtils.isEmpty(deployDate)) {
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                                    urlBundle.putString("previewTime", dateFormat.format(Long.valueOf(Long.parseLong(deployDate))));
                                }
                            } catch (Exception e3) {
                            }
                        }
                        putBundleParams(httpSetting, getRequestBundle, urlBundle);
                    }
                } else if (k.e("babel", "TTTRepository", "putUrlParameter", "1", "1") && !getRequestBundle.containsKey("activityId")
                        || k.e("babel", "TTTRepository", "putUrlParameter", "1", "2")) {
                    Bundle urlBundle2 = WebViewHelper.getBundleFromUrl(url);
                    if (urlBundle2 != null) {
                        putBundleParams(httpSetting, getRequestBundle, urlBundle2);
                    }
                }
                String activityId = null;
                // Any exception in this block silently skips every parameter after it, including
                // activityId. In that case finalActId stays null for the callbacks.
                try {
                    httpSetting.putJsonParam("areaCode", Integer.valueOf(JDOverseasUtil.getCurrentOverseasArea()));
                    JSONObject jsonRiskParams = new JSONObject();
                    jsonRiskParams.put("childActivityUrl", url);
                    jsonRiskParams.put("eid", LogoManager.getInstance(getActivity.getApplicationContext()).getLogo());
                    jsonRiskParams.put("shshshfpb", JMA.getSoftFingerprint(getActivity));
                    httpSetting.putJsonParam("riskParam", jsonRiskParams);
                    HashMap<String, String> locationMap = new HashMap<>();
                    // Empty receiver coordinates are sent first, before the LbsParamUtils
                    // parameters built from the url.
                    locationMap.put("receiverLng", "");
                    locationMap.put("receiverLat", "");
                    putMapParams(httpSetting, locationMap);
                    getRequestBundle.getString("babelScene");
                    putMapParams(httpSetting, LbsParamUtils.buildLocationParams(url));
                    httpSetting.putJsonParam("topNavStyle", "0");
                    httpSetting.putJsonParam("pageWidth", Integer.valueOf(DPIUtil.getAppWidth(getActivity)));
                    httpSetting.putJsonParam("pageHeight", Integer.valueOf(DPIUtil.getAppHeight(getActivity)));
                    httpSetting.putJsonParam("jdv", JDMtaUtils.getJdv());
                    // Fold and tablet devices keep "2". Otherwise a column count is derived:
                    // getFeedsColumn when the app fills the screen, or from the device width in
                    // dp. For example, 1080 px at density 3 gives 360.5 dp and 2 columns, so "1";
                    // 1600 px at density 2 gives 800.5 dp and 4 columns, so "2".
                    String screenType = "2";
                    if (!UnAndroidUtils.isFoldScreen() && !UnAndroidUtils.isTabletDevice(getActivity)) {
                        int feedsCount = 2;
                        if (DPIUtil.getAppWidth(getActivity) == DPIUtil.getDeviceWidth(getActivity)) {
                            feedsCount = DPIUtil.getFeedsColumn(getActivity);
                        } else {
                            float screenPx = (float) DPIUtil.getDeviceWidth(getActivity);
                            float density = getActivity.getResources().getDisplayMetrics().density;
                            float widthDp = (screenPx / density) + 0.5f;
                            if (widthDp >= 720.0f) {
                                feedsCount = 4;
                            } else if (widthDp >= 520.0f) {
                                feedsCount = 3;
                            }
                        }
                        if (feedsCount <= 2) {
                            screenType = "1";
                        }
                    }
                    httpSetting.putJsonParam("screenType", screenType);
                    String originUrl = fragment.getArguments() == null ? "" : fragment.getArguments().getString("url");
                    // Uses the same resolution as the cache path, so both read and write under the
                    // same activity id.
                    activityId = resolveActivityId(url, originUrl);
                    httpSetting.putJsonParam("activityId", activityId);
                    try {
                        if (!TextUtils.isEmpty(url)) {
                            String mTabId = BabelURLUtils.getQueryParameter(url, "mTabId");
                            String mixTabId = BabelURLUtils.getQueryParameter(url, "mixTabId");
                            // mixTabId is excluded from the bundle loop and sent only when the url
                            // has no mTabId.
                            if (TextUtils.isEmpty(mTabId) && !TextUtils.isEmpty(mixTabId)) {
                                httpSetting.putJsonParam("mixTabId", mixTabId);
                            }
                        }
                    } catch (Throwable th) {
                    }
                    HashMap<String, String> headers = null;
                    try {
                        if (!TextUtils.isEmpty(activityId)) {
                            // The X-Babel-ActId header is added only for a non-empty activity id
                            // and a config value other than empty or "0"; the fallback value is
                            // "1".
                            String config = JDMobileConfig.getInstance().getConfig("babel", "TTTApiColor", "TTTApiColor", "1");
                            if (!TextUtils.isEmpty(config) && !"0".equals(config)) {
                                headers = new HashMap<>();
                                headers.put("X-Babel-ActId", activityId);
                            }
                        }
                    } catch (Exception e5) {
                        e5.printStackTrace();
                        headers = null;
                    }
                    if (headers != null && !headers.isEmpty()) {
                        httpSetting.setHeaderMap(headers);
                    }
                    httpSetting.putCustomMapParams(CashierLogger.buildPageParams(getRequestBundle));
                } catch (Exception e6) {
                }
                httpSetting.setHost(Configuration.getNgwHost());
                httpSetting.setEffect(0);
                httpSetting.setUseFastJsonParser(true);
                httpSetting.setEncryptBody(true);
                // Effectively final copies, so the anonymous listener can capture them.
                String finalUrl = url;
                String finalActId = activityId;
                httpSetting.setListener(new HttpGroup.OnAllListener() {
                    @Override
                    public final void onProgress(int i, int i2) {
                    }

                    @Override 
                    public final void onStart() {
                        long start = System.currentTimeMillis();

                        PerfMonitor.getInstance().onManualRequest(fragment.getClass().getName(), "queryUpgradeMultiTab");
                    }

                    @Override
                    public final void onError(HttpError httpError) {
                        // -100 is reported when no HttpError is supplied.
                        int errCode = -100;
                        // Cleared before reporting, so a new request can start even if the rest of
                        // this handler throws.
                        loading.set(false);
                        if (httpError != null) {
                            errCode = httpError.getErrorCode();
                        }
                        String errMsg = "";
                        if (httpError != null) {
                            errMsg = httpError.getMessage();
                        }
                        TttExceptionReporter.INSTANCE.reportException("queryUpgradeMultiTab", b_2.c(errCode, "code="), errMsg, finalUrl, finalActId);
                        PerfMonitor.getInstance().onManualResponse(fragment.getClass().getName(), "queryUpgradeMultiTab", errCode, errMsg);

                        // A cancelled request is still reported, but nothing is posted to the main
                        // thread.
                        if (!cancelled) {
                            mainHandler.post(new PageActionTask(TabRepository.this,4));
                        }
                    }

                    @Override
                    public final void onEnd(HttpResponse httpResponse) {
                        PerfMonitor.getInstance().onManualResponse(fragment.getClass().getName(), "queryUpgradeMultiTab");
                        // After cancel, the response is dropped without parsing and the flag is
                        // released.
                        if (cancelled) {
                            loading.set(false);
                            return;
                        }
                        if (httpResponse == null) {
                            loading.set(false);
                            mainHandler.post(new PageActionTask(TabRepository.this,4));
                            TttExceptionReporter.INSTANCE.reportException("queryUpgradeMultiTab", "onEnd", "httpResponse==null", finalUrl, finalActId);
                            return;
                        }
                        if (OKLog.D) {
                            httpResponse.getString();
                        }
                        // A null result from a malformed body is reported below and still posted
                        // at the end.
                        TTTPageEntity pageEntity = JDJSON.optParseObject(httpResponse.getString(), TTTPageEntity.class);
                        if (pageEntity != null) {
                            pageEntity.dealData(finalUrl);
                            pageEntity.encodeActivityId = finalActId;
                            putSourceUrl(fragment, pageEntity);
                            // Only valid tab responses from non-preview hosts are eligible for the
                            // activity-keyed cache.
                            boolean cacheNavi = pageEntity.isUpgradeMultiTabValid && !CashierLogger.isPreviewHost(finalUrl);
                            boolean cache = false;
                            if (cacheNavi) {
                                // Saving also needs a non-empty activity id and the per-id cache
                                // switch; the hidden-tab filter is applied first.
                                if (!TextUtils.isEmpty(finalActId) && BabelSwitchConfig.INSTANCE.useQueryUpgradeMultiTabCache(finalActId)) {
                                    GoodPriceCacheUtil.saveAndCache("queryUpgradeMultiTab-" + finalActId,filterHiddenTabs(httpResponse),false);
                                    cache = true;
                                }
                            } else if (!pageEntity.hasElbeTix()) {
                                TttExceptionReporter.INSTANCE.reportException("queryUpgradeMultiTab", "noNavi", httpResponse.getString(), finalUrl, finalActId);
                            }
                            // When nothing was cached above and noContainerConfig is "1", the
                            // filtered response is saved through the two-argument saveAndCache,
                            // even if finalActId is empty.
                            if (!cache && TextUtils.equals("1", pageEntity.noContainerConfig)){
                                GoodPriceCacheUtil.saveAndCache("queryUpgradeMultiTab-" + finalActId,filterHiddenTabs(httpResponse));
                            }
                        } else {
                            TttExceptionReporter.INSTANCE.reportException("queryUpgradeMultiTab", "pageEntity==null", httpResponse.getString(), finalUrl, finalActId);
                        }
                        // Posted for both parsed and null entities; loading is cleared only after
                        // the post is queued.
                        mainHandler.post(new JsCallTask(TabRepository.this,pageEntity,listener,1));
                        loading.set(false);
                    }

                    // Drops tabs marked with degradeHide=1 from the response before it is cached
                    private HttpResponse filterHiddenTabs(HttpResponse httpResponse) {
                        // For example, tabs [A, B with degradeHide "1", C] become [A, C] and uuid
                        // "x" becomes "xchange". Null entries are kept. If no tab is hidden, or
                        // anything fails while parsing, the original response object is returned.
                        boolean isTabHide = false;
                        try {
                            JSONObject root = new JSONObject(httpResponse.getString());
                            JSONObject upgradeMultiTab = root.optJSONObject("upgradeMultiTab");
                            if (upgradeMultiTab == null) {
                                return httpResponse;
                            }
                            JSONArray topTabList = upgradeMultiTab.optJSONArray("topTabList");
                            if (topTabList == null || topTabList.length() == 0) {
                                return httpResponse;
                            }
                            JSONArray visibleTabs = new JSONArray();
                            for (int index = 0; index < topTabList.length(); index++) {
                                JSONObject tabObj = topTabList.optJSONObject(index);
                                if (tabObj == null) {
                                    visibleTabs.put(tabObj);
                                } else if ("1".equals(tabObj.optString("degradeHide"))) {
                                    isTabHide = true;
                                } else {
                                    visibleTabs.put(tabObj);
                                }
                            }
                            if (isTabHide) {
                                // The uuid suffix makes the filtered payload's uuid differ from
                                // the server's whenever tabs were removed.
                                upgradeMultiTab.put("uuid", upgradeMultiTab.optString("uuid") + "change");
                                upgradeMultiTab.put("topTabList", visibleTabs);
                                String objectStr = root.toString();
                                // A new response carries the original extra params and the
                                // rewritten JSON, so the incoming response object is not changed.
                                HttpResponse newHttpResponse = new HttpResponse(httpResponse.getMoreParams());
                                JDJSONObject jsonObj = JDJSON.parseObject(objectStr);
                                jsonObj.toString();
                                newHttpResponse.setFastJsonObject(jsonObj);
                                return newHttpResponse;
                            }
                        } catch (Exception e) {
                        }
                        return httpResponse;
                    }

            });
                // Kept so cancel can stop this request while it is queued or running.
                httpRequest = HttpGroupUtils.getHttpGroupaAsynPool().add(httpSetting);
                return;
            }

        }
    }

    @Override
    public final Bundle getRequestBundle() {
        return requestBundle;
    }

    @Override
    public final boolean isLoading() {
        return loading.get();
    }

    @Override
    public final void removeFinishRequestListener(IFinishRequestListener finishRequestListener) {
        if (finishRequestListener != null) {
            synchronized (this) {
                if (listeners != null) {
                    listeners.remove(finishRequestListener);
                }
            }
        }
    }

    public final void notifyFinish(PageEntity pageEntity) {
        try {
            // Iterates without taking the lock used by add and remove. Null entries are skipped,
            // and an exception from one listener is printed and stops the rest.
            if (listeners != null && !listeners.isEmpty()) {
                for (IFinishRequestListener rl : (ArrayList<IFinishRequestListener>) listeners) {
                    if (rl != null) {
                        rl.finish(pageEntity);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Null stays null, and JSONArray, JSONObject, boxed primitives and String pass through
     * unchanged. Other classes from java.* packages become their toString, so a java.util.Date
     * becomes text. Any class outside java.*, such as an android.os.Bundle, becomes null. An
     * exception during the check also yields null.
     */
    public static Object toJsonValue(Object value) {
        if (value == null) {
            return null;
        }
        if ((value instanceof JSONArray) || (value instanceof JSONObject)) {
            return value;
        }
        try {
            if (!((value instanceof Boolean) || (value instanceof Byte) || (value instanceof Character) || (value instanceof Double) || (value instanceof Float) || (value instanceof Integer) || (value instanceof Long) || (value instanceof Short) || (value instanceof String))) {
                if (!value.getClass().getPackage().getName().startsWith("java.")) {
                    return null;
                }
                value = value.toString();
            }
            return value;
        } catch (Exception e) {
            return null;
        }
    }
}
