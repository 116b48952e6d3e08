/*
 * Holds shared static flags and helpers for base-info config. isSwitchOn reads a value from the
 * BaseInfo/switch remote config, and initHookPrefs seeds a shared-preferences file for one package
 * type. sendPersonalPrivacyUpload strips fields from collected records and sends them as one
 * exposure event. The logger's debug mode follows the SDK build config.
 */
package com.weltetia.app.mall.utils;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.lib.lightlog.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BaseInfoHelper {
    public static final Logger logger = new Logger(JdSdk.getInstance().getBuildConfigDebug(), "BaseInfoHelper");

    public static boolean canSendDiagnostics = true;
    public static boolean canLog = true;
    public static String appBranch;
    /**
     * volatile, so a write from one thread is seen by readers on other threads without locking.
     */
    public static volatile boolean isInitialized = false;

    /**
     * True only when the config value equals "1" exactly; defaultValue is handed to getConfig, so
     * with a default of "1" the switch is on when nothing else is configured. Each lookup is
     * logged at debug level.
     */
    public static boolean isSwitchOn(String param, String defaultValue) {
        JDMobileConfig instance = JDMobileConfig.getInstance();
        String result = instance.getConfig("BaseInfo", "switch", param, defaultValue);
        logger.d("BaseInfoMobileConfig - " + param + "： " + result);
        return TextUtils.equals(result, "1");
    }

    public static void initHookPrefs() {
        // Runs only when the package type is 0; apply() updates the in-memory preferences at once
        // and writes to disk in the background.
        if (JdSdk.getInstance().getPkgType() == 0) {
            JdSdk.getInstance().getApplication().getSharedPreferences("baseinfo_hook", 0).edit()
                    .putString("appKey", "<APP_KEY>")
                    .putString("branchName", JdSdk.getBuildConfig("BRANCH_NAME", ""))
                    .putBoolean("isPreEnv", false)
                    // 允许查看打印日志
                    .putBoolean("enableLog", true).apply();
        }
    }

    /**
     * 去掉key、pin、timestamp字段后上报个人信息采集情况
     */
    public static void sendPersonalPrivacyUpload(String md5, JSONArray jsonArray) throws JSONException {
        // Null or empty input sends nothing. Records are edited in place, so the caller's
        // JSONArray also loses key, pin and timestamp; a non-object element makes getJSONObject
        // throw JSONException before anything is sent.
        if (jsonArray == null) return;
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                jsonObject.remove("key");
                jsonObject.remove("pin");
                jsonObject.remove("timestamp");
            }
            String ext = jsonArray.toString();
            JDMtaUtils.sendExposureDataWithExt(JdSdk.getInstance().getApplication(), md5,
                    "PersonalPrivacy_InformationUpload", "", "", "", "", ext, "", "", "", null);
        }
    }
}
