/*
 * Bridges landing URLs to a search product list and fetches gift-coupon data, reporting each
 * failure to a business monitor. isCpsToSearchUrl checks a config switch and then tests the URL
 * against regex rules read from remote config, each compiled on every call. getBundleFromUrl turns
 * a URL's query into a Bundle. showUnionGiftCoupon and jumpToSearch consume that Bundle: the first
 * posts an async request and answers through NetCallback, and the second builds the list page's
 * extras and jumps. openUrl shares one static timestamp across all callers to drop repeated
 * clicks.
 */
package com.weltetia.common.cps;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.jd.libs.xwin.interfaces.plugin.TnDataOperator;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.jump.JumpUtil;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.common.utils.StringUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;
import com.weltetia.jdsdk.utils.JSONObjectProxy;

import config.ConfigSwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;

public class CpsSearchUtils {
    /**
     * Minimum gap, strictly exceeded, between two openUrl jumps.
     */
    public static final long OPENAPP_DUR = 300; // OPENAPP防重复点击 ms
    /**
     * Time of the last jump that openUrl actually performed. It is static and unsynchronized, so
     * every caller in the process shares one debounce window.
     */
    public static long openCurrentTimeMillis = 0;
    public static final String UNION_LANDTYPE = "unionLandType";

    /**
     * JSON array of regex strings, used when remote config supplies no filterRules value.
     */
    public static final String SEARCH_DEFAULT_RULES = "[\"^http(?:s)?:\\\\/\\\\/jingfen\\\\.jd\\\\.com\\\\/search\\\\/detail.*\",\"^http(?:s)?:\\\\/\\\\/jingfen\\\\.jd\\\\.com\\\\/search\\\\/item.*\"]";

    /**
     * On failure, errObj is always an object whose "data" is an empty string, so callers can read
     * "data" the same way on both paths.
     */
    public interface NetCallback {
        void onSuccess(JSONObject obj);

        void onFail(JSONObject errObj, int errCode, String err);
    }

    public static boolean isEnable() {
        // 开关 1开启，0关闭
        return ConfigSwitch.isOn("JingdongUnion", "cpsToSearch", "enable", "1", "1");
    }

    /**
     * An empty url fails at once with ERR_PARAM and error type "1". A url without query parameters
     * is only reported as type "2", and the request still goes out with empty sku, q, d and
     * proType.
     */
    public static void showUnionGiftCoupon(String url, NetCallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFail(getErrJsonObject(), ERR_PARAM, "url is empty");
            }
            warnReport("167", "JDUnionShowCouponData", TnDataOperator.makeBundle("url", url), "url is empty", "1");
            return;
        }

        Bundle urlParamsBundle = getBundleFromUrl(url);
        // Reached with an empty Bundle at worst, never null, because getBundleFromUrl always
        // returns a Bundle.
        if (urlParamsBundle == null || urlParamsBundle.isEmpty()) {
            warnReport("167", "JDUnionShowCouponData", TnDataOperator.makeBundle("url", url), "urlBundle is empty", "2");
        }

        JDJSONObject paramJson = new JDJSONObject();
        String sku = urlParamsBundle.getString("sku", "");
        paramJson.put("sku", sku);
        String q = urlParamsBundle.getString("q", "");
        paramJson.put("q", q);
        String d = urlParamsBundle.getString("d", "");
        paramJson.put("d", d);
        String proType = urlParamsBundle.getString("proType", "");
        paramJson.put("proType", proType);
        String platform = "4";
        paramJson.put("platform", platform);
        String qdPageId = "JA2019_2732071";
        paramJson.put("qdPageId", qdPageId);
        String pageClickKey = "MJDAlliance_CheckDetail";
        paramJson.put("pageClickKey", pageClickKey);
        String mdClickId = "paymentCouponExposure";
        paramJson.put("mdClickId", mdClickId);

        HttpSetting hs = new HttpSetting();
        hs.setFunctionId("showUnionGiftCoupon");//funcId
        hs.setHost(Configuration.getNgwHost());//host
        // No business-layer retry, so each failure reaches the listener exactly once.
        hs.setEffect(0);
        hs.setNeedRetryOnBusinessLayer(false);
        hs.putJsonParam(paramJson);
        hs.setListener(new HttpGroup.OnCommonListener() {
            @Override
            public void onReady(HttpGroup.HttpSettingParams settingParams) {

            }

            @Override
            public void onEnd(HttpResponse httpResponse) {
                // A response that cannot be read as JSON counts as a failure even though the
                // transport succeeded: the callback gets ERR_RESPONSE and the report uses error
                // type "3".
                if (httpResponse == null || httpResponse.getJSONObject() == null) {
                    if (callback != null) {
                        callback.onFail(getErrJsonObject(), ERR_RESPONSE, "response == null");
                    }
                    Bundle b = new Bundle();
                    b.putString("url", url);
                    warnReport("167", "JDUnionShowCouponData", b, "response == null", "3");
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(httpResponse.getJSONObject());
                }
            }

            @Override
            public void onError(HttpError httpError) {
                if (callback != null) {
                    HttpResponse response = httpError != null ? httpError.getHttpResponse() : null;
                    JSONObjectProxy json = null;
                    if (response != null) {
                        json = response.getJSONObject();
                    }
                    // An error whose response body still carries a "data" key is passed to
                    // onSuccess, so callers must inspect the payload rather than trust the path
                    // they were called on.
                    if (json != null && json.has("data")) {
                        callback.onSuccess(json);
                    } else {
                        // ERR_NET is used only when no HttpError object is available. Otherwise
                        // the error's own code and text go to the caller.
                        int errCode = ERR_NET;
                        String errStr = "";
                        if (httpError != null) {
                            errCode = httpError.getErrorCode();
                            errStr = httpError.toString();
                        }

                        callback.onFail(getErrJsonObject(), errCode, errStr);
                        Bundle b = new Bundle();
                        b.putString("url", url);
                        // 这时上报error数据
                        warnReport("167", "JDUnionShowCouponData", b, errStr, "4");
                    }
                }
            }
        });
        // Queued on the async pool, so this method returns before the callback runs.
        HttpGroupUtils.getHttpGroupaAsynPool().add(hs);
    }

    /**
     * Always returns a non-null Bundle; for an empty url it is empty. Any parsing exception is
     * swallowed, leaving whatever keys were already copied.
     */
    public static Bundle getBundleFromUrl(String url) {
        Bundle urlBundle = new Bundle(); // 防空指针
        if (TextUtils.isEmpty(url)) {
            return urlBundle;
        }
        try {
            Uri uri = Uri.parse(url);
            if (uri == null) {
                return urlBundle;
            }

            Set<String> keys = uri.getQueryParameterNames();
            // Android's getQueryParameter returns the first value of a repeated key, so for
            // "?a=1&a=2" the Bundle holds a="1".
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    urlBundle.putString(key, uri.getQueryParameter(key));
                }
                // "webUrl" is added only when at least one query parameter exists. A bare URL
                // therefore yields an empty Bundle, which showUnionGiftCoupon treats as a
                // reportable case.
                urlBundle.putString("webUrl", url);
            }
        } catch (Exception e) {
        }
        return urlBundle;
    }

    public static String getCidName() {
        return JDMobileConfig.getInstance().getConfig("JingdongUnion", "cpsToSearch", "cidName", "热门商品推荐");
    }

    /**
     * Entries are deduplicated by the HashSet and empty strings are skipped, so the result may
     * hold fewer rules than the configured array.
     */
    public static Set<String> getCpsToSearchUrlRules() {
        HashSet<String> resultSet = new HashSet<String>();
        String rules = JDMobileConfig.getInstance().getConfig("JingdongUnion", "cpsToSearch", "filterRules", SEARCH_DEFAULT_RULES);
        if (!StringUtil.isEmpty(rules)) {
            JDJSONArray jsonArray = JDJSON.parseArray(rules);
            if (jsonArray != null && !jsonArray.isEmpty()) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    String rule = jsonArray.getString(i);
                    if (!StringUtil.isEmpty(rule)) {
                        resultSet.add(rule);
                    }
                }
            }
        }
        return resultSet;
    }

    /**
     * Negative codes used in NetCallback.onFail for a bad argument, a missing network error and an
     * unreadable response.
     */
    public static final int ERR_PARAM = -10000;
    public static final int ERR_NET = -10002;
    public static final int ERR_RESPONSE = -10003;

    /**
     * Builds the error payload {"data":""}. The checked JSONException is rethrown unchecked so
     * callers need no try block.
     */
    private static JSONObject getErrJsonObject() {
        JSONObject result = new JSONObject();
        String dataStr = "";
        try {
            result.put("data", dataStr);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    public static String getSkuCidName() {
        return JDMobileConfig.getInstance().getConfig("JingdongUnion", "cpsToSearch", "skuCidName", "热门商品推荐");
    }

    public static String getTnFloorId() {
        return JDMobileConfig.getInstance().getConfig("JingdongUnion", "cpsToSearch", "tnFloorId", "1573");
    }

    /**
     * Returns false without reading any rules when the switch is off. Otherwise the first matching
     * rule ends the loop.
     */
    public static boolean isCpsToSearchUrl(String url) {
        if (!isEnable()) {
            return false;
        }
        Set<String> rules = getCpsToSearchUrlRules();
        for (String rule : rules) {
            if (!TextUtils.isEmpty(rule) && isUrlMatch(rule, url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses find(), not matches(), so the pattern may hit anywhere in url unless it is anchored. An
     * invalid pattern, or a null url (matcher throws), is caught and yields false.
     */
    public static boolean isUrlMatch(String tmpUrl, String url) {
        try {
            Pattern pattern = Pattern.compile(tmpUrl);
            Matcher matcher = pattern.matcher(url);
            return matcher.find();
        } catch (Exception e) {
            //ignore
            e.getLocalizedMessage();
        }
        return false;
    }

    /**
     * Returns true only after a jump has been issued. Each early false, except for an empty
     * webUrl, is reported under bizId "161".
     */
    public static boolean jumpToSearch(Context context, String webUrl, String searchSkuId, Bundle urlParamsBundle) {
        if (TextUtils.isEmpty(webUrl)) {
            return false;
        }

        if (TextUtils.isEmpty(searchSkuId)) {
            warnReport("161", "JDUnionCPSToSearch", urlParamsBundle, "skuId == null", "1");
            return false;
        }

        if (urlParamsBundle == null) {
            warnReport("161", "JDUnionCPSToSearch", urlParamsBundle, "urlParamsBundle == null", "2");
            return false;
        }

        // The land type must be present because it selects the channel and the cidName entry
        // below.
        if (!urlParamsBundle.containsKey(UNION_LANDTYPE)) {
            warnReport("161", "JDUnionCPSToSearch", urlParamsBundle, "unionlandType is empty", "2");
            return false;
        }

        // The list page gets a copy of every URL parameter plus from=search, so the caller's
        // Bundle is left unchanged.
        Bundle landPageBundle = new Bundle();
        landPageBundle.putAll(urlParamsBundle);
        landPageBundle.putString("from", "search");

        ArrayList<Map<String, String>> mBodyMaps = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("key", "searchSkuId");
        params.put("value", searchSkuId);
        mBodyMaps.add(params);

        // Example: land type "1" produces clearBodyMaps
        // [{"key":"searchSkuId","value":sku},{"key":"cidName","value":getSkuCidName()}]. Type "2"
        // uses getCidName() instead, and any other value keeps only the searchSkuId entry and sets
        // no channelName.
        String unionlandType = urlParamsBundle.getString(UNION_LANDTYPE);
        if (TextUtils.equals(unionlandType, "1")) {
            landPageBundle.putString("channelName", "YL_outSite_CPS_mini_241127");
            params = new HashMap<>();
            params.put("key", "cidName");
            params.put("value", getSkuCidName());
            mBodyMaps.add(params);
        } else if (TextUtils.equals(unionlandType, "2")) {
            landPageBundle.putString("channelName", "YL_outSite_CPS_coupon_241127");
            params = new HashMap<>();
            params.put("key", "cidName");
            params.put("value", getCidName());
            mBodyMaps.add(params);
        }
        landPageBundle.putString("clearBodyMaps", JDJSON.toJSONString(mBodyMaps));
        landPageBundle.putString("recommendSkuId",searchSkuId);

        // The original URL, its land type and the configured floor id travel as one JSON string
        // under "unionParams".
        Map<String,String> unionParams = new HashMap<>();
        unionParams.put("unionUrl",webUrl);
        unionParams.put(UNION_LANDTYPE,urlParamsBundle.getString(UNION_LANDTYPE,""));
        unionParams.put("tnFloorId",getTnFloorId());
        landPageBundle.putString("unionParams", JDJSON.toJSONString(unionParams));

        JumpUtil.execJumpByDes("productList", context, landPageBundle);
        return true;
    }

    /**
     * Skips reporting when bizId or operationName is empty, and catches every Throwable, so a
     * monitoring failure never reaches the caller.
     */
    public static void warnReport(String bizId, String operationName, Bundle data, String msg, String errorType) {
        try {
            if (TextUtils.isEmpty(bizId) || TextUtils.isEmpty(operationName)) {
                return;
            }
            BizMonitorParam param = new BizMonitorParam();
            param.bizId = bizId;
            param.page = "JDUnion";
            param.eventName = operationName;

            HashMap<String, String> extMap = new HashMap<>();
            extMap.put("errorType", errorType);
            extMap.put("warnMsg", msg);
            if (data != null) {
                // Stores the Bundle's toString text, not structured fields, and omits "info" when
                // data is null.
                extMap.put("info", data.toString());
            }
            JDReportInterface.reportCustomData(JdSdk.getInstance().getApplicationContext(), param, extMap);
        } catch (Throwable e) {
            //ignore
            e.getLocalizedMessage();
        }
    }

    /**
     * Debounce example: after a jump at t=1000, a call at 1250 (gap 250) or 1300 (gap 300, not
     * greater) is dropped, while 1301 jumps and moves the timestamp. Dropped calls leave the
     * timestamp unchanged.
     */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 防重复点击
        if (System.currentTimeMillis() - CpsSearchUtils.openCurrentTimeMillis > CpsSearchUtils.OPENAPP_DUR) {
            CpsSearchUtils.openCurrentTimeMillis = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            JumpUtil.execJumpByDes("m", context, bundle);
        }
    }

    public static void showXView(Activity context, JSONObject obj) {
    }
}
