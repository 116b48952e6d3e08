package com.weltetia.common.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.weltetia.common.ui.address.entity.UnWebAddrInfo;
import com.weltetia.jdsdk.JdSdk;

import org.json.JSONObject;

/** The address cache of the web address pages: one chosen address per scene, kept in the app's preferences. */
public final class UnAddressSelectUtils {
    private static final String PREFS = "un_web_addr_cache";

    private UnAddressSelectUtils() {
    }

    /** The "sceneId" of the request's JSON text; "" when it has none or is not JSON. */
    public static String getSceneId(String paramsJson) {
        if (TextUtils.isEmpty(paramsJson)) {
            return "";
        }
        try {
            return new JSONObject(paramsJson).optString("sceneId", "");
        } catch (Exception e) {
            return "";
        }
    }

    /** The address cached for the scene, or null. */
    public static UnWebAddrInfo getAddressCacheUnWebAddr(String sceneId) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return null;
        }
        String json = prefs.getString(sceneId == null ? "" : sceneId, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JDJSON.parseObject(json, UnWebAddrInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** Caches the address under its scene, replacing the scene's earlier address. */
    public static void saveUnWebAddress(UnWebAddrInfo info) {
        SharedPreferences prefs = prefs();
        if (prefs == null || info == null) {
            return;
        }
        prefs.edit().putString(info.sceneId == null ? "" : info.sceneId, JDJSON.toJSONString(info)).apply();
    }

    private static SharedPreferences prefs() {
        Context context = JdSdk.getInstance().getApplicationContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
