/*
 * Reads the core's remote switches through the mobile config adapter and writes them into the SDK
 * settings. The GenericSwitch map of the DongKernel group is fetched at construction and again on
 * each updateMobileConfig call. That call either forces the system WebView and schedules cleanup
 * when dongDegrade is positive, or applies all other settings: feature flags, per-process masks,
 * cookie monitoring, timeouts and string lists. getConfigValue parses each raw string into an int,
 * boolean or JSON type and returns a fallback on failure, so the update methods test for -1, false
 * or null. loadProcessList must fill unChangedFlagsByProcess before the flag merge reads it.
 */
package com.weltetia.web.sdk.cookie2;

import android.content.Context;
import android.text.TextUtils;

import appcontext.AppContextProvider;
import com.weltetia.web.sdk.DongSdkManager;
import com.weltetia.web.sdk.adapter.DongDownLoadAdapter;
import com.weltetia.web.sdk.adapter.DongMobileConfigAdapter;
import com.weltetia.web.sdk.report.DongCoreReportManager;
import com.weltetia.web.sdk.report.DongStatistics;
import com.weltetia.web.sdk.utils.XLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接入MobileConfig配置中心，更新 Dong Core 相关配置。
 */
public final class MobileConfigHelper {

    private static final String TAG = "DongMobileConfigHelper";
    /**
     * Maps a process-name fragment to a bit mask of feature flags that must keep their current
     * value in that process. loadProcessList only adds or overwrites entries.
     */
    public final HashMap<String, Integer> unChangedFlagsByProcess = new HashMap<>();    // key: process name, value：unChangedFlags
    /**
     * Holds the latest GenericSwitch map. It is null when no adapter is registered or the adapter
     * returned nothing.
     */
    public Map<String, String> mobileConfig;
    public final DongMobileConfigAdapter mobileConfigAdapter;

    public MobileConfigHelper() {
        // The adapter is looked up by key and cast. If none is registered, both fields stay null
        // and updateMobileConfig returns at once.
        mobileConfigAdapter = (DongMobileConfigAdapter) DongSdkManager.getAdapter("dong_mobile_config_adapter");
        mobileConfig = mobileConfigAdapter != null ? mobileConfigAdapter.getMobileConfig("DongKernel", "GenericSwitch") : null;
    }

    /**
     * 更新mobileConfig
     */
    public void updateMobileConfig(Context context) {
        // Any Throwable in the update is caught and reported as a parsing error, so a bad config
        // does not reach the caller; steps after the failure are skipped.
        try {
            if (mobileConfigAdapter == null || context == null) {
                return;
            }
            mobileConfig = mobileConfigAdapter.getMobileConfig("DongKernel", "GenericSwitch");
            if (mobileConfig != null) {
                // 优先关闭 Dong Core 内核
                if (isDongDegraded(mobileConfig)) {
                    DongSdkManager.forceSysWebView(true);

                    // 删除 Dong core 持久化数据，启动子线程清理旧数据目录
                    XLog.i("FileUtil", "clear Dong core persistent sp data");
                    // Old data is cleared on the executor only when a core directory exists. The
                    // second task receives whether a DongDownLoadAdapter is registered as the
                    // custom downloader.
                    if (CoreDirProvider.getCoreDir(context) != null) {
                        DongExecutor.InstanceHolder.INSTANCE.execute(new ClearCoreDataTask(context));
                    }
                    boolean isSetCustomDownloader =
                            DongSdkManager.getAdapter("dong_custom_downloader_adapter") instanceof DongDownLoadAdapter;

                    DongExecutor.InstanceHolder.INSTANCE.execute(
                            new AddressState(context, isSetCustomDownloader));
                } else {
                    updateMinSdkVersion();
                    updateSigninTimeout();
                    loadProcessList();  // update unChangedFlagsByProcess
                    updateSwitchList();

                    // newState is the whole flag word. A missing or unparsable value gives -1 and
                    // leads to the error report below.
                    int newState = (Integer) getConfigValue(mobileConfig, "state", int.class);

                    String processName = DeviceUtil2.getProcessName();
                    String matchedPrcsName = null;
                    int unChangedMask = -1;
                    String processNameMatched = null;
                    // Each key is tested as a substring of the current process name. The first
                    // match in HashMap iteration order wins, and that order is unspecified.
                    if (!TextUtils.isEmpty(processName) && unChangedFlagsByProcess.size() > 0) {
                        for (String prcsName : unChangedFlagsByProcess.keySet()) {
                            if (processName.contains(prcsName)) {
                                matchedPrcsName = prcsName;
                                processNameMatched = matchedPrcsName;
                                break;
                            }
                        }
                    }
                    if (processNameMatched != null && unChangedFlagsByProcess.get(processNameMatched) != null) {
                        unChangedMask = (int) unChangedFlagsByProcess.get(processNameMatched);
                        XLog.i(TAG, "processName bingo: " + matchedPrcsName + ", unChangedMask: "
                                + flagToString(unChangedMask));
                    }

                    if (newState > -1) {
                        // With a matched mask, bits set in the mask keep the current flags and the
                        // others come from newState; without one, newState replaces the flags
                        // outright. Example: current 0b1010, new 0b0101 and mask 0b0011 give
                        // 0b0010 | 0b0100 = 0b0110.
                        int newFlags = unChangedMask > -1 ? mergeFeatureFlags(DongSdkManager.getDongSettings().getFlags(), newState,
                                (int) unChangedFlagsByProcess.get(processNameMatched)) : newState;
                        DongSdkManager.getDongSettings().updateFlags(newFlags);
                    } else {
                        String msg = "GenericSwitch flag state is invalid: " + newState;
                        XLog.e(TAG, msg);
                        DongStatistics.InstanceHolder.INSTANCE.reportError("DongMobileConfigError"
                                , "invalid flag error"
                                , ""
                                , msg
                                , "");
                    }

                    // featureSwitchList names further configs in the DongKernel group; each one
                    // carries a single flag bit and its state.
                    JSONArray featureSwitchList = (JSONArray) getConfigValue(mobileConfig, "featureSwitchList", JSONArray.class);
                    if (featureSwitchList != null) {
                        int count = featureSwitchList.length();
                        for (int i = 0; i < count; ++i) {
                            String name = featureSwitchList.optString(i);
                            if (!TextUtils.isEmpty(name)) {
                                Map<String, String> featureSwitch = mobileConfigAdapter.getMobileConfig("DongKernel", name);
                                if (featureSwitch != null) {
                                    int flag = (int) getConfigValue(featureSwitch, "flag", int.class);
                                    // A flag is accepted only if it is one power of two from 1 up
                                    // to 1 << 14 (16384). x & (x - 1) clears the lowest set bit,
                                    // so it is zero only for one-bit values: 8 & 7 = 0, but 12 &
                                    // 11 = 8.
                                    if (flag > 0 && flag <= 1 << 14 && (flag & (flag - 1)) == 0) {
                                        // Bits protected by the process mask are skipped here too,
                                        // so a per-feature config cannot change them. A missing
                                        // state (-1) counts as on, because only 0 turns the flag
                                        // off.
                                        if (unChangedMask > 0 && ((flag & unChangedMask) == flag)) {
                                            XLog.i(TAG, "feature flag " + flag + " should remain"
                                                    + "unchanged in process: " + matchedPrcsName);
                                        } else {
                                            int state = (Integer) getConfigValue(featureSwitch, "state", int.class);
                                            DongSdkManager.getDongSettings().updateFlag(flag, state != 0);
                                        }
                                    } else {
                                        String msg = "flag of " + name + " is invalid: " + flag;
                                        XLog.e(TAG, msg);
                                    }
                                } else {
                                    String msg = "featureSwitch:" + name + " is null due to grey policy";
                                    XLog.e(TAG, msg);
                                }
                            }
                        }
                    }

                    JSONObject cookieMonitor = (JSONObject) getConfigValue(mobileConfig, "cookieMonitor", JSONObject.class);
                    if (cookieMonitor != null) {
                        final HashMap<String, Object> map = new HashMap<>();
                        // state and intervalInMs default to -1 so absent keys stay out of the map.
                        // An interval of 0 is skipped too, and settings are updated only when at
                        // least one key remains.
                        int cookieMonitorEnabled = cookieMonitor.optInt("state", -1);
                        int cookieMonitorInterval = cookieMonitor.optInt("intervalInMs", -1);
                        if (cookieMonitorEnabled > -1) {
                            map.put("cookie_monitor_enabled", cookieMonitorEnabled != 0);
                        }
                        if (cookieMonitorInterval > 0) {
                            map.put("cookie_monitor_interval", cookieMonitorInterval);
                        }
                        if (map.size() > 0) {
                            DongSdkManager.getDongSettings().updateKeyMap(map);
                        }
                    }

                    updateHttpDnsConfig();

                    updateStringArrayConfig("metricBlacklist", "metric_blacklist");

                    updateNorbeLorWhitelist();

                    updateStringArrayConfig("protocolWhitelist", "protocol_whitelist");

                    applyAppIdChannel();
                }
            } else {
                XLog.i(TAG, "GenericSwitch config is null");
            }
        } catch (Throwable t) {
            String msg = t.getMessage();
            XLog.e(TAG, "updateMobileConfig: " + msg);
            DongStatistics.InstanceHolder.INSTANCE.reportError("DongMobileConfigError", "config parsing error", "", msg, "");
        }
    }

    public void updateHttpDnsConfig() {
        Map<String, String> httpDns = mobileConfigAdapter != null ? mobileConfigAdapter.getMobileConfig("JdCronet", "doh") : null;
        if (httpDns != null && !TextUtils.isEmpty(httpDns.get("servers"))) {
            // The servers value is wrapped into JSON object text with escaped slashes turned back
            // into plain ones; for example, ["a\/b"] becomes {"servers":["a/b"]}. The text is
            // passed under the key http_dns_config to AppContextProvider.createMap.
            HashMap map = AppContextProvider.createMap("http_dns_config", "{\"servers\":" + httpDns.get("servers").replace("\\/", "/") + "}");
            DongSdkManager.getDongSettings().updateKeyMap(map);
        }
    }

    /**
     * Map values are expected to be strings; any other value makes the cast throw, which is caught
     * and reported. Fallbacks are -1 for int, false for boolean, and null for JSON types or any
     * other class. So "abc" under an int key yields -1 after an error report, while a missing key
     * yields -1 with no report.
     */
    @SuppressWarnings("unchecked")
    public static Object getConfigValue(Map config, String key, Class wrapperClazz) {
        try {
            if (config != null && !TextUtils.isEmpty(key) && config.get(key) != null && wrapperClazz != null) {
                if (wrapperClazz == Integer.class || wrapperClazz == int.class) {
                    return Integer.class.cast(Integer.parseInt((String) config.get(key)));
                } else if (wrapperClazz == Boolean.class || wrapperClazz == boolean.class) {
                    return Boolean.class.cast(Boolean.parseBoolean((String) config.get(key)));
                } else if (wrapperClazz == JSONObject.class) {
                    return new JSONObject((String) config.get(key));
                } else if (wrapperClazz == JSONArray.class) {
                    return new JSONArray((String) config.get(key));
                }
            }
        } catch (Throwable t) {
            String msg = t.getMessage();
            DongStatistics.InstanceHolder.INSTANCE.reportError("DongMobileConfigError", "config parsing error", "", msg, "");
        }

        if (wrapperClazz == Integer.class || wrapperClazz == int.class) {
            return Integer.class.cast(-1);
        } else if (wrapperClazz == Boolean.class || wrapperClazz == boolean.class) {
            return Boolean.class.cast(false);
        }
        return null;
    }

    /**
     * 合并新旧特性开关：保持 oldFlag 不变的二进制位，其他二进制位采用 newFlag 的值
     *
     * @param oldFlag       当前特性值
     * @param newFlag       新特性值
     * @param unChangedMask 需要保持 oldFlag 不变的二进制位掩码
     * @return 合并后的特性值
     */
    public static int mergeFeatureFlags(int oldFlag, int newFlag, int unChangedMask) {
        // Bitwise select: where unChangedMask has a 1 the old bit is kept, and where it has a 0
        // the new bit is used. A mask of 0 returns newFlag; a mask of all ones (-1) returns
        // oldFlag.
        int mergedFlag = (oldFlag & unChangedMask) | (newFlag & (~unChangedMask));
        XLog.i(TAG, "getNewFeatureFlags: oldFlag=" + flagToString(oldFlag) + ", newFlag="
                + flagToString(newFlag) + ",unChangedMask=" + flagToString(unChangedMask)
                + ", mergedFlag=" + flagToString(mergedFlag));
        return mergedFlag;
    }

    public static String flagToString(int flag) {
        // Prints the value in decimal and binary, so 6 becomes "6(110)"; negative values show all
        // 32 two's-complement bits.
        return flag + "(" + Integer.toBinaryString(flag) + ")";
    }

    public void updateMinSdkVersion() {
        int minSdkVersion = (int) getConfigValue(mobileConfig, "minSdkVersion", int.class);
        // Values below 24, including the -1 fallback, are ignored, and the stored setting stays as
        // it was.
        if (minSdkVersion >= 24) {
            final HashMap<String, Object> map = new HashMap<>();
            map.put("min_sdk_version", minSdkVersion);
            XLog.i(TAG, "min_sdk_version: " + minSdkVersion);
            DongSdkManager.getDongSettings().updateKeyMap(map);
        }
    }

    public void applyAppIdChannel() {
        final int h5_appid = (int) getConfigValue(mobileConfig, "appid", int.class);
        if (TextUtils.isEmpty(DongStatistics.moduleName)) {
            // The statistics identifiers are set only while no module name is set, so an earlier
            // assignment wins. appid values outside the listed cases, including the -1 fallback,
            // leave both fields untouched.
            switch (h5_appid) {
                case 36:
                    DongStatistics.moduleName = "2";
                    DongStatistics.bizId = "6";
                    break;
                case 18:
                    DongStatistics.moduleName = "4";
                    DongStatistics.bizId = "7";
                    break;
                case 4:
                    DongStatistics.moduleName = "177";
                    DongStatistics.bizId = "291";
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 判断 MobileConfig 是否要求禁用 Dong Core
     *
     * @param mobileConfig 配置值
     * @return 是否禁用Dong Core
     */
    public static boolean isDongDegraded(final Map mobileConfig) {
        // GenericSwitch#dongDegrade 禁用 Dong Core
        int dongDegrade = (int) getConfigValue(mobileConfig, "dongDegrade", int.class);
        // Any positive value turns the core off. Zero, negative and unparsable values (the -1
        // fallback) leave it on.
        if (dongDegrade > 0) {
            XLog.e(TAG, "Disable DongKernel policy is enforced by MobileConfig");
            return true;
        }
        return false;
    }

    /**
     * An entry needs a non-empty name and unChangedFlags of 0 or more. A later entry with the same
     * name overwrites the earlier mask.
     */
    public void loadProcessList() {
        JSONArray processList = (JSONArray) getConfigValue(mobileConfig,
                "processList", JSONArray.class);
        if (processList != null) {
            int length = processList.length();
            if (length > 0) {
                for (int i = 0; i < length; ++i) {
                    JSONObject process = processList.optJSONObject(i);
                    if (process != null) {
                        final String name = process.optString("name");
                        final int unChangedFlags = process.optInt("unChangedFlags", -1);
                        if (!TextUtils.isEmpty(name) && unChangedFlags > -1) {
                            unChangedFlagsByProcess.put(name, unChangedFlags);
                        }
                    }
                }
            }
        }
    }

    public void updateSigninTimeout() {
        int signinTimeout = (int) getConfigValue(mobileConfig, "signinTimeoutMs", int.class);
        // Only the -1 fallback is filtered out; any other value, zero included, is stored as
        // given.
        if (signinTimeout != -1) {
            final HashMap<String, Object> map = new HashMap<>();
            map.put("signin_timeout_ms", signinTimeout);
            XLog.i(TAG, "signinTimeoutMs: " + signinTimeout);
            DongSdkManager.getDongSettings().updateKeyMap(map);
        }
    }

    /**
     * Each object gives a setting name and a state, and any state above 0 means enabled. The map
     * grows across items and is pushed to settings after every item, so the last push holds all
     * parsed switches.
     */
    public void updateSwitchList() {
        JSONArray switchList = (JSONArray) getConfigValue(mobileConfig,
                "switchList", JSONArray.class);
        if (switchList != null) {
            int length = switchList.length();
            if (length > 0) {
                final HashMap<String, Object> map = new HashMap<>();
                for (int i = 0; i < length; ++i) {
                    JSONObject item = switchList.optJSONObject(i);
                    if (item != null) {
                        final String name = item.optString("name");
                        final boolean enabled = item.optInt("state", 0) > 0;
                        map.put(name, enabled);
                        XLog.i(TAG, "switch " + name + ": " + enabled);
                    }
                    DongSdkManager.getDongSettings().updateKeyMap(map);
                }
            }
        }
    }

    /**
     * Reads a JSON array of strings under configCode and stores it under configKey as a String[].
     * Null and empty items are dropped; when none remain nothing is written and the previous
     * setting stays.
     */
    public void updateStringArrayConfig(final String configCode, final String configKey) {
        final JSONArray list = (JSONArray) getConfigValue(mobileConfig, configCode,
                JSONArray.class);
        if (list != null && list.length() != 0) {
            final List<String> result = new ArrayList<>();
            for (int i = 0; i < list.length(); ++i) {
                final String item = list.optString(i, null);
                if (!TextUtils.isEmpty(item)) {
                    XLog.i(TAG, configCode + " : " + item);
                    result.add(item);
                }
            }
            if (!result.isEmpty()) {
                final HashMap<String, Object> map = new HashMap<>();
                map.put(configKey, result.toArray(new String[0]));
                DongSdkManager.getDongSettings().updateKeyMap(map);
            }
        }
    }

    /**
     * Uses the same filtering as updateStringArrayConfig, but the array comes from the
     * sig-functions entry of a separate config group and is stored as jd_guard_whitelist.
     */
    public void updateNorbeLorWhitelist() {
        final Map<String, String> map = mobileConfigAdapter != null
                ? mobileConfigAdapter.getMobileConfig("Eva-Upload", "dong-webview")
                : null;
        if (map != null) {
            final JSONArray list = (JSONArray) getConfigValue(map, "sig-functions", JSONArray.class);
            if (list != null && list.length() != 0) {
                final List<String> result = new ArrayList<>();
                for (int i = 0; i < list.length(); ++i) {
                    final String item = list.optString(i, null);
                    if (!TextUtils.isEmpty(item)) {
                        XLog.i(TAG, "JD_GUARD_WHITELIST: " + item);
                        result.add(item);
                    }
                }
                if (!result.isEmpty()) {
                    final HashMap<String, Object> map1 = new HashMap<>();
                    map1.put("jd_guard_whitelist", result.toArray(new String[0]));
                    DongSdkManager.getDongSettings().updateKeyMap(map1);
                }
                return;
            }
            XLog.i(TAG, "Not found whitelist for configName: sig-functions");
            return;
        }
        XLog.i(TAG, "Not found config for configName: dong-webview");
    }

    /**
     * Holder-class idiom: the JVM creates INSTANCE once, on first access to InstanceHolder, under
     * class-initialization locking and without explicit locks.
     */
    public static final class InstanceHolder {
        public static final MobileConfigHelper INSTANCE = new MobileConfigHelper();
    }
}
