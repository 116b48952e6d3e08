/*
 * Serves router calls that read, write and acknowledge the cached address for web pages. Each
 * method returns without reply unless the RouterEntry carries a CallBackWithReturnListener, and it
 * answers through onComplete. getAddressCache sends the cached address as JSON or null.
 * setAddressCache parses and saves the payload, replying with success 1 or 0.
 * notifyDefUserAddressChange always replies success 1. No method reads the Context argument.
 */
package com.weltetia.common.ui.address;

import android.content.Context;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.bundle.dongbridgeplugin.DongBridgeHelper;
import com.weltetia.common.UnLog;
import com.weltetia.common.ui.UnAddressSelectUtils;
import com.weltetia.common.ui.address.entity.UnWebAddrInfo;
import com.weltetia.common.unification.router.CallBackListener;
import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.common.unification.router.builder.RouterEntry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取地址信息
 *
 */
public class UnWebAddrRouter {

    private static final String TAG = "UnWebAddrRouter";

    public static void getAddressCache(Context context, JDJSONObject params, RouterEntry routerEntry) {
        if (routerEntry == null){
            return;
        }
        CallBackListener callBackListener = routerEntry.callBackListener;
        // Without a listener that can take a result there is no one to answer, so the call ends
        // with no reply.
        if (callBackListener == null || !(callBackListener instanceof CallBackWithReturnListener)) {
            return;
        }
        CallBackWithReturnListener callBackWithReturnListener = (CallBackWithReturnListener) callBackListener;
        Object paramMap = routerEntry.mExtraData;
        // Missing extras become "", which is still passed to getSceneId to choose the cache entry.
        String paramsStr = paramMap == null ? "" : paramMap.toString();
        String sceneId = UnAddressSelectUtils.getSceneId(paramsStr);
        String tag = "getCacheAddress sceneId = ";
        if (UnLog.D) {
            DongBridgeHelper.logMessage(tag, sceneId, TAG);
        }
        UnWebAddrInfo unWebAddrInfo = UnAddressSelectUtils.getAddressCacheUnWebAddr(sceneId);
        JSONObject jsonObject = null;
        if (unWebAddrInfo != null) {
            // The cached object is serialized with JDJSON and reparsed into org.json, because the
            // callback takes a JSONObject.
            String returnJsonStr = JDJSON.toJSONString(unWebAddrInfo);
            tag = "getAddressCache return addr:";
            if (UnLog.D) {
                DongBridgeHelper.logMessage(tag, returnJsonStr, TAG);
            }
            try {
                jsonObject = new JSONObject(returnJsonStr);
                // aoiInfo comes through as a string. It is replaced by its parsed object, so
                // "{\"id\":1}" becomes the nested object {"id":1}. If that text is not valid JSON,
                // the value becomes "".
                if (jsonObject.length() > 0 && jsonObject.has("aoiInfo")) {
                    final String aoiInfoStr = jsonObject.optString("aoiInfo");
                    try {
                        jsonObject.put("aoiInfo", new JSONObject(aoiInfoStr));
                        if (UnLog.D) {
                            UnLog.d(TAG, "after flatten aoiInfo addr::" + jsonObject.toString());
                        }
                    } catch (Throwable ignore) {
                        jsonObject.put("aoiInfo", "");
                        if (UnLog.D) {
                            UnLog.d(TAG, "after remove aoiInfo addr::" + jsonObject.toString());
                        }
                    }
                }
            } catch (Throwable ignore) {
            }
            // If the outer parse failed, jsonObject is still null, so even a cache hit can reply
            // with null.
            callBackWithReturnListener.onComplete(jsonObject);
        } else {
            callBackWithReturnListener.onComplete(null);
        }
    }

    public static void notifyDefUserAddressChange(Context context, JDJSONObject params, RouterEntry routerEntry) {
        if (routerEntry == null){
            return;
        }
        CallBackListener callBackListener = routerEntry.callBackListener;
        if (callBackListener == null || !(callBackListener instanceof CallBackWithReturnListener)) {
            return;
        }
        CallBackWithReturnListener callBackWithReturnListener = (CallBackWithReturnListener) callBackListener;
        // No payload is read here; every call with a valid listener gets {"success":1}.
        optSuccess(new JSONObject(), callBackWithReturnListener);
    }

    /**
     * The reply is sent only after the put succeeds; a JSONException skips the callback entirely.
     */
    private static void optError(JSONObject data, CallBackWithReturnListener callBack) {
        try {
            data.put("success", 0);
            callBack.onComplete(data);
        } catch (JSONException ignore) {
        }
    }

    private static void optSuccess(JSONObject data, CallBackWithReturnListener callBack) {
        try {
            data.put("success", 1);
            callBack.onComplete(data);
        } catch (JSONException ignore) {
        }
    }

    public static void setAddressCache(Context context, JDJSONObject params, RouterEntry routerEntry) {
        if (routerEntry == null){
            return;
        }
        CallBackListener callBackListener = routerEntry.callBackListener;
        if (callBackListener == null || !(callBackListener instanceof CallBackWithReturnListener)) {
            return;
        }
        CallBackWithReturnListener callBackWithReturnListener = (CallBackWithReturnListener) callBackListener;
        Object paramMap = routerEntry.mExtraData;
        //无附加数据时使用传入参数
        if (paramMap == null) {
            paramMap = params;
        }
        String paramsStr = paramMap == null ? "" : paramMap.toString();
        UnWebAddrInfo unWebAddrInfo = null;
        try {
            // A parse Throwable is swallowed and leaves unWebAddrInfo null, which produces the
            // error reply below.
            unWebAddrInfo = JDJSON.parseObject(paramsStr, UnWebAddrInfo.class);
            if (UnLog.D) {
                UnLog.d(TAG, "setAddressCache::" + JDJSON.toJSONString(unWebAddrInfo));
            }
        } catch (Throwable ignore) {
        }
        if (unWebAddrInfo != null) {
            // The address is saved before success is reported, so the caller sees success 1 only
            // after the cache holds the new value.
            UnAddressSelectUtils.saveUnWebAddress(unWebAddrInfo);
            optSuccess(new JSONObject(), callBackWithReturnListener);
        } else {
            optError(new JSONObject(), callBackWithReturnListener);
        }
    }
}
