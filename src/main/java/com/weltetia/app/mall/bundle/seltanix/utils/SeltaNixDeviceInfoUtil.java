/*
 * Builds one JSON string that describes the device's payment environment for the cashier. It
 * gathers installed-app flags, NFC support and a manufacturer-specific wallet flag, plus the two
 * wallet flags held in static fields, the token, package name, last IPv4 address, device id,
 * encrypted coordinates and a payment SDK version found by reflection. The static block gives
 * `config` a location option and a report helper before any method runs, and getDeviceInfoMap
 * reads both. initSdkToken clears the two wallet flags and may schedule a cache task.
 * getDeviceInfoMap then reads those flags from prefs or queries the helpers directly, depending on
 * the remote switch from getPrePayAsyncSwitch.
 */
package com.weltetia.app.mall.bundle.seltanix.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import app.cashier.AndroidPayHelper;
import app.cashier.CashierPrefs;
import app.cashier.DownloadConfig;
import app.cashier.HuaweiPayHelper;
import app.cashier.JsonUtil;
import app.webview.login.SyncConstants;

import app.json.ReportHelper;

import app.prepay.QuickPrePayListener;

import app.config.DefaultCallbacks;

import com.selroza.risk.biometric.core.BiometricManager;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.entity.DesCommonUtils;
import com.weltetia.common.lbs.jdlocation.JDLocationCache;
import com.weltetia.common.lbs.jdlocation.JDLocationCacheOption;
import com.weltetia.common.utils.DeviceInfoHelper;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.baseinfo.BaseInfoForThird;

import app.sylanix.CashierUtils;

import app.bridge.CashierReporter;

import params.ParamMap2;

import biometric.BiometricTokenCallback;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import cashier.prepay2.PayCapabilityCacheTask;

public class SeltaNixDeviceInfoUtil {

    /**
     * Not assigned anywhere in this class; getDeviceInfoMap puts whatever it holds into the map as
     * is, which is null until something sets it.
     */
    public static String sdkToken;
    //是否具有 华为pay 的能力
    public static String hasHuaweiPay = "";
    //是否具有android 统一 pay 的能力
    public static String hasAndroidPay = "";
    /**
     * Built once in the static block, so it always has a location option and a report helper when
     * getDeviceInfoMap casts and uses them.
     */
    public static final QuickPrePayListener config;
    public static final DefaultCallbacks cashierHelper;

    static {
        // Defaults are filled in only where the listener's constructor left a field null, so any
        // value it already set is kept.
        QuickPrePayListener listener = new QuickPrePayListener();
        if (listener.locationOption == null) {
            listener.locationOption = new JDLocationCacheOption();
        }
        if (listener.reportHelper == null) {
            listener.reportHelper = new ReportHelper();
        }
        config = listener;
        cashierHelper = new DefaultCallbacks();
    }

    /**
     * Each probe runs in its own try block, so one failure only leaves that flag at its default
     * and the rest still run. The application context is fetched again before each probe, and for
     * the installed-app checks a null context skips the probe, so the flag stays false and is sent
     * as "0".
     */
    public static String getDeviceInfoMap() {
        
        Map<String, Object> params = new ParamMap2();
        // These false defaults are what a skipped or failed probe reports, which is always "0".
        boolean hasUnionPay = false;
        boolean supportNFC;
        boolean hasOctopusPay = false;
        boolean hasCyberMoneyPay = false;
        boolean hasPayMe = false;
        String huaweiPayDesc = "0";
        boolean hasAliPay = false;
        String hasUnionPay_S;
        String hasOctopusPay_S;
        String hasCyberMoneyPay_S;
        String supportNFC_S;
        String hasPayMe_S;
        String sdkVersion = "";

        // This probe catches Throwable rather than Exception, so even an Error is reported and
        // leaves hasUnionPay false.
        Context context = JdSdk.getInstance().getApplicationContext();
        if (context != null) {
            try {
                hasUnionPay = BaseInfo.isPkgInstalled(context, "com.unionpay");
            } catch (Throwable throwable) {
                CashierReporter.reportException("InItPaySdkFunction",
                        "InItPaySdkNorException",
                        "UnionPayUtil.isWalletInstalled()", throwable.getMessage());
            }
        }

        // Flags travel as strings, for example an installed app gives "1" and a missing one gives
        // "0".
        hasUnionPay_S = hasUnionPay ? "1" : "0";
        context = JdSdk.getInstance().getApplicationContext();
        if (context != null) {
            try {
                hasOctopusPay = BaseInfo.isPkgInstalled(context, "com.octopuscards.nfc_reader");
            } catch (Exception e) {
                CashierUtils.logError("", e.getMessage());
                CashierReporter.reportException("InItPaySdkFunction",
                        "TransactionTooLargeException",
                        "OctopusPayUtil.isAppInstalled()", e.getMessage());
            }
        }
        CashierUtils.logDebug("", "the octopus app is installed =  " + hasOctopusPay);
        hasOctopusPay_S = hasOctopusPay ? "1" : "0";

        context = JdSdk.getInstance().getApplicationContext();
        if (context != null) {
            try {
                hasCyberMoneyPay = BaseInfo.isPkgInstalled(context, "");
            } catch (Exception e) {
                CashierUtils.logError("", e.getMessage());
                CashierReporter.reportException("InItPaySdkFunction",
                        "TransactionTooLargeException",
                        "CyberMoneyPayUtil.isAppInstalled()", e.getMessage());
            }
        }
        CashierUtils.logError("", "the cyber app is installed =  " + hasCyberMoneyPay);
        hasCyberMoneyPay_S = hasCyberMoneyPay ? "1" : "0";

        context = JdSdk.getInstance().getApplicationContext();
        // Unlike the installed-app probes, this one runs without a null check on the context; any
        // exception it throws sets supportNFC to false.
        try {
            supportNFC = BaseInfo.isNFCAvailable(context);
        } catch (Exception e) {
            CashierUtils.logError("", e.getMessage());
            supportNFC = false;
        }
        supportNFC_S = supportNFC ? "1" : "0";


        context = JdSdk.getInstance().getApplicationContext();
        if (context != null) {
            try {
                hasPayMe = BaseInfo.isPkgInstalled(context, "");
            } catch (Exception e) {
                CashierUtils.logError("", e.getMessage());
                CashierReporter.reportException("InItPaySdkFunction",
                        "TransactionTooLargeException",
                        "SeltaNixPayMeUtil.isAppInstalled()", e.getMessage());
            }
        }
        CashierUtils.logDebug("", "the pay me app is installed =  " + hasPayMe);
        hasPayMe_S = hasPayMe ? "1" : "0";
        context = JdSdk.getInstance().getApplicationContext();
        int defaultState = SyncConstants.DEFAULT_STATE;
        // 荣耀设备上通过系统属性判断是否支持荣耀支付
        if ("HONOR".equalsIgnoreCase(BaseInfoForThird.getDeviceManufacture("com/weltetia/app/mall/bundle/seltanix/z/l.a"))) {
            try {
                // The hidden android.os.SystemProperties.get(key, default) is reached by
                // reflection, with "" as the default for a missing property.
                String cuptsm = (String) Class.forName("android.os.SystemProperties")
                        .getDeclaredMethod("get", String.class, String.class).invoke(null, "ro.product.cuptsm", "");
                if (TextUtils.isEmpty(cuptsm)) {
                    // The global setting is read only when the system property was empty; a null
                    // context throws here and the catch sets "0".
                    cuptsm = Settings.Global.getString(context.getContentResolver(), "ro.product.cuptsm.online");
                }
                // Three states: "1" when the value has the expected prefix, "2" when it is missing
                // or has any other value, and "0" (set in the catch) when the lookup throws.
                huaweiPayDesc = cuptsm != null && cuptsm.startsWith("HONORPAY") ? "1" : "2";
            } catch (Exception e) {
                e.printStackTrace();
                huaweiPayDesc = "0";
            }
        }
        context = JdSdk.getInstance().getApplicationContext();
        if (context != null) {
            try {
                hasAliPay = BaseInfo.isPkgInstalled(context, "com.eg.android.AlipayGphone");
            } catch (Exception e) {
                CashierUtils.logError("CashierPreAliPayUtil", e.getMessage());
                CashierReporter.reportException("InItPaySdkFunction",
                        "TransactionTooLargeException",
                        "CashierPreAliPayUtil.isAppInstalled()", e.getMessage());
            }
        }
        CashierUtils.logError("CashierPreAliPayUtil", "the ali pay app is installed =  " + hasAliPay);
        String hasAliPay_S = hasAliPay ? "1" : "0";

        params.put("hasQQPay", "0");
        params.put("hasUPPay", hasUnionPay_S);
        params.put("hasOCPay", hasOctopusPay_S);
        params.put("hasCyberMoneyPay", hasCyberMoneyPay_S);
        params.put("supportNFC", supportNFC_S);
        params.put("hasPayMe", hasPayMe_S);
        params.put("hasHonorPay", huaweiPayDesc);
        params.put("hasAliPay", hasAliPay_S);

        // With the switch at "1", the flags come from the cache: a flag still empty after
        // initSdkToken is read from prefs, defaulting to "0". Any other switch value, including ""
        // on a config error, initializes both helpers and queries them again on every call.
        if (TextUtils.equals("1", getPrePayAsyncSwitch())) {
            if (TextUtils.isEmpty(hasHuaweiPay)) {
                hasHuaweiPay = CashierPrefs.getString("", "0");
            }
            if (TextUtils.isEmpty(hasAndroidPay)) {
                hasAndroidPay = CashierPrefs.getString("prePayHasAndroidPay", "0");
            }
        } else {
            HuaweiPayHelper.init(JdSdk.getInstance().getApplicationContext());
            AndroidPayHelper.init(JdSdk.getInstance().getApplicationContext());
            hasHuaweiPay = HuaweiPayHelper.hasHuaweiPay();
            hasAndroidPay = AndroidPayHelper.hasAndroidPay();
        }

        params.put("", hasHuaweiPay);
        params.put("hasAndroidPay", hasAndroidPay);
        //增加sdkToken参数
        params.put("sdkToken", sdkToken);
        cashierHelper.getClass();
        params.put("", JdSdk.getInstance().getApplication().getPackageName());
        String netAddress = "";
        try {
            // Takes the last address in the list. A null or empty list, or an exception, leaves
            // netAddress as "".
            List<String> ipList = BaseInfo.getNetAddressesForIPv4();
            if (ipList != null && !ipList.isEmpty()) {
                netAddress = ipList.get(ipList.size() - 1);
            }
        } catch (Exception ignore) {
        }
        params.put("", netAddress);
        params.put("", DeviceInfoHelper.getAid());
        params.put("fk_terminalType", "02");

        ReportHelper reportHelper = (ReportHelper) config.reportHelper;
        String businessId = "";
        if (reportHelper != null) {
            businessId = "";
        }
        JDLocationCacheOption locationOption = (JDLocationCacheOption) config.locationOption;
        // The business id is written only when the option has none, so an id that is already set
        // is kept for both location lookups.
        if (locationOption != null && TextUtils.isEmpty(locationOption.getBusinessId())) {
            locationOption.setBusinessId(businessId);
        }
        // The coordinate is turned into a string and then 3DES-ECB encrypted. If encryption
        // throws, the unencrypted string is sent.
        String lng = String.valueOf(JDLocationCache.getInstance().getLocation(locationOption).getLng());
        try {
            lng = DesCommonUtils.encryptThreeDESECB(lng, "");
        } catch (Exception e) {
            if (Log.E) {
                e.printStackTrace();
            }
        }
        params.put("fk_longtitude", lng);
        reportHelper = (ReportHelper) config.reportHelper;
        businessId = "";
        if (reportHelper != null) {
            businessId = "";
        }
        if (locationOption != null && TextUtils.isEmpty(locationOption.getBusinessId())) {
            locationOption.setBusinessId(businessId);
        }
        // Same steps as for the longitude: a cached location lookup through the same option, then
        // encryption that falls back to the plain value.
        String lat = String.valueOf(JDLocationCache.getInstance().getLocation(locationOption).getLat());
        try {
            lat = DesCommonUtils.encryptThreeDESECB(lat, "");
        } catch (Exception e) {
            if (Log.E) {
                e.printStackTrace();
            }
        }
        params.put("fk_latitude", lat);

        // The class is optional. If it is absent, loadClass throws and the catch leaves sdkVersion
        // as "". Catching Throwable also covers linkage errors.
        try {
            Context applicationContext = JdSdk.getInstance().getApplicationContext();
            Context appContext = applicationContext.getApplicationContext();
            ClassLoader classLoader = appContext.getClassLoader();
            Class cls = classLoader.loadClass("com.wangyin.payment.jdpaysdk.JDPayAuraHelper");
            if (cls != null) {
                // getJDPSdkVersion is invoked with a null receiver, so it has to be a static
                // method.
                Method method = cls.getMethod("getJDPSdkVersion");
                sdkVersion = (String) method.invoke(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        CashierUtils.logDebug("SeltaNixJDPayUtil", "the jd pay sdk version = " + sdkVersion);
        params.put("jdPaySdkVersion", sdkVersion);

        // All the values gathered above are serialized into the JSON string that this method
        // returns.
        String json = JsonUtil.toJson(params);

        return json;
    }

    /**
     * Clearing the two wallet flags first makes the next getDeviceInfoMap read them again instead
     * of reusing old values. In async mode a PayCapabilityCacheTask is handed to
     * DownloadConfig.execute. A biometric token is then requested for the current user's pin. An
     * exception is printed only when Log.E is set and never reaches the caller.
     */
    public static void initSdkToken() {

        hasHuaweiPay = "";
        hasAndroidPay = "";
        if (TextUtils.equals("1", getPrePayAsyncSwitch())) {
            DownloadConfig.execute(new PayCapabilityCacheTask());
        }

        try {
            BiometricManager.getInstance().getToken(JdSdk.getInstance().getApplicationContext(), "",
                    UserUtil.getWJLoginHelper().getPin(), new BiometricTokenCallback());
        } catch (Exception e) {
            try {
                if (Log.E) {
                    e.printStackTrace();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }

    // 获取是否异步调用 华为Pay/Android Pay 的开关
    public static String getPrePayAsyncSwitch() {
        // Any exception returns "". getDeviceInfoMap compares the result with TextUtils.equals, so
        // "" and null both count as "not 1" and select the direct helper queries.
        try {
            String switchString = JDMobileConfig.getInstance().getConfig("JDCashier", "prePayAsyncAndroidPay", "switch");
            return switchString;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the cached value without querying. Between initSdkToken and the next
     * getDeviceInfoMap call this is "".
     */
    public static String getHasAndroidPay() {
        return hasAndroidPay;
    }

    public static String getHasHuaweiPay() {
        return hasHuaweiPay;
    }
}
