/*
 * Persists two pre-download configurations in the network SharedPreferences, each under a key
 * built from the app version name and code. The key getters build each key once and cache it in
 * static fields. The load methods first delete stored entries that share the prefix but have
 * another key, which drops values left by earlier versions, and then read the current value.
 */
package app.prefetch;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weltetia.jdsdk.utils.NetworkSharePreferenceUtil;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 预下载配置存储，基于 SharedPreferences 持久化
 */
public final class PreDownloadConfigStore {

    public static final ConcurrentHashMap downloadCache = new ConcurrentHashMap();
    public static String sceneDownloadKey;
    public static String preDownloadKey;
    /**
     * Version values are fetched once from BaseInfo and shared by both key getters.
     */
    public static String appVersionCode;
    public static String appVersionName;

    /**
     * 读取预下载配置，同时清理旧版本 key
     */
    @androidx.annotation.Nullable
    public static String loadPreDownloadConfig() {
        // A null or empty key means the version is unknown; nothing is cleaned and null is
        // returned.
        String key = getPreDownloadKey();
        if (!TextUtils.isEmpty(key)) {
            try {
                Map<String, ?> allEntries = NetworkSharePreferenceUtil.getSharedPreferences().getAll();
                SharedPreferences.Editor editor = NetworkSharePreferenceUtil.getSharedPreferences().edit();
                for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                    String entryKey = entry.getKey();
                    // The prefix does not match "preDownloadBySceneConfig" keys, so this cleanup
                    // leaves the scene configuration alone.
                    if (!TextUtils.equals(entryKey, key) && entryKey.startsWith("preDownloadConfig")) {
                        editor.remove(entryKey);
                    }
                }
                editor.apply();
            } catch (Throwable t) {
                // A failing cleanup is only logged; the current value is still read.
                t.printStackTrace();
            }
            // The current key is never removed above, so this read is unaffected by the cleanup.
            return NetworkSharePreferenceUtil.getString(key, null);
        }
        return null;
    }

    @androidx.annotation.Nullable
    public static String getPreDownloadKey() {
        // Once built, the key is reused for the rest of the process, even if the cached version
        // fields change later.
        if (!TextUtils.isEmpty(preDownloadKey)) {
            return preDownloadKey;
        } else {
            if (TextUtils.isEmpty(appVersionName)) {
                appVersionName = BaseInfo.getAppVersionName();
            }
            String version = appVersionName;
            if (TextUtils.isEmpty(appVersionCode)) {
                appVersionCode = String.valueOf(BaseInfo.getAppVersionCode());
            }
            String code = appVersionCode;
            if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(code)) {
                // For version name 12.0.0 and code 1200, the key is
                // "preDownloadConfig_12.0.0_1200".
                preDownloadKey = "preDownloadConfig_" + version + "_" + code;
                return preDownloadKey;
            } else {
                // Reached when either part is empty. It returns the still-empty cached key, so
                // loadPreDownloadConfig returns null and the next call asks BaseInfo again.
                return preDownloadKey;
            }
        }
    }

    // ── preDownloadBySceneConfig ────────────────────────────────────────────

    @androidx.annotation.Nullable
    public static String loadSceneDownloadConfig() {
        // Same flow as loadPreDownloadConfig, using the "preDownloadBySceneConfig" prefix.
        String key = getSceneDownloadKey();
        if (!TextUtils.isEmpty(key)) {
            try {
                Map<String, ?> allEntries = NetworkSharePreferenceUtil.getSharedPreferences().getAll();
                SharedPreferences.Editor editor = NetworkSharePreferenceUtil.getSharedPreferences().edit();
                for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                    String entryKey = entry.getKey();
                    // "preDownloadConfig" keys do not match this prefix, so neither cleanup
                    // deletes the other's entries.
                    if (!TextUtils.equals(entryKey, key) && entryKey.startsWith("preDownloadBySceneConfig")) {
                        editor.remove(entryKey);
                    }
                }
                editor.apply();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return NetworkSharePreferenceUtil.getString(key, null);
        }
        return null;
    }

    @androidx.annotation.Nullable
    public static String getSceneDownloadKey() {
        if (!TextUtils.isEmpty(sceneDownloadKey)) {
            return sceneDownloadKey;
        } else {
            if (TextUtils.isEmpty(appVersionName)) {
                appVersionName = BaseInfo.getAppVersionName();
            }
            String version = appVersionName;
            if (TextUtils.isEmpty(appVersionCode)) {
                appVersionCode = String.valueOf(BaseInfo.getAppVersionCode());
            }
            String code = appVersionCode;
            if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(code)) {
                // Same pattern: name 12.0.0 and code 1200 give
                // "preDownloadBySceneConfig_12.0.0_1200".
                sceneDownloadKey = "preDownloadBySceneConfig_" + version + "_" + code;
                return sceneDownloadKey;
            } else {
                return sceneDownloadKey;
            }
        }
    }
}
