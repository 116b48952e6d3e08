/*
 * Static crash-report helpers sit alongside callbacks for three interfaces: a URL coder provider,
 * an Aura event listener that forwards bundle traces and status to exposure or custom-data
 * reports, and a SoLoader recovery strategy that forces unpacking sources to refresh. initConfig
 * stores the shared static config that getApiHost reads, so it must run first. reportRefreshA2Fail
 * and the seven-argument onTrace swallow their own failures. onCloseAura and
 * onReportBundlePreparedStatus do not catch exceptions.
 */
package com.weltetia.sdk.jdcrashreport;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.soloader.SoLoaderDSONotFoundError;
import com.facebook.soloader.SoLoaderULError;
import com.facebook.soloader.BackupSoSource;
import com.facebook.soloader.SoSource;
import com.facebook.soloader.UnpackingSoSource;
import com.facebook.soloader.recovery.RecoveryStrategy;
import com.jd.taronative.api.interfaces.ITNUrlCoderProvider;
import com.weltetia.app.mall.aura.AuraMonitorReporter;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.aura.wrapper.listener.AuraEventListener;
import com.weltetia.common.ActivityManagerUtil;
import com.weltetia.common.login.LoginConstans;
import com.weltetia.common.login.LoginReportUtil;
import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.utils.PackageInfoUtil;
import com.weltetia.jdsdk.utils.ResolveException;

import app.aura3.AuraBiUtils;
import app.aura3.BundleHookNames;
import app.aura.QPngImageUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Objects;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;

public final class CrashReportCallbacks
        implements ITNUrlCoderProvider, AuraEventListener, RecoveryStrategy
{

    /**
     * This is written only by the first initConfig call. getApiHost throws NullPointerException if
     * it is called before that.
     */
    public static JDCrashReportConfig config;

    /**
     * Once true, later initConfig calls are ignored, even when they pass a different config.
     */
    public static boolean initialized;

    public static String getApiHost()
    {
        // The beta host is chosen when the stored config reports a beta environment. Otherwise the
        // production HTTPS host is used.
        return config.isBetaEnvironment() ? "http://beta-api.shop.example" : "https://api.shop.example";
    }

    public static synchronized void initConfig(JDCrashReportConfig jDCrashReportConfig)
    {
        // The method is synchronized, so racing first calls cannot both store a config. The first
        // caller wins.
        if (initialized) {
            return;
        }
        config = jDCrashReportConfig;
        initialized = true;
    }

    public static boolean isDeepDarkMode()
    {
        // Only UI mode 1 counts as deep dark mode. Any other mode value returns false.
        return 1 == DeepDarkChangeManager.getInstance().getUIMode();
    }

    public static boolean isSameText(CharSequence charSequence, CharSequence charSequence2)
    {
        // Null and empty count as equal. For example (null, "") and ("a", "a") give true, while
        // ("a", null) and ("a", "b") give false.
        return (!TextUtils.isEmpty(charSequence) && !TextUtils.isEmpty(charSequence2) && TextUtils.equals(charSequence, charSequence2)) || (TextUtils.isEmpty(charSequence) && TextUtils.isEmpty(charSequence2));
    }

    // Sets a bit in bitSet, starting at offset, for every set bit of value.
    public static void setBits(long value, int offset, BitSet bitSet)
    {
        int index = 0;
        // The unsigned shift makes a negative value end after at most 64 steps. For example, value
        // 5 (binary 101) with offset 3 sets bits 3 and 5. For a negative value, -1 % 2 is -1,
        // which is still non-zero, so the low bit is detected.
        for (; value != 0L; value >>>= 1) {
            if (value % 2L != 0L) {
                bitSet.set(offset + index);
            }
            index++;
        }
    }

    /**
     * This sends a login performance report with the code and cost time converted to strings. The
     * page is the current activity's class name, or an empty string when currentActivity returns
     * null. Any exception is dropped so the caller is never disturbed.
     */
    public static void reportRefreshA2Fail(int code, String value, long costTime)
    {
        try {
            HashMap reportData = new HashMap();
            reportData.put("action", "refreshA2Fail");
            reportData.put("code", code + "");
            reportData.put("value", value);
            reportData.put("costTime", costTime + "");
            Activity activity = ActivityManagerUtil.getScreenManager().currentActivity();
            String pageName = activity != null ? activity.getClass().getName() : "";
            LoginReportUtil.performBusReport(LoginConstans.LOGIN_PERFORM_BIZID, "refreshA2", pageName, reportData);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns false for a plain UnsatisfiedLinkError or a library that was not found. Otherwise
     * each unpacking source that is not a backup source is unpacked again (forced refresh). Any exception stops the loop and returns false.
     * True is returned even when no source matched.
     */
    @Override // com.facebook.soloader.recovery.RecoveryStrategy
    public final boolean recover(UnsatisfiedLinkError unsatisfiedLinkError, SoSource[] soSources)
    {
        if (!(unsatisfiedLinkError instanceof SoLoaderULError)) {
            return false;
        }
        if (unsatisfiedLinkError instanceof SoLoaderDSONotFoundError) {
            return false;
        }
        String soName = ((SoLoaderULError) unsatisfiedLinkError).getSoName();
        // Results of these two expressions are unused.
        Objects.toString(unsatisfiedLinkError);
        if (soName != null) {
            ", retrying for specific library ".concat(soName);
        }
        // If one source fails to refresh, the loop stops, so sources after it are not refreshed.
        for (SoSource soSource : soSources) {
            if (soSource instanceof UnpackingSoSource) {
                UnpackingSoSource refreshableSource = (UnpackingSoSource) soSource;
                if (!(refreshableSource instanceof BackupSoSource)) {
                    try {
                        refreshableSource.prepareForceRefresh();
                    } catch (Exception ignored) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override // com.weltetia.aura.wrapper.listener.AuraEventListener
    public final void onCloseAura(String bundleName, int bundleVersion, String detail, String extra)
    {
        // Reporting is skipped until the application object exists. The detail is joined as
        // bundle_version_detail, so bundle "cart", version 3 and detail "x" give "cart_3_x", sent
        // with the current version code.
        if (JdSdk.getInstance().getApplication() == null) {
            return;
        }
        AuraBiUtils.sendExposureData("AuraMaiDianClose", bundleName + "_" + bundleVersion + "_" + detail, "AuraEventListener.onCloseAura", PackageInfoUtil.getVersionCode() + "");
    }

    @Override // com.weltetia.aura.wrapper.listener.AuraEventListener
    public final void onReportBundlePreparedStatus(String bundleName, String bundleVersion, String status)
    {
        // The bundle-status report is sent only when this check returns true. It uses the fixed
        // biz id, with the bundle name as its page.
        boolean reportEnabled = androidx.core.text.b_2.a("AuraDraMtaUtils", "providedBundle", "prepareStatus", "0", "1");
        if (reportEnabled) {
            BizMonitorParam bizMonitorParam = new BizMonitorParam();
            bizMonitorParam.bizId = "677";
            bizMonitorParam.eventName = "bundleProvidedMta";
            bizMonitorParam.page = bundleName;
            // The map from this helper is a HashMap, and the bundle version and status are added
            // to it.
            HashMap map = androidx.collection.h.d("bundle", bundleName, "type", "prepareStatus");
            map.put("bundleVersion", bundleVersion);
            map.put("status", status);
            JDReportInterface.reportCustomData(JdSdk.getInstance().getApplicationContext(), bizMonitorParam, map);
        }
    }

    @Override // com.weltetia.aura.wrapper.listener.AuraEventListener
    public final void onTrace(String bundleName, int bundleVersion, String eventName, String flag, String info, String from, Throwable throwable)
    {
        // Every trace goes to the monitor reporter first. The custom-data report after it depends
        // on the switch check, is skipped when x time is enabled, and is skipped for an empty
        // event name.
        AuraMonitorReporter.monitor(bundleName, bundleVersion, eventName, flag, info, from, throwable);
        if (androidx.core.content.b_2.c("AuraDraMonitor", "monitorConfig", "draMonitorSwitch", "2", "2")) {
            if (QPngImageUtil.isXTimeEnabled()) {
                Log.d("AuraDraMonitor", "uploadCrash: x time not report ");
                return;
            }
            if (!TextUtils.isEmpty(eventName)) {
                try {
                    String config = JDMobileConfig.getInstance().getConfig("AuraDraMonitor", "monitorConfig", "blackList", "");
                    // A non-empty, comma-separated blackList config replaces the built-in
                    // BundleHookNames list. Matching is exact with no trimming, so "a,b" drops
                    // event "b" but not "c", and " b" would not match "b".
                    String[] split = !TextUtils.isEmpty(config) ? config.split(",") : BundleHookNames.names;
                    if (split != null && split.length > 0) {
                        for (int index = 0; index < split.length; index++) {
                            if (eventName.equals(split[index])) {
                                return;
                            }
                        }
                    }
                    BizMonitorParam bizMonitorParam = new BizMonitorParam();
                    bizMonitorParam.bizId = "314";
                    bizMonitorParam.eventName = eventName;
                    bizMonitorParam.page = bundleName;
                    HashMap reportData = new HashMap();
                    reportData.put("bundle", bundleName);
                    reportData.put("type", eventName);
                    reportData.put("from", from);
                    reportData.put("flag", flag);
                    reportData.put("bundleVersion", "" + bundleVersion);
                    reportData.put("info", info);
                    // The throwable is resolved to a string here. Any failure in this step or in
                    // the report is swallowed by the catch below.
                    reportData.put("exceptionInfo", ResolveException.resolve(throwable));
                    JDReportInterface.reportCustomData(JdSdk.getInstance().getApplicationContext(), bizMonitorParam, reportData);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    @Override // com.jd.taronative.api.interfaces.ITNUrlCoderProvider
    public final String urlDecode(String value, String fallback)
    {
        // Null or empty input returns fallback without decoding. Malformed input such as a lone
        // "%" makes URLDecoder throw, which is printed and also yields fallback.
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return fallback;
        }
    }

    @Override // com.jd.taronative.api.interfaces.ITNUrlCoderProvider
    public final String urlEncode(String value, String fallback)
    {
        // The contract is the same as urlDecode. Encoding turns a space into "+", so "a b" becomes
        // "a+b".
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return fallback;
        }
    }

    @Override // com.weltetia.aura.wrapper.listener.AuraEventListener
    public final void onTrace(String bundleName, int bundleVersion, String message, String extra, Throwable throwable)
    {
        // These traces go straight to the crash upload with no switch, x-time or blacklist check.
        AuraMonitorReporter.uploadCrash(bundleName, bundleVersion, message, extra, throwable);
    }

    @Override // com.weltetia.aura.wrapper.listener.AuraEventListener
    public final void onTrace(String eventId, String bundleName, int bundleVersion, String detail, String source)
    {
        // This works like onCloseAura, but the caller supplies the event id and source instead of
        // the fixed close event.
        if (JdSdk.getInstance().getApplication() == null) {
            return;
        }
        AuraBiUtils.sendExposureData(eventId, bundleName + "_" + bundleVersion + "_" + detail, source, PackageInfoUtil.getVersionCode() + "");
    }
}
