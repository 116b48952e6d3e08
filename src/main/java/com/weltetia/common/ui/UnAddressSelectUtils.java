package com.weltetia.common.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.address.protocal.AddrMapParams;
import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.common.ui.address.entity.UnWebAddrInfo;
import com.weltetia.jdsdk.JdSdk;

import org.json.JSONObject;

/** The address cache of the web address pages: one chosen address per scene, kept in the app's preferences. */
public final class UnAddressSelectUtils {
    private static final String PREFS = "un_web_addr_cache";
    /** Router module and method of the native map page for a new address. */
    private static final String MAP_MODULE = "JDAddressMapModule";
    private static final String MAP_METHOD = "jumpToMapNew";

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

    /**
     * Opens the native map page for a new address through the router; the page answers through
     * the listener, and a missing map module takes the router's not-found path.
     */
    public static void jumpToMapNew(Context context, AddrMapParams params, boolean fromDialog, CallBackWithReturnListener listener) {
        JDJSONObject data = new JDJSONObject();
        if (params != null) {
            data.put("source", params.source);
            data.put("isUpdateCacheAddress", params.isUpdateCacheAddress);
            data.put("overhang", params.overhang);
        }
        data.put("fromDialog", fromDialog);
        JDRouter.to(MAP_MODULE, MAP_METHOD).extraData(data.toJSONString()).callBackListener(listener).jump(context);
    }
}
