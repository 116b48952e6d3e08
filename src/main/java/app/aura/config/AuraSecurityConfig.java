/*
 * Reads remote switches from the mobile config store and serves the device-info, OAID and Aura
 * security callbacks through one lazily created singleton. The static helpers support open-app
 * handling. getOpenAppSwitchArray turns a config value into a JSON array, and
 * matchesNoDecodePattern tries each entry of that array as a regular expression against a URL. The
 * instance methods answer the Aura security layer: whether bridge intents are checked, which
 * packages are on the trusted list, and how a rejected intent is reported.
 */
package app.aura.config;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.stackmanager.IStackManager;
import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.aura.wrapper.listener.AuraSecurityConfigCallBack;
import com.weltetia.common.CommonErrorReporter;
import com.weltetia.common.jump.OpenAppUtil;
import com.weltetia.common.utils.StatisticsReportUtil;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;
import com.weltetia.sdk.oaid.mta.OaidMtaCallback;
import com.weltetia.sdk.platform.lib.openapi.utils.IDeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * @Description 安全型配置与防护
 */
public final class AuraSecurityConfig implements IDeviceInfo, OaidMtaCallback, AuraSecurityConfigCallBack {
    public static AuraSecurityConfig instance;
    public static int logLevel;

    public static void logDebug(String tag, String msg) {
        if (logLevel != 0 && !TextUtils.isEmpty(tag)) {
            TextUtils.isEmpty(msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (logLevel != 0 && !TextUtils.isEmpty(tag)) {
            TextUtils.isEmpty(msg);
        }
    }

    /**
     * Creation is synchronized, so concurrent first calls still end up sharing one instance. Every
     * later call returns the cached object without creating another.
     */
    public static synchronized AuraSecurityConfig getInstance() {
        if (instance == null) {
            instance = new AuraSecurityConfig();
        }
        return instance;
    }

    /**
     * Only a value that starts with "[" and ends with "]" is parsed. An empty value, a missing key
     * (the default is "") or a bare word such as "abc" all yield a new empty array.
     */
    public static JDJSONArray getOpenAppSwitchArray(String key) {
        String mobileConfig = JDMobileConfig.getInstance().getConfig("OpenApp", "switch", key, "");
        OpenAppUtil.LOGGER.d("MobileConfig - " + key + "： " + mobileConfig);
        if (!TextUtils.isEmpty(mobileConfig) && mobileConfig.startsWith("[") && mobileConfig.endsWith("]")) {
            return JDJSON.parseArray(mobileConfig);
        }

        return new JDJSONArray();
    }

    /**
     * The switch is on only when the stored value is exactly "1". The def argument is used when
     * the key is missing, so passing "1" makes the switch default to on.
     */
    public static boolean isOpenAppSwitchOn(String switchKey, String def) {
        String mobileConfig = JDMobileConfig.getInstance().getConfig("OpenApp", "switch", switchKey, def);
        OpenAppUtil.LOGGER.d("MobileConfig - " + switchKey + "： " + mobileConfig);
        return TextUtils.equals(mobileConfig, "1");
    }

    /**
     * 判断openApp跳转URL是否匹配配置的免解码规则，URL为空时视为匹配
     *
     * @param openAppUrl
     * @return
     */
    public static boolean matchesNoDecodePattern(String openAppUrl) {
        // An empty or null URL counts as a match, so callers treat it as needing no decoding
        // without reading the config.
        if (TextUtils.isEmpty(openAppUrl)) {
            return true;
        }

        JDJSONArray noDecodePatterns = getOpenAppSwitchArray("noDecodePattern");

        if (noDecodePatterns == null) {
            return false;
        }

        int size = noDecodePatterns.size();
        // Patterns are tried in array order and the first match wins. String.matches requires the
        // whole URL to match the pattern, so "abc" matches "a.c" but not "b".
        for (int i = 0; i < size ; i++) {
            // A bad entry, such as an invalid regular expression, is logged and reported. The loop
            // then moves on to the next pattern, so one broken entry does not disable the others.
            try {
                String pattern = noDecodePatterns.getString(i);
                // 匹配
                if (!TextUtils.isEmpty(pattern) && openAppUrl.matches(pattern)) {
                    OpenAppUtil.LOGGER.i("matched: " + pattern + " ,no decode");
                    return true;
                }
            } catch (Exception e) {
                OpenAppUtil.LOGGER.e(e);
                // 此处上报错误
                CommonErrorReporter.report("openapp", "parseConfig", e);
            }
        }
        // Reached when the array is empty or no entry matched the URL.
        return false;
    }

    /**
     * 通过栈管理器移除activity
     *
     */
    public static void removeTopActivity() {
        try {

            // The stack manager comes from the dependency initializer and may be absent, in which
            // case nothing is removed. Any exception is printed and swallowed, so the caller
            // always continues.
            IStackManager mStackManager = DependInitializer.getStackManager();
            if(mStackManager!=null){
                mStackManager.removeActivity(0,1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Forwards the three given values, plus the context, to the click-statistics call and leaves
     * every other slot blank or null. Any Throwable, errors included, is only printed, so a failed
     * tracking call never reaches the caller.
     */
    public static void sendClickStat(final Context context, final String ePin, final String erp,final String sin) {
        try {
            JDMtaUtils.sendClickDataWithExt(context, ePin, "",
                    "", erp,
                    "", "", "", sin, null);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
    @Override
    public String getUUID() {
        return StatisticsReportUtil.readCartUUID();
    }
    @Override
    public boolean checkBridgeIntent() {
        // The config is read inverted: "1" turns the check off. Any other value, including the
        // default "2" or an empty string, keeps the check on, and so does a config read failure,
        // which falls through to true.
        try {
            // 是否检查bridge传入的Intent,checkBridgeIntent 1不检查，2检查
            String checkBridgeIntent = JDMobileConfig.getInstance().getConfig("AuraSecurity",
                    "AuraSecurity",
                    "checkBridgeIntent",
                    "2"
            );
            if (!TextUtils.isEmpty(checkBridgeIntent) && "1".equals(checkBridgeIntent)) {
                return false;
            }
        } catch (Throwable e) {
            Log.e("AuraSecurityConfigCallBackImpl", "checkBridgeIntent config parse error");
        }

        return true;
    }

    @Override
    public List getTrustPackageWhiteList() {
        try {
            // The value is a comma-separated package list; for example "a,b" becomes [a, b]. Split
            // keeps empty pieces in the middle ("a,,b" gives three entries) but drops trailing
            // ones, and entries are not trimmed.
            String config = JDMobileConfig.getInstance().getConfig("AuraSecurity",
                    "AuraSecurity",
                    "trustPackageWhiteList",
                    ""
            );
            if (TextUtils.isEmpty(config)) {
                return Collections.emptyList();
            }

            // Copying into an ArrayList makes the returned list mutable. The empty results
            // returned on the other paths are immutable.
            return new ArrayList<>(Arrays.asList(config.split(",")));
        } catch (Throwable e) {
            Log.e("AuraSecurityConfigCallBackImpl", "trustPackageWhiteList config parse error", e);
        }

        return Collections.emptyList();
    }

    @Override
    public void illegalIntentReport(Intent intent) {
        // Null intents are ignored. Otherwise the intent's string form is posted as a caught
        // exception under the AuraIntentSecurity tag, so it reaches crash reporting without
        // throwing in the app.
        if (intent != null) {
            JdCrashReport.postCaughtException(new Exception("intent is illegal:" + intent.toString()),
                    "AuraIntentSecurity");
        }
    }

}
