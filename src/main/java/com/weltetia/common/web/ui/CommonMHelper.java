/*
 * Static helpers for a web page container: they rewrite a start URL through a remotely switched
 * list, stamp timing and trace data on a web view, read on/off switches from remote config, tell
 * whether a launch bundle carries deep-link parameters, decide whether to warm up the web view
 * pool, and pass custom URL parameters on. WebViewHelper.isFirstWebInit is shared state:
 * prepareXWebView warms up only while it is "1", and addPerformanceData reports it and then sets
 * it to "0".
 */
package com.weltetia.common.web.ui;

import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.w_2;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.base.utils.DongCoreUtils;
import com.jd.libs.xwin.utils.WebCoreSwitch;
import com.jd.libs.xwin.widget.XWebViewPool;
import com.weltetia.common.openlinktime.OpenLinkTimeManager;
import com.weltetia.common.web.XBridgeLibManager;
import com.weltetia.common.web.util.ConfigUtil;
import com.weltetia.common.web.util.WebUtils;
import com.weltetia.hybrid.ui.JDWebView;
import com.weltetia.common.utils.WebViewHelper;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.utils.SerializableContainer;

public class CommonMHelper {

    /**
     * 从开关配置中获取地址
     */
    public static String getSwitchUrl(String url) {
        // The switch value is read as a JSON array of objects with "raw" and "new" keys; when the
        // array is null the count stays 0, the loop never runs and url comes back unchanged.
        String jsonString = OpenLinkTimeManager.getInstance().getOpenLinkSwitch("exp_url_list", null);
        JDJSONArray array = JDJSON.parseArray(jsonString);
        int count = 0;
        if (array != null) {
            count = array.size();
        }
        for (int i = 0; i < count; i++) {
            JDJSONObject object = (JDJSONObject) array.get(i);
            if (object == null) {
                continue;
            }
            String rawUrl = object.optString("raw", "");
            if (TextUtils.isEmpty(rawUrl)) {
                continue;
            }
            String newUrl = object.optString("new", "");
            if (url.contains(rawUrl) && !TextUtils.isEmpty(newUrl)) {
                // This is a plain substring test on the whole new URL, so has_native anywhere in
                // it, with any value, stops the 0 default from being added.
                if (!newUrl.contains("has_native")) {
                    newUrl = WebUtils.mergeUrlAndQuery(newUrl, "has_native", "0");
                }
                if (Log.D) {
                    w_2.d("", newUrl, "Load-Url");
                }
                return newUrl;
            }
        }
        return url;
    }

    /**
     * A null web view makes this a no-op. Both "from" and the "isPayLink" trace get 1 only when
     * isFromDeepLink finds open-link parameters for the bundle.
     */
    public static void addPerformanceData(JDWebView xWebView,
                                          Bundle bundle,
                                          long initStartTime,
                                          long initFinishTime,
                                          boolean isMSubGenToken) {
        if (xWebView != null) {
            xWebView.appendPerformanceData("initStart", String.valueOf(initStartTime));
            xWebView.appendPerformanceData("from", isFromDeepLink(bundle) ? "1" : "0");
            xWebView.recordTrace(1, "isPayLink", isFromDeepLink(bundle) ? "1" : "0");
            xWebView.appendPerformanceData("initFinish", String.valueOf(initFinishTime));
            xWebView.appendPerformanceData("firstInit", WebViewHelper.isFirstWebInit);
            // 首次初始化标记只上报一次
            if ("1".equals(WebViewHelper.isFirstWebInit)) {
                // The current value was reported just above. Flipping it to "0" makes later pages
                // report firstInit 0 and also stops prepareXWebView from warming up again.
                WebViewHelper.isFirstWebInit = "0";
            }
            //webview初始化时间埋点
            if (xWebView.getPerfBundle() != null) {
                BaseBundle perfBundle = xWebView.getPerfBundle();
                // Keys missing from the perf bundle are reported as 0.
                xWebView.appendPerformanceData("initWebStart", String.valueOf(perfBundle.getLong("initWebStart", 0L)));
                xWebView.appendPerformanceData("initWebFinish", String.valueOf(perfBundle.getLong("initWebFinish", 0L)));
            }

            xWebView.appendPerformanceExtraData("subGenToken", isMSubGenToken ? "1" : "0");

            //插件注册埋点
            xWebView.appendPerformanceExtraData("pluginRegisterFinish", XBridgeLibManager.registerFinished ? "1" : "0");
            xWebView.appendPerformanceExtraData("pluginRegisterOnMain", XBridgeLibManager.registerOnMain ? "1" : "0");
            xWebView.appendPerformanceExtraData("pluginRegisterTime", XBridgeLibManager.registerDuration);

            //cookie管理类型埋点
            xWebView.appendPerformanceExtraData("cookieManagerType", WebCoreSwitch.getCookieType());

            //class预加载埋点
            xWebView.appendPerformanceExtraData("innerPreloadClass",
                    CommonPreloadHelper.isInnerPreloadClass() ? "1" : "0");
            xWebView.appendPerformanceExtraData("outerPreloadClass",
                    CommonPreloadHelper.isOuterPreloadClass() ? "1" : "0");

            //InterceptRequest并发埋点
            xWebView.appendPerformanceExtraData("InterceptRequest", getCoreOptimizedState() ? "1" : "0");
        }
    }

    /**
     * InterceptRequest并发开关是否开启
     */
    private static boolean getCoreOptimizedState() {
        // Only an exact "1" counts as on; an absent value falls back to the empty default and
        // gives false.
        String result = ConfigUtil.getSpaceConfig("DongKernel", "InterceptRequestConcurrency", "state", "");
        if ("1".equals(result)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads key from the wvCommonM config group, defaulting to "0"; only the exact string "1"
     * returns true, so a value such as "true" reads as off.
     */
    public static boolean getMSwitch(String key) {
        boolean bRet = false;
        String result = ConfigUtil.getJsonValue("wvCommonM", key, "0");
        if ("1".equals(result)) {
            bRet = true;
        }
        return bRet;
    }

    public static boolean isFromDeepLink(Bundle bundle) {
        boolean isFromDeeplink = false;
        if (bundle != null) {
            // 通过bundle中的参数id能否取到打开参数, 来判断是否是从深度链接唤起
            try {
                // A missing id reads as 0. The launch counts as a deep link only when the manager
                // holds parameters under that id, and any Throwable from the lookup leaves the
                // answer false.
                int builderId = bundle.getInt("open_link_open_link_params_", 0);
                if (OpenLinkTimeManager.getInstance().getOpenJsonParam(builderId) != null) {
                    isFromDeeplink = true;
                }
            } catch (Throwable ignored) {
            }
        }
        return isFromDeeplink;
    }

    public static void prepareXWebView(Bundle bundle) {
        if (bundle != null) {
            if ("1".equals(WebViewHelper.isFirstWebInit)) {
                // The threshold defaults to "22" and is compared strictly, so with the default
                // only API 23 and above warm up. A non-numeric value makes parseInt throw, which
                // is not caught here. The deep-link test runs last, only after the switch and
                // version pass.
                String androidVersion = ConfigUtil.getJsonValue("wvCommonM", "wvPreloadVersion", "22");
                //开关开启，系统版本满足，非深度链接唤起，url不在黑名单中，才开启预热
                if (getMSwitch("wvPreloadWeb") && Build.VERSION.SDK_INT > Integer.parseInt(androidVersion.trim())
                        && !CommonMHelper.isFromDeepLink(bundle)) {

                    String url = WebUtils.getUrl(bundle);

                    String preloadWebBlackList = ConfigUtil.getString("wvPreloadWebBlackList", "");

                    // The black list is matched against the URL as keywords. Only for a URL that
                    // misses it is the kernel page strategy set, and that happens before the pool
                    // is prepared.
                    if (!WebUtils.hostListWithKeyWord(url, preloadWebBlackList)) {
                        //设置内核页面策略
                        DongCoreUtils.setCorePageStrategy(url, JdSdk.getInstance().getApplicationContext());
                        XWebViewPool.prepareXWebView(JdSdk.getInstance().getApplicationContext());
                    }
                }
            }
        }
    }

    public static void appendCustomParams(Bundle bundle) {
        try {
            if (bundle == null) {
                return;
            }

            String url = WebUtils.getUrl(bundle);
            // A bundle already marked with webAddCustomParamsChecked is skipped.
            boolean addedCustomParams = bundle.getBoolean("webAddCustomParamsChecked", false);

            if (!addedCustomParams) {

                // urlParamMap must hold a SerializableContainer. A missing one passes a null map,
                // and any exception, such as a failed cast, is swallowed by the outer catch.
                SerializableContainer container = (SerializableContainer) bundle.getSerializable("urlParamMap");
                WebUtils.addHeightCustomParams(url, container != null ? container.getMap() : null,
                        bundle.getString("urlAction"), "arguments");
            }
        } catch (Exception e) {
        }
    }
}
