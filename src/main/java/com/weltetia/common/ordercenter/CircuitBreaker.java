/*
 * Keeps a per-page crash counter that decides when an order-center page should stop loading and
 * fall back to an H5 web page. Each failure or crash is saved as a millisecond timestamp in a
 * SharedPreferences file named after the page code. Timestamps older than the configured duration
 * are pruned, and the rest are counted against a configured threshold. Thresholds, durations and
 * the fallback URL come from the "circuitConfigs" mobile config. A load that ends with
 * onLoadSuccess and no reportCircuitMta call has its stamps wiped in onDestroy.
 */
package com.weltetia.common.ordercenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.utils.HuaweiDelaySwitch;
import com.weltetia.common.deeplinkhelper.DeepLinkCommonHelper;
import com.weltetia.common.deeplinkhelper.DeepLinkOrderCenterHelper;
import com.weltetia.common.impl.UtilFactory;
import com.weltetia.common.protocol.parse.IJsonParse;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.utils.SerializableContainer;
import com.weltetia.jdsdk.utils.URLParamMap;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CircuitBreaker {
    private static final boolean BETA_H5 = false;
    private static final boolean LOG_ENABLE = false;
    private static final String MOBILE_CONFIG_CONFIG_NAME = "circuitConfigs";
    /**
     * By default the page trips after 3 recorded breaks within 300 seconds.
     */
    private static final int MOBILE_CONFIG_DEFAULT_BREAK_TIMES = 3;
    private static final long MOBILE_CONFIG_DEFAULT_DURATION = 300;
    private static final String MOBILE_CONFIG_KEY_BREAK_TIMES = "breaks";
    private static final String MOBILE_CONFIG_KEY_DOWN_GRADE_H5 = "downgradeH5";
    private static final String MOBILE_CONFIG_KEY_DOWN_GRADE_H5_LIST_URL = "listH5";
    private static final String MOBILE_CONFIG_KEY_DURATION = "duration";
    public static final String MOBILE_CONFIG_SPACE_NAME = "JDOrderCenter";
    public static final String ORDER_DETAIL_ACTIVITY_TARO = "com.jd.lib.ordercenter.taro.OrderDetailActivityTaro";
    public static final String ORDER_LIST_ACTIVITY_TARO = "com.jd.lib.ordercenter.taro.OrderListActivityTaro";
    private static final String SP_KEY_BREAK_STAMPS = "breakStamps";
    private static final String SP_NAME = "order_circuit_";
    private static final String TAG = "OrderTaroCircuit";
    private String bundlePageCode;
    private String bundleSPName;
    /**
     * Set by reportCircuitMta and cleared by onLoadSuccess; onDestroy keeps the stored stamps only
     * while this is true.
     */
    private boolean hasRealCircuit;
    /**
     * Stamp written by the most recent prePlusBreakTimesByOne, so removePrePlusBreakTimeStamp can
     * take back exactly that entry.
     */
    private long prePlusBreakTimeStamp;
    /**
     * Held softly, so the reporter may be collected, after which the report methods silently do
     * nothing.
     */
    private Reference<ExceptionReporter> reporterReference;

    public CircuitBreaker(String pageCode) {
        this.bundlePageCode = pageCode;
        // Each page code gets its own preferences file, so break counts of different pages never
        // mix.
        this.bundleSPName = HuaweiDelaySwitch.concat(SP_NAME, pageCode);
    }

    public void plusBreakTimesByOne() {
        plusBreakTimesByOne(false);
    }

    // Break stamps are stored as a comma-terminated list of millisecond timestamps.
    private void plusBreakTimesByOne(boolean rememberStamp) {
        try {
            long stamp = System.currentTimeMillis();
            // Only the pre-plus path remembers the stamp, because only that path may later be
            // undone.
            if (rememberStamp) {
                this.prePlusBreakTimeStamp = stamp;
            }
            SharedPreferences sharedPreferences = getSharedPreferences();
            String stamps = sharedPreferences.getString(SP_KEY_BREAK_STAMPS, "");
            // commit() writes synchronously, so a following read in this process already sees the
            // new stamp.
            sharedPreferences.edit().putString(SP_KEY_BREAK_STAMPS, stamps + stamp + ",").commit();
        } catch (Throwable th) {
        }
    }

    private SharedPreferences getSharedPreferences() {
        return JdSdk.getInstance().getApplication().getSharedPreferences(this.bundleSPName, Context.MODE_PRIVATE);
    }

    /**
     * Builds the flat error record with fixed errCode "992" and errType "2", while the scene and
     * any extras go into a nested exception map.
     */
    private void reportPageNullErrorToDra(String function, String errMsg, String url, Map<String, Object> extra, String postData) {
        try {
            HashMap errorData = new HashMap();
            errorData.put("function", function);
            errorData.put("postData", postData);
            errorData.put("url", url);
            errorData.put("errCode", "992");
            errorData.put("errMsg", errMsg);
            errorData.put("errType", "2");
            HashMap exceptionData = new HashMap();
            exceptionData.put("scene", errMsg);
            if (extra != null) {
                exceptionData.putAll(extra);
            }
            IJsonParse jsonParser = UtilFactory.getInstance().getJsonParser();
            if (jsonParser != null) {
                // Without a JSON parser the record is still sent, just with no "exception" entry.
                errorData.put("exception", jsonParser.toJsonString(exceptionData));
            }
            errorData.put("occurTime", com.weltetia.jdsdk.network.toolbox.ExceptionReporter.getCurrentMicrosecond());
            com.weltetia.jdsdk.network.toolbox.ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplicationContext(), errorData);
        } catch (Throwable th) {
        }
    }

    public void deleteInvalidBreakData() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences();
            String stamps = sharedPreferences.getString(SP_KEY_BREAK_STAMPS, "");
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(stamps)) {
                String[] stampTexts = stamps.split(",");
                for (int i = 0; i < stampTexts.length; i++) {
                    try {
                        long stamp = Long.parseLong(stampTexts[i]);
                        long age = System.currentTimeMillis() - stamp;
                        // Keeps only stamps younger than the duration, converted from seconds to
                        // milliseconds: with 300 s, a 200,000 ms old stamp is kept and a 400,000
                        // ms one dropped. Future stamps (age ≤ 0) and non-numeric pieces are also
                        // dropped.
                        if (age > 0 && age < getValidDuration() * 1000) {
                            sb.append(stamp);
                            sb.append(",");
                        }
                    } catch (Throwable th) {
                    }
                }
            }
            // Rewrites the preference only when pruning changed something, avoiding a disk write
            // on every call.
            if (!TextUtils.equals(sb, stamps)) {
                sharedPreferences.edit().putString(SP_KEY_BREAK_STAMPS, sb.toString()).commit();
            }
        } catch (Throwable th2) {
        }
    }

    public int getBreakTimesThreshold() {
        try {
            // A missing or non-numeric config value yields the default of 3.
            return Integer.parseInt(getMobileConfig(MOBILE_CONFIG_KEY_BREAK_TIMES, String.valueOf(3)));
        } catch (Throwable th) {
            return 3;
        }
    }

    public String getMobileConfig(String key, String defaultValue) {
        // Uses the literal namespace, which equals MOBILE_CONFIG_SPACE_NAME.
        return JDMobileConfig.getInstance().getConfig("JDOrderCenter", MOBILE_CONFIG_CONFIG_NAME, key, defaultValue);
    }

    public long getValidDuration() {
        try {
            // The value is in seconds; callers multiply it by 1000 before comparing with
            // millisecond ages.
            return Long.parseLong(getMobileConfig(MOBILE_CONFIG_KEY_DURATION, String.valueOf(MOBILE_CONFIG_DEFAULT_DURATION)));
        } catch (Throwable th) {
            return MOBILE_CONFIG_DEFAULT_DURATION;
        }
    }

    // Records the last crash of the given page once, if it happened within the valid duration.
    public void handleCrashInfo(String pageName) {
        try {
            String lastCrashPageInfo = JdCrashReport.getLastCrashPageInfo();
            if (!TextUtils.isEmpty(lastCrashPageInfo)) {
                JSONObject crashInfo = new JSONObject(lastCrashPageInfo);
                String crashPage = crashInfo.optString("crashPage");
                String crashTime = crashInfo.optString("timestamp");
                // Both the page name and the crash time must be present, or the crash is ignored.
                if (!TextUtils.isEmpty(crashTime) && !TextUtils.isEmpty(crashPage)) {
                    if (TextUtils.equals(pageName, crashPage)) {
                        long crashStamp = Long.parseLong(crashTime);
                        long age = System.currentTimeMillis() - crashStamp;
                        if (age > 0 && age < getValidDuration() * 1000) {
                            SharedPreferences sharedPreferences = getSharedPreferences();
                            String stamps = sharedPreferences.getString(SP_KEY_BREAK_STAMPS, "");
                            // The crash report keeps returning the same last crash, so a stamp
                            // already in the list is not added again.
                            if (stamps.contains(String.valueOf(crashStamp))) {
                                return;
                            }
                            sharedPreferences.edit().putString(SP_KEY_BREAK_STAMPS, stamps + crashStamp + ",").commit();
                        }
                    }
                }
            }
        } catch (Throwable th) {
        }
    }

    public boolean isDowngradeH5() {
        try {
            // The default of "1" makes the H5 fallback on unless the config sets another value; an
            // exception disables it.
            return TextUtils.equals("1", getMobileConfig(MOBILE_CONFIG_KEY_DOWN_GRADE_H5, "1"));
        } catch (Throwable th) {
            return false;
        }
    }

    public boolean isOverBreakTimesThreshold() {
        try {
            String stamps = getSharedPreferences().getString(SP_KEY_BREAK_STAMPS, "");
            // Java's split drops the trailing empty piece, so "a,b,c," counts as 3, which meets
            // the default threshold.
            if (!TextUtils.isEmpty(stamps) && stamps.split(",").length >= getBreakTimesThreshold()) {
                return true;
            }
        } catch (Throwable th) {
        }
        return false;
    }

    public void jumpToOrderListDowngradeH5(Context context, Bundle bundle) {
        String functionId = bundle != null ? bundle.getString("functionId") : "";
        String orderType = "all";
        if (!TextUtils.isEmpty(functionId)) {
            // Maps the incoming functionId to the web list's orderType; unknown or empty ids keep
            // "all".
            switch (functionId) {
                case "daifukuan":
                    orderType = "waitPay";
                    break;
                case "daishouhuo":
                    orderType = "waitReceipt";
                    break;
                case "wait4EvaluateNew":
                    orderType = "waitComment";
                    break;
                default:
                    break;
            }
        }
        String tab = bundle != null ? bundle.getString("tab") : "";
        if (TextUtils.isEmpty(tab)) {
            tab = "0";
        }
        StringBuilder listUrlBuilder = new StringBuilder();
        // Example: functionId "daishouhuo" with no tab gives the configured list URL followed by
        // "?source=app.android.downgrade&orderType=waitReceipt&category=0".
        listUrlBuilder.append(getMobileConfig(MOBILE_CONFIG_KEY_DOWN_GRADE_H5_LIST_URL, "https://trade.shop.example/order/orderlist.shtml"));
        listUrlBuilder.append("?source=app.android.downgrade&orderType=");
        listUrlBuilder.append(orderType);
        listUrlBuilder.append("&category=");
        listUrlBuilder.append(tab);
        String listUrl = listUrlBuilder.toString();
        // The web activity reads its target from the "to" entry of the wrapped URL map, as
        // selected by urlAction "to".
        URLParamMap urlParamMap = new URLParamMap();
        urlParamMap.put("to", listUrl);
        Bundle webBundle = new Bundle();
        SerializableContainer serializableContainer = new SerializableContainer();
        serializableContainer.setMap(urlParamMap);
        webBundle.putSerializable("urlParamMap", serializableContainer);
        webBundle.putString("urlAction", "to");
        webBundle.putBoolean("isShowMoreBtn", false);
        DeepLinkCommonHelper.startWebActivity(context, webBundle, true);
    }

    public void onDestroy() {
        try {
            // A session that never reported a real circuit is treated as healthy, so all stored
            // break stamps for the page are cleared.
            if (!this.hasRealCircuit) {
                getSharedPreferences().edit().putString(SP_KEY_BREAK_STAMPS, "").commit();
            }
            // Also unregisters this breaker for its page code, whether or not the stamps were
            // cleared.
            DeepLinkOrderCenterHelper.removeCircuitBreaker(this.bundlePageCode);
        } catch (Throwable th) {
        }
    }

    public void onLoadSuccess() {
        // Cancels any earlier reportCircuitMta for this instance, so onDestroy will clear the
        // stamps.
        this.hasRealCircuit = false;
    }

    public void prePlusBreakTimesByOne() {
        // Same as plusBreakTimesByOne but remembers the stamp, allowing a later
        // removePrePlusBreakTimeStamp.
        plusBreakTimesByOne(true);
    }

    public void removePrePlusBreakTimeStamp() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences();
            // Removes the text "stamp," for the remembered stamp and writes the result back
            // unconditionally.
            String stamps = sharedPreferences.getString(SP_KEY_BREAK_STAMPS, "").replace(this.prePlusBreakTimeStamp + ",", "");
            sharedPreferences.edit().putString(SP_KEY_BREAK_STAMPS, stamps).commit();
        } catch (Throwable th) {
        }
    }

    public void reportBusinessErrorToDra(String url, String errMsg, Map<String, String> extra) {
        try {
            // Error code fields are sent empty and the caller's extras are nested under
            // "extraParams" before delegating with empty function and post data.
            HashMap exceptionData = new HashMap();
            exceptionData.put("code", "");
            exceptionData.put("resultCode", "");
            exceptionData.put("errorMsg", "");
            HashMap extraParams = new HashMap();
            if (extra != null) {
                extraParams.putAll(extra);
            }
            exceptionData.put("extraParams", extraParams);
            reportPageNullErrorToDra("", errMsg, url, exceptionData, "");
        } catch (Throwable th) {
        }
    }

    public void reportCircuitMta() {
        Reference<ExceptionReporter> reference;
        ExceptionReporter exceptionReporter;
        // Marks the circuit as real before reporting, even if no reporter is attached.
        this.hasRealCircuit = true;
        if (!(this.reporterReference == null || (reference = this.reporterReference) == null || (exceptionReporter = reference.get()) == null)) {
            exceptionReporter.reportCircuitMta();
        }
    }

    public void reportRetryMta() {
        Reference<ExceptionReporter> reference;
        ExceptionReporter exceptionReporter;
        if (!(this.reporterReference == null || (reference = this.reporterReference) == null || (exceptionReporter = reference.get()) == null)) {
            exceptionReporter.reportRetryMta();
        }
    }

    public void setExceptionReporter(ExceptionReporter exceptionReporter) {
        // Replaces any earlier reporter; only a soft reference is kept.
        this.reporterReference = new SoftReference<>(exceptionReporter);
    }

    /**
     * Callback target for circuit and retry events, supplied through setExceptionReporter.
     */
    public interface ExceptionReporter {
        void reportCircuitMta();

        void reportRetryMta();
    }
}
