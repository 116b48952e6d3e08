// Stand-in for the Aura plugin engine's config facade (com.weltetia.aura.wrapper.AuraConfig): the engine that
// downloads and loads plugin bundles is not rebuilt. This keeps the engine switch and a record of bundles
// installed through installBundleNative; nothing is loaded at run time, so no bundle counts as loaded.
package com.weltetia.aura.wrapper;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.aura.wrapper.mhCallback.ImHCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AuraConfig {
    private static final String PREFS = "aura_config";
    private static final String KEY_SWITCH = "auraMobileConfig";
    private static final String BUNDLE_PREFIX = "bundle:";

    private static SharedPreferences preferences;
    private static String auraMobileConfig;
    private static boolean secBundleListenerEnabled;
    private static Object redirectCallBack;
    private static ImHCallBack mhCallBack;

    public static synchronized SharedPreferences getSharedPreferences(Context context) {
        if (preferences == null && context != null) {
            preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            auraMobileConfig = preferences.getString(KEY_SWITCH, null);
        }
        return preferences;
    }

    /** Remote switch of the engine: "1" turns it on. Kept for the next start as well. */
    public static synchronized void setAuraMobileConfig(String value) {
        auraMobileConfig = value;
        if (preferences != null) {
            preferences.edit().putString(KEY_SWITCH, value).apply();
        }
    }

    public static synchronized boolean isUseAura() {
        return "1".equals(auraMobileConfig);
    }

    public static boolean isUseBundle(String bundleName) {
        return isUseAura() && bundleName != null;
    }

    public static void optSecBundleListener(boolean enabled) {
        secBundleListenerEnabled = enabled;
    }

    public static void registerAuraRedirectCallBack(Object callBack) {
        redirectCallBack = callBack;
    }

    public static void registMHCallback(ImHCallBack callBack) {
        mhCallBack = callBack;
    }

    /** Records the bundle file as installed; the version is the file's last-modified time. */
    public static synchronized void installBundleNative(String bundleName, File file) {
        if (bundleName == null || file == null || !file.exists()) {
            throw new IllegalArgumentException("no bundle file for " + bundleName);
        }
        if (preferences != null) {
            preferences.edit().putString(BUNDLE_PREFIX + bundleName, file.getAbsolutePath() + "|" + file.lastModified()).apply();
        }
    }

    public static synchronized void cleanAuraCache() {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : installed().keySet()) {
            editor.remove(BUNDLE_PREFIX + key);
        }
        editor.apply();
    }

    public static boolean isBundlePrepered(String bundleName) {
        String[] entry = installed().get(bundleName);
        return entry != null && new File(entry[0]).exists();
    }

    public static boolean isBundlePreparedV2(String bundleName) {
        return isBundlePrepered(bundleName);
    }

    /** The engine that would load bundles is absent, so none is loaded. */
    public static boolean isBundleLoaded(String bundleName) {
        return false;
    }

    public static ArrayList<String> getNotPreparedProvidedBundles(String bundleName) {
        ArrayList<String> list = new ArrayList<>();
        if (bundleName != null && !isBundlePrepered(bundleName)) {
            list.add(bundleName);
        }
        return list;
    }

    /** The installed bundle whose name prefixes the component's class name, or null. */
    public static String getBundleNameForComponet(String className) {
        if (className == null) {
            return null;
        }
        for (String name : installed().keySet()) {
            if (className.startsWith(name + ".")) {
                return name;
            }
        }
        return null;
    }

    public static long getBundleVersionCode(String bundleName) {
        String[] entry = installed().get(bundleName);
        return entry == null ? -1L : Long.parseLong(entry[1]);
    }

    public static long getOriVersionCode(String bundleName) {
        return getBundleVersionCode(bundleName);
    }

    /** "name:version" of each installed bundle, comma separated. */
    public static String getInstalledBundlesVersion() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String[]> e : installed().entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(e.getKey()).append(':').append(e.getValue()[1]);
        }
        return sb.toString();
    }

    public static List<Map<String, String>> getProvidedBundleInfos() {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, String[]> e : installed().entrySet()) {
            Map<String, String> info = new HashMap<>();
            info.put("bundleName", e.getKey());
            info.put("versionCode", e.getValue()[1]);
            list.add(info);
        }
        return list;
    }

    public static String getAuraVersion() {
        return "none";
    }

    public static String getResourceFactoryType() {
        return "none";
    }

    public static String getInternalLibInfo() {
        return "";
    }

    private static synchronized Map<String, String[]> installed() {
        Map<String, String[]> map = new TreeMap<>();
        if (preferences == null) {
            return map;
        }
        for (Map.Entry<String, ?> e : preferences.getAll().entrySet()) {
            if (e.getKey().startsWith(BUNDLE_PREFIX) && e.getValue() instanceof String) {
                String[] parts = ((String) e.getValue()).split("\\|");
                if (parts.length == 2) {
                    map.put(e.getKey().substring(BUNDLE_PREFIX.length()), parts);
                }
            }
        }
        return map;
    }
}
