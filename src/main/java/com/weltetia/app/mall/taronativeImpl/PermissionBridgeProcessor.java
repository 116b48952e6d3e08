/*
 * Bridges script-side permission calls to PermissionHelper. The three-argument execute switches on
 * the method name and reads its arguments from params[0], either a JSONObject or a value turned
 * into a string, and from an optional IBridgeCallback in params[1]. Asynchronous requests answer
 * through buildResult as JSON with a boolean "result" and an integer "status" taken from
 * PermissionResult. Synchronous checks return a Boolean, and any unmatched method, empty params or
 * unrecognised value ends in null. The four-argument overload hands everything to BridgeInvoker.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import app.taro.BridgeInvoker;
import com.jd.libs.xwin.interfaces.plugin.TnDataOperator;
import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.weltetia.common.permission.PermissionHelper;
import com.weltetia.common.permission.entity.SceneStatus;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class PermissionBridgeProcessor implements IBridgeProcessor {
    /**
     * Passes the weak reference, method, extra string and arguments, together with this processor,
     * to BridgeInvoker.invokeBridge and returns its result unchanged.
     */
    @Override
    public final Object execute(WeakReference weakReference, String method, String extra, Object... args) {
        return BridgeInvoker.invokeBridge(this, weakReference, method, extra, args);
    }

    @Override
    public final Object execute(WeakReference<Activity> activity, String method, Object... params) {
        // Every case that does not return early breaks to the shared return null at the end. A
        // null or empty params array takes that path too.
        switch (method) {
            case "requestPermission": {
                if (params != null && params.length > 0) {
                    // All four values start empty, so a first argument that is missing or not JSON
                    // leaves them empty.
                    String permissionType = "", sceneId = "", businessId = "", extraValue = "";
                    if (params[0] instanceof JSONObject) {
                        JSONObject paramObj = (JSONObject) params[0];
                        String requestedType = paramObj.optString("permissionType");
                        // Only the recognised type name reaches the assignment. Any other name
                        // leaves permissionType empty.
                        if (!TextUtils.isEmpty(requestedType)) {
                            switch (requestedType) {
                                case ("record_audio"): {
                                    permissionType = "";
                                    break;
                                }
                            }
                        }
                        // JSONObject.optString gives an empty string for an absent key, so none of
                        // these values becomes null.
                        sceneId = paramObj.optString("permissionName");
                        businessId = paramObj.optString("permissionTip");
                        extraValue = paramObj.optString("");
                    }
                    // The permission is only requested when a callback is supplied
                    if (params.length > 1 && params[1] instanceof IBridgeProcessor.IBridgeCallback) {
                        final IBridgeProcessor.IBridgeCallback requestCallback = (IBridgeProcessor.IBridgeCallback) params[1];
                        // An empty permissionType stops here. The callback receives
                        // {"result":false,"status":309} and PermissionHelper is not called.
                        if (TextUtils.isEmpty(permissionType)) {
                            requestCallback.call(buildResult(PermissionResult.InvalidParam, false));
                            return null;
                        }
                        // The extra value is packed into a Bundle by TnDataOperator.makeBundle and
                        // sent with the request.
                        Bundle bundle = TnDataOperator.makeBundle("", extraValue);
                        // Each outcome maps to exactly one callback call. Only onGranted reports
                        // true, and every other outcome reports false with its own status; a
                        // denial, for example, yields {"result":false,"status":303}.
                        PermissionHelper.PermissionResultCallBack resultCallBack = new PermissionHelper.PermissionResultCallBack() {


                            @Override
                            public void onGranted() {
                                Object[] arg = {buildResult(PermissionResult.Granted, true)};
                                requestCallback.call(arg);
                            }

                            @Override
                            public void onDenied() {
                                Object[] arg = {buildResult(PermissionResult.Denied, false)};
                                requestCallback.call(arg);
                            }

                            @Override
                            public void onCanceled() {
                                Object[] arg = {buildResult(PermissionResult.Canceled, false)};
                                requestCallback.call(arg);
                            }

                            @Override
                            public void onIgnored() {
                                Object[] arg = {buildResult(PermissionResult.Ignored, false)};
                                requestCallback.call(arg);
                            }

                            @Override
                            public void onOpenSetting() {
                                Object[] arg = {buildResult(PermissionResult.OpenSetting, false)};
                                requestCallback.call(arg);
                            }
                        };
                        // The Activity is read from the weak reference at this moment, so
                        // PermissionHelper receives null if the Activity has already been
                        // collected.
                        PermissionHelper.requestPermission(activity.get(), bundle, permissionType, resultCallBack, sceneId, businessId);
                    }
                }
                break;
            }
            case "hasPermission": {
                if (null != params && params.length > 0) {
                    String permission = "";
                    // The name comes from toString on the first element, so a null element throws
                    // NullPointerException here.
                    switch (params[0].toString()) {
                        case ("record_audio"): {
                            permission = "";
                            break;
                        }
                    }

                    // PermissionHelper is asked only for a recognised name. Otherwise the case
                    // breaks and the method returns null rather than false.
                    if (!TextUtils.isEmpty(permission)) {
                        return PermissionHelper.hasPermission(activity.get(), permission);
                    }

                }
                break;
            }
            case "manualRequestLocationPermissionWithScene": {
                if (null != params && params.length > 0) {
                    // The Bundle is created even when params[0] is not a JSONObject, and in that
                    // case it is sent empty.
                    Bundle bundle = new Bundle();
                    if (params[0] instanceof JSONObject) {
                        JSONObject paramsObj = (JSONObject) params[0];
                        String sceneId = paramsObj.optString("sceneId");
                        String businessId = paramsObj.optString("businessId");
                        String ignoreCheckGps = paramsObj.optString("checkGps");
                        String ignoreCache = paramsObj.optString("");
                        // A key is copied only when its value is non-empty, so absent JSON fields
                        // are left out of the Bundle rather than stored as empty strings.
                        if (!TextUtils.isEmpty(sceneId)) {
                            bundle.putString("sceneID", sceneId);
                        }
                        if (!TextUtils.isEmpty(businessId)) {
                            bundle.putString("businessId", businessId);
                        }
                        if (!TextUtils.isEmpty(ignoreCheckGps)) {
                            bundle.putString("checkGps", ignoreCheckGps);
                        }
                        if (!TextUtils.isEmpty(ignoreCache)) {
                            bundle.putString("", ignoreCache);
                        }


                    }
                    // Unlike requestPermission, the callback is optional here. Without it,
                    // sceneCallback stays null and the location request still runs.
                    IBridgeProcessor.IBridgeCallback callback = null;
                    if (params.length > 1 && params[1] instanceof IBridgeProcessor.IBridgeCallback) {
                        callback = (IBridgeProcessor.IBridgeCallback) params[1];
                    }
                    final IBridgeProcessor.IBridgeCallback requestCallback = callback;
                    PermissionHelper.PermissionSceneCallback sceneCallback = null;
                    if (requestCallback != null) {
                        // Both onGranted and onAgree report status 200 with result true. The
                        // remaining seven outcomes report false with Disagree, SceneEmpty,
                        // TimeLimited, Denied, OpenSetting, Canceled or Ignored.
                        sceneCallback = new PermissionHelper.PermissionSceneCallback() {
                            @Override
                            public void onGranted() {
                                Object[] arg = {buildResult(PermissionResult.Granted, true)};
                                requestCallback.call(arg);
                            }

                            @Override
                            public void onAgree() {
                                Object[] arg = {buildResult(PermissionResult.Granted, true)};
                                requestCallback.call(arg);
                            }

                            @Override
                            public void onDisagree() {
                                Object[] arg = {buildResult(PermissionResult.Disagree, false)};
                                requestCallback.call(arg);
                            }

                            @Override
                            public void onSceneIsEmpty() {
                                Object[] arg = {buildResult(PermissionResult.SceneEmpty, false)};
                                requestCallback.call(arg);
                            }

                            @Override
                            public void onTimeLimited() {
                                Object[] arg = {buildResult(PermissionResult.TimeLimited, false)};
                                requestCallback.call(arg);
                            }

                            @Override
                            public void onDenied() {
                                Object[] arg = {buildResult(PermissionResult.Denied, false)};
                                requestCallback.call(arg);
                            }

                            @Override
                            public void onOpenSetting() {
                                Object[] arg = {buildResult(PermissionResult.OpenSetting, false)};
                                requestCallback.call(arg);
                            }

                            @Override
                            public void onCanceled() {
                                Object[] arg = {buildResult(PermissionResult.Canceled, false)};
                                requestCallback.call(arg);
                            }

                            @Override
                            public void onIgnored() {
                                Object[] arg = {buildResult(PermissionResult.Ignored, false)};
                                requestCallback.call(arg);
                            }
                        };
                    }
                    PermissionHelper.manualRequestLocationPermissionWithScene(activity.get(), sceneCallback, bundle);

                }
                break;
            }
            case "hasLocationPermissionWithScene": {
                if (null != params && params.length > 0) {
                    // The scene id is the string form of the first parameter. It is passed to
                    // hasLocationPermissionWithSceneV2 with an empty second argument.
                    String sceneId = params[0].toString();
                    SceneStatus sceneStatus = PermissionHelper.hasLocationPermissionWithSceneV2(sceneId, "");
                    // equals is called on the constant, so a null status gives false instead of
                    // throwing. Only HAS_ALL_PERMISSION yields true.
                    return SceneStatus.HAS_ALL_PERMISSION.equals(sceneStatus);
                }
            }
        }
        return null;
    }

    /**
     * Status codes written into the callback JSON. Granted, Denied, Canceled, Ignored and
     * OpenSetting serve both request paths, InvalidParam serves only requestPermission, and the
     * last three serve only the scene-based location request.
     */
    private static final class PermissionResult {
        // requestPermission
        public static final int Granted = 200;
        public static final int Denied = 303;
        public static final int Canceled = 305;
        public static final int Ignored = 306;
        public static final int OpenSetting = 304;
        public static final int InvalidParam = 309;
        // manualRequestLocationPermissionWithScene
        public static final int Disagree = 302;
        public static final int SceneEmpty = 300;
        public static final int TimeLimited = 301;
    }

    /**
     * Builds the callback payload; for example, buildResult(200, true) gives
     * {"result":true,"status":200}. A JSONException from put is only printed, and the object is
     * returned either way.
     */
    public static JSONObject buildResult(int status, boolean result) {
        JSONObject callbackResult = new JSONObject();
        try {
            callbackResult.put("result", result);
            callbackResult.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return callbackResult;
    }
}
