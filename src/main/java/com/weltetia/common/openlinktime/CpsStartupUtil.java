/*
 * Decides at app startup whether an incoming open-link or its resolved long link is a payment-link
 * experiment URL, and reports that decision as an analytics event. checkPayLinkInApplication runs
 * early, stores its result in sRes and may jump ahead to the union page. onGetLongLink later
 * matches the resolved link through isExpUrl0, attaches the result to mtaData and posts it through
 * DispatchRunnable. Several static fields are shared between these steps: mtaData must be set
 * before onGetLongLink is called or nothing is reported, and the config flags and group result are
 * computed once and cached for the process.
 */
package com.weltetia.common.openlinktime;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.AppStartUtil;
import com.weltetia.app.mall.utils.JingdongUnionUtils;
import com.weltetia.common.CommonErrorReporter;
import com.weltetia.common.cps.JDUnionUtils;
import com.weltetia.common.jump.JumpUtil;
import com.weltetia.common.jump.OpenAppJumpController;
import com.weltetia.common.jump.OpenAppUriParameter;
import com.weltetia.common.jump.OpenAppUriParser;
import com.weltetia.common.jump.OpenAppUtil;
import com.weltetia.common.utils.DeviceInfoHelper;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.lib.lightlog.Logger;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.threadpool.ThreadManager;
import logging.android.SwitchableLogPrinter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CpsStartupUtil {
    // crash report模块名称
    public static final String CRASH_REPORT_MODULE_NAME = "OpenAppPayLink";
    // crash report子模块名称
    public static final String CRASH_REPORT_SUBMODULE_EXP_URL = "expUrl";
    public static final String CRASH_REPORT_SUBMODULE_GROUP = "group";
    public static final String CRASH_REPORT_SUBMODULE_ON_GET_LONG_LINK = "onGetLongLink";
    public static final String CRASH_REPORT_SUBMODULE_PARSE_CONFIG = "parseConfig";
    public static final String CRASH_REPORT_SUBMODULE_SECOND_CHANNEL = "secondChannel";
    public static final String CRASH_REPORT_SUBMODULE_HANDLE_URL = "handleUrl";
    public static Logger LOGGER;

    static {
        SwitchableLogPrinter printer = new SwitchableLogPrinter();
        // logging is enabled only for package type 0
        printer.enabled = JdSdk.getInstance().getPkgType() == 0;
        LOGGER = new Logger(printer).setFixedTag(CRASH_REPORT_MODULE_NAME);
    }

    /**
     * Deferred work run at most once per assignment by execHeavyIdleTask; it is run when the link
     * is not an experiment URL or the lookup fails.
     */
    public static Runnable executeHeavyIdleTaskRunnable;
    /**
     * Event payload awaiting the long link; onGetLongLink does nothing while it is null and clears
     * it after each call, so only the first call after it is set reports.
     */
    public static JDJSONObject mtaData;
    public static final int EXP_GROUP_RATIO = 50;
    /**
     * Tri-state caches: null means not yet computed, so each config or hash lookup is done once
     * per process.
     */
    private static Boolean isExpGroup;
    private static Boolean isHitAndExpGroup;
    private static Boolean enablePreAnalysis;
    /**
     * Read under LOCK by checkPayLinkInApplication, which stops when this is set.
     */
    public static boolean executedInInterfaceActivity;
    public static OpenLinkTimeManager.CheckPayLinkRes sRes;

    public static final byte[] LOCK = new byte[0];

    public static void sendMtaEvent(JDJSONObject actData) {
        reportMtaEventNow(actData);
    }

    /**
     * Reads the JSON in the "params" query parameter of a scheme URL. It uses the structured
     * parser first and, if that throws, falls back to splitting the raw query string. It returns
     * null for a null uri, a foreign scheme or a missing query, and can also return null when
     * nothing parses.
     */
    public static JDJSONObject getOpenAppParams(Uri uri) throws UnsupportedEncodingException {
        JDJSONObject jdjsonObject = null;
        if (uri == null) {
            return null;
        }
        try {
            String scheme = uri.getScheme();
            if (!JumpUtil.isJdScheme(scheme)) return null;
            try {
                List<OpenAppUriParameter> allParameters =
                        (ArrayList<OpenAppUriParameter>) new OpenAppUriParser(uri).parse().parameters;
                OpenAppUriParameter parameter = null;
                for (OpenAppUriParameter item : allParameters) {
                    if (TextUtils.equals(item.name, "params")) {
                        parameter = item;
                        break;
                    }
                }

                String json;
                if (parameter != null) {
                    // decode lazily and cache the result on the parameter
                    if (parameter.decodedValue == null) {
                        // Decoding happens once; later calls reuse decodedValue on the same
                        // parameter object.
                        parameter.decodedValue = OpenAppUtil.smartDecodeString(parameter.value);
                    }
                    json = parameter.decodedValue;
                } else {
                    json = null;
                }
                LOGGER.d("json: " + json);
                // With no "params" parameter json is null, and parsing null is what the caller
                // gets back.
                return JDJSON.parseObject(json);
            } catch (Throwable t) {
                LOGGER.e(t);
                // fall back to splitting the raw query string
                String data = uri.toString();
                ExceptionReporter.reportOpenAppJumpException("Openapp_NewParserError", uri.toString(), String.valueOf(t));
                int indexOfEq = data.indexOf("?");
                // A URL with no "?" or ending in "?" has no query to split.
                if (indexOfEq < 0 || indexOfEq == (data.length() - 1)) {
                    return null;
                }
                data = data.substring(indexOfEq + 1);

                String[] elements = data.split("&");
                for (String ele : elements) {
                    // If several elements start with "params=", each is parsed and the last one
                    // wins. For example "a=1&params=%7B%7D" yields the substring "%7B%7D", which
                    // decodes to "{}".
                    if (ele.startsWith("params=")) {
                        // Length 7 is "params=" itself, so an empty value is skipped.
                        if (ele.length() > 7) {
                            ele = ele.substring(7);
                            ele = URLDecoder.decode(ele, "utf-8");
                            LOGGER.fd("json: %s", ele);
                            jdjsonObject = JDJSON.parseObject(ele);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            LOGGER.e(t);
        }
        return jdjsonObject;
    }

    /**
     * Early pre-analysis of the launch intent, allowed only after privacy consent and with the
     * preAnalysis switch on. A hit of the union-with-target kind in the experiment group jumps to
     * the union page straight away with a bundle built from the parsed params.
     */
    public static void checkPayLinkInApplication() {
        try {
            if (!BaseInfo.isAgreedPrivacy()) {
                return;
            }
            if (!isEnablePreAnalysis()) {
                return;
            }

            Intent startIntent = AppStartUtil.getStartIntent();
            if (startIntent != null) {
                LOGGER.i("get start intent success");
                OpenLinkTimeManager.CheckPayLinkRes res;
                // Checking the flag and storing sRes happen as one locked step, so a flag set
                // under the same lock is never missed between the check and the store.
                synchronized (LOCK) {
                    if (executedInInterfaceActivity) {
                        LOGGER.i("executedInInterfaceActivity, just return");
                        return;
                    }
                    res = OpenLinkTimeManager.getInstance().isHitPayLinkOptimizeUrl0(startIntent, "");
                    sRes = res;
                }
                if (res.isUnionContainsTo) {
                    if (isExpGroupV3()) {
                        LOGGER.d("is exp group jumpUnionEarly");
                        // Set only on a union-with-target hit; onGetLongLink adds "preAnalysis" to
                        // the event only when this is non-null.
                        isHitAndExpGroup = Boolean.TRUE;
                        Bundle bundle = JumpUtil.getBundleFromJDJson(res.openappParams);
                        bundle.putInt("pay_link_optimize_exp_info", 1);
                        bundle.putInt("open_link_open_link_params_", 1);
                        bundle.putBoolean("open_link_open_link_tag_", true);
                        bundle.putString("params", res.openappParams.toString());
                        bundle.putBoolean("isFromMInside", false);

                        String currentRefer = RefererUtil.getReferer(startIntent);
                        if (TextUtils.isEmpty(currentRefer)) {
                            // Fallback referer so the bundle always carries a non-empty value.
                            currentRefer = "early_start_from_application";
                        }
                        LOGGER.fd("referer1: %s", currentRefer);
                        bundle.putString("openAppActivityReferer", currentRefer);
                        bundle.putString("urlWithoutParam", OpenAppJumpController.getUrlWithoutParamQuery(startIntent.getData()));
                        JingdongUnionUtils.jumpUnionEarly(JdSdk.getInstance().getApplication(), bundle);
                    } else {
                        LOGGER.d("is not exp group");
                        isHitAndExpGroup = Boolean.FALSE;
                    }
                }
            } else {
                LOGGER.i("get start intent fail");
            }
        } catch (Throwable e) {
            LOGGER.e(e);
        }
    }

    public static void execHeavyIdleTask() {
        if (executeHeavyIdleTaskRunnable != null) {
            executeHeavyIdleTaskRunnable.run();
            executeHeavyIdleTaskRunnable = null;
        }
    }

    /**
     * Returns the "url" field only when category is "jump" and des is "m", "union" or "getCoupon",
     * compared without case. Every other input, including null data, gives "".
     */
    public static String getUrl(JDJSONObject data) {
        String url = "";
        try {
            if (data == null) {
                return url;
            }
            String category = data.getString("category");
            String des = null;
            if ("jump".equalsIgnoreCase(category)) {
                des = data.getString("des");
                if ("m".equalsIgnoreCase(des)) {
                    url = data.getString("url");
                } else if ("union".equalsIgnoreCase(des)) {
                    url = data.getString("url");
                } else if ("getCoupon".equalsIgnoreCase(des)) {
                    url = data.getString("url");
                }
            }
        } catch (Throwable e) {
            LOGGER.e(e);
        }
        return url;
    }

    /**
     * True only when the "wts" query parameter is non-empty and the host is one of the two listed
     * hosts. As a side effect it sets OpenLinkTimeManager.jztad.
     */
    public static boolean isAd(String data) {
        Uri uri = Uri.parse(data);
        if (!TextUtils.isEmpty(uri.getQueryParameter("wts"))){
            if ("ccc-x.shop.example".equals(uri.getHost()) || "ccc-wt.shop.example".equals(uri.getHost())){
                OpenLinkTimeManager.jztad = true;
                return true;
            }
        }
        return false;
    }

    /**
     * The union check runs first. Only if that fails is the scheme stripped and the result tested
     * against fixed host and path prefixes. Empty input or an exception gives false.
     */
    public static boolean isCpsSecondChannel(String data) {
        boolean result = false;
        try {
            if (TextUtils.isEmpty(data)) {
                return result;
            }

            result = JDUnionUtils.checkCpsUnionUrl(data);

            if (!result) {
                String url = removeScheme(data);
                if (url.startsWith("skclick.shop.example")
                        || url.startsWith("ccc-x.shop.example/dsp/cl")
                        || url.startsWith("ccc-x.shop.example/dsp/nc")
                        || url.startsWith("ccc-x.shop.example/dsp/tp")
                ) {
                    result = true;
                }
            }

            LOGGER.d("match second channel: " + result);
        } catch (Exception e) {
            LOGGER.e(e);
            CommonErrorReporter.report(CRASH_REPORT_MODULE_NAME, CRASH_REPORT_SUBMODULE_SECOND_CHANNEL, e);
        }
        return result;
    }

    public static boolean isEnableInMobileConfig() {
        // Defaults to "1", so the feature is on unless the config says otherwise.
        String enable = OpenLinkTimeManager.getInstance().getOpenLinkSwitch("enable", "1");
        LOGGER.d("MobileConfig enable: " + enable);
        return "1".equals(enable);
    }

    public static boolean isEnablePreAnalysis() {
        // Computed once; a later config change is not seen until the process restarts.
        if (enablePreAnalysis == null) {
            String enable = OpenLinkTimeManager.getInstance().getOpenLinkSwitch("preAnalysis", "0");
            LOGGER.d("MobileConfig preAnalysis: " + enable);
            enablePreAnalysis = "1".equals(enable);
        }
        return enablePreAnalysis;
    }

    @Deprecated
    public static boolean isExpGroup() {
        return true;
    }

    @Deprecated
    public static boolean isExpGroupV2() {
        return true;
    }

    /**
     * Buckets the device by hashing its UUID. For example, a rate of 37 gives 50 >= 37 and the
     * device is in the group, while 73 is not. An empty UUID returns false without caching, so the
     * check is retried on the next call. An exception caches false.
     */
    public static boolean isExpGroupV3() {
        if (isExpGroup != null) {
            return isExpGroup;
        }

        try {
            String uuid = DeviceInfoHelper.readDeviceUUID();
            if (TextUtils.isEmpty(uuid)) {
                return false;
            }
            int rate = MurmurHash.rate(uuid, 100) + 1;
            isExpGroup = EXP_GROUP_RATIO >= rate;
            if (LOGGER.isEnableLog()) {
                LOGGER.d("rate: " + rate + ", isExpGroupV3: " + isExpGroup);
            }
        } catch (Throwable t) {
            isExpGroup = Boolean.FALSE;
            LOGGER.e(t);
            CommonErrorReporter.report(CRASH_REPORT_MODULE_NAME, CRASH_REPORT_SUBMODULE_GROUP, t);
        }
        return isExpGroup;
    }

    /**
     * Checks run in order: empty URL, master switch, ad link, the fixed list, then the configured
     * regex list. The first match returns an ExpInfo whose matchedExpUrl is the matched entry or
     * pattern. isExpUrl() is false when the switch is off, on empty input and on no match.
     */
    public static ExpInfo isExpUrl0(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return new ExpInfo(false, "");
            }

            if (!isEnableInMobileConfig()) {
                return new ExpInfo(false);
            }

            boolean isExpGroup = isExpGroupV3();

            if (isAd(url)) {
                // For an ad link the whole URL serves as the matched value.
                return new ExpInfo(isExpGroup, url);
            }

            String[] needExtraProcessUrls =
                    new String[]{
                            "ccc-x.shop.example/dsp/nc",
                            "ccc-x.shop.example/dsp/tp",
                            "pro.m.shop.example",
                            "prodev.m.shop.example",
                            "https://h5.m.shop.example",
                            "https://recharge-pro.pf.shop.example",
                            "https://storage.shop.example/swm-stable/recharge.m/index.html",
                            "https://res.shop.example",
                            "https://re.m.shop.example",
                            "https://newinvestors-pro.pf.shop.example",
                            "https://newInvestorsH5-pro.pf.shop.example",
                            "affiliate.shop.example",
                    };
            // Decodes twice so that a doubly encoded target is found. For example "%253A" becomes
            // "%3A" and then ":".
            String decodedUrl = URLDecoder.decode(URLDecoder.decode(url));
            if (LOGGER.isEnableLog()) {
                LOGGER.i("decodedUrl: " + decodedUrl);
            }

            boolean useLowerCase = "1".equals(OpenLinkTimeManager.getInstance().getOpenLinkSwitch("useLowerCase", "1"));

            if (useLowerCase) {
                // When lowercasing is on, both URLs and each list entry are lowercased, so the
                // returned match is the lowercased entry. The regex step below also runs against
                // these lowercased strings.
                url = url.toLowerCase();
                decodedUrl = decodedUrl.toLowerCase();

                for (String needExtraProcessUrl : needExtraProcessUrls) {
                    needExtraProcessUrl = needExtraProcessUrl.toLowerCase();

                    if (url.contains(needExtraProcessUrl) || decodedUrl.contains(needExtraProcessUrl)) {
                        return new ExpInfo(isExpGroup, needExtraProcessUrl);
                    }

                    if (url.contains(URLEncoder.encode(needExtraProcessUrl))) {
                        return new ExpInfo(isExpGroup, needExtraProcessUrl);
                    }
                }
            } else {
                for (String needExtraProcessUrl : needExtraProcessUrls) {
                    if (url.contains(needExtraProcessUrl) || decodedUrl.contains(needExtraProcessUrl)) {
                        return new ExpInfo(isExpGroup, needExtraProcessUrl);
                    }

                    if (url.contains(URLEncoder.encode(needExtraProcessUrl))) {
                        return new ExpInfo(isExpGroup, needExtraProcessUrl);
                    }
                }
            }

            // Config value is a JSON array of regex strings. matches() requires the whole URL to
            // match, not a substring. A parse or regex error is reported and ends only this step.
            String extraUrlPatternList = OpenLinkTimeManager.getInstance().getOpenLinkSwitch("extraUrlPatternList", "");

            if (!TextUtils.isEmpty(extraUrlPatternList)) {
                try {
                    JDJSONArray jsonArray = JDJSON.parseArray(extraUrlPatternList);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        String patternText = jsonArray.getString(i);
                        if (!TextUtils.isEmpty(patternText)) {
                            Pattern pattern = Pattern.compile(patternText);
                            if (pattern.matcher(url).matches() || pattern.matcher(decodedUrl).matches()) {
                                if (LOGGER.isEnableLog()) {
                                    LOGGER.i("url matches pattern: " + patternText);
                                }
                                return new ExpInfo(isExpGroup, patternText);
                            }
                        }
                    }
                } catch (Throwable t) {
                    LOGGER.e(t);

                    CommonErrorReporter.report(CRASH_REPORT_MODULE_NAME, CRASH_REPORT_SUBMODULE_PARSE_CONFIG, t);
                }
            }
        } catch (Throwable e) {
            LOGGER.e(e);
            CommonErrorReporter.report(CRASH_REPORT_MODULE_NAME, CRASH_REPORT_SUBMODULE_EXP_URL, e);
        }
        LOGGER.d("no matched pay link");
        return new ExpInfo(false, "");
    }

    public static boolean isNewestExpGroup() {
        return isExpGroupV3();
    }

    /**
     * Treats links to the union click host and the short link host as short links. With
     * preAnalysis on, every union click link counts as short. Otherwise the "/sem" links carrying
     * "to=" are not short, because they already hold their target.
     */
    public static boolean isShortLink(String url) {
        url = removeScheme(url);

        if (url.startsWith("union-click.shop.example")) {
            if (isEnablePreAnalysis()) {
                return true;
            }
            if (url.startsWith("union-click.shop.example/sem") && url.contains("to=")) {
                return false;
            } else {
                return true;
            }
        } else if (url.startsWith("u.shop.example")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same "/sem" plus "to=" test that isShortLink uses to exclude links when preAnalysis is off.
     */
    public static boolean isUnionContainsTo(String url) {
        url = removeScheme(url);

        if (url.startsWith("union-click.shop.example/sem") && url.contains("to=")) {
            return true;
        } else {
            return false;
        }
    }

    private static void reportMtaEventNow(JDJSONObject eventID) {
        try {
            // Mutates the caller's object: "isShortLink" is removed before sending, so the event
            // never carries it.
            eventID.remove("isShortLink");
            String json = eventID.toString();

            if (LOGGER.isEnableLog()) {
                LOGGER.d("report mta: " + json);
            }
            JDMtaUtils.sendSysData(JdSdk.getInstance().getApplicationContext(), "openapp_startup", "", "", "", "", json, "", "", "", null, null);
        } catch (Throwable e) {
            LOGGER.e(e);
        }
    }

    /**
     * Called with the resolved long link. A matching URL adds the match info and flags under
     * "pay_link_optimize_exp_info" and reports mtaData on a background thread. A non-matching URL
     * runs the deferred heavy task instead. It returns whether the link matched, and false on
     * error or when mtaData is null.
     */
    public static boolean onGetLongLink(String longLink) {
        try {
            if (LOGGER.isEnableLog()) {
                LOGGER.i("onGetLongLink: " + longLink);
            }

            if (mtaData == null) {
                return false;
            }
            ExpInfo expUrlInfo = isExpUrl0(longLink);
            LOGGER.d("is exp url: " + expUrlInfo.isExpUrl());
            if (expUrlInfo.isExpUrl()) {
                // isExpGroup() always returns true, so on the matched path the heavy task is not
                // run here.
                if (!isExpGroup()) {
                    execHeavyIdleTask();
                }

                if (mtaData != null) {
                    JDJSONObject expUrlInfoJson = expUrlInfo.toJSON();
                    expUrlInfoJson.put("exp_long_link", longLink);
                    if (isHitAndExpGroup != null) {
                        expUrlInfoJson.put("preAnalysis", isHitAndExpGroup ? "1" : "0");
                    }
                    expUrlInfoJson.put("enablePreAnalysis", isEnablePreAnalysis() ? "1" : "0");
                    expUrlInfoJson.put("isEarlyRequest", JingdongUnionUtils.isEarlyRequest() ? "1" : "0");
                    mtaData.put("pay_link_optimize_exp_info", expUrlInfoJson);
                    reportMtaEvent(mtaData);
                }
            } else {
                execHeavyIdleTask();
            }
            mtaData = null;

            return expUrlInfo.isExpUrl();
        } catch (Throwable e) {
            LOGGER.e(e);
            CommonErrorReporter.report(CRASH_REPORT_MODULE_NAME, CRASH_REPORT_SUBMODULE_ON_GET_LONG_LINK, e);
            return false;
        }
    }

    /**
     * Failure path: drops the pending event and still runs the deferred task once.
     */
    public static void onGetLongLinkFailed() {
        mtaData = null;
        execHeavyIdleTask();
    }

    private static String removeScheme(String url) {
        int schemeIndex = url.indexOf("://");
        // The index must be above 0, so a string starting with "://" is returned unchanged.
        if (schemeIndex > 0) {
            int start = schemeIndex + "://".length();
            url = url.substring(start);
        }

        return url;
    }

    public static void reportMtaEvent(JDJSONObject actData) {
        // Type 0 makes DispatchRunnable call sendMtaEvent on the light thread pool.
        ThreadManager.light().post(new DispatchRunnable(actData, 0));
    }

    /**
     * Result of isExpUrl0. The one-argument constructor leaves expGroup false and matchedExpUrl
     * null. The two-argument one always sets enable to true, even when matchedExpUrl is "".
     */
    public static class ExpInfo {
        boolean enable;
        boolean expGroup;
        String matchedExpUrl;

        public ExpInfo(boolean enable) {
            this.enable = enable;
        }

        public ExpInfo(boolean expGroup, String matchedExpUrl) {
            this.enable = true;
            this.expGroup = expGroup;
            this.matchedExpUrl = matchedExpUrl;
        }

        public boolean isExpUrl() {
            return !TextUtils.isEmpty(matchedExpUrl);
        }

        public JDJSONObject toJSON() {
            JDJSONObject jsonObject = new JDJSONObject();
            jsonObject.put("enable", enable ? "1" : "0");
            // Fixed at "1", matching the deprecated group checks, which always return true.
            jsonObject.put("exp_group", "1");
            jsonObject.put("exp_group_v2", "1");
            jsonObject.put("exp_group_v3", expGroup ? "1" : "0");
            jsonObject.put("exp_group_v4", expGroup ? "1" : "0");
            return jsonObject;
        }

        @NonNull
        @Override
        public String toString() {
            return toJSON().toString();
        }
    }
}
