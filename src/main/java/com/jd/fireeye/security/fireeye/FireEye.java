/*
 * Reads start flags from a caller's JSON object into SdkConfigAdapter and the FireEyeManager
 * singleton, then emits start and privacy analytics events. After privacy is agreed, it may also
 * trigger an rcode report and one activation request per app key. Activation and rcode state come
 * from SpHelper booleans stored under the app key and under the app key plus "rcode". hasInit puts
 * the context and app key on SdkConfigAdapter, and the other methods read the key through
 * SdkConfigAdapter.getAppKey().
 */
package com.jd.fireeye.security.fireeye;

import android.content.Context;
import android.text.TextUtils;

import app.activation.FireEyeManager;
import app.activation.RcodeReporter;
import app.aura.config.SdkConfigAdapter;

import com.jd.fireeye.security.FireEyeMtaUtil;
import com.jd.fireeye.security.draMta.FireEyeDraMtaUtil;

import java.util.Hashtable;

import jma.util.SpHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FireEye {

    public static FireEyeClipBoardCallback fireEyeClipBoardCallback;

    /**
     * Sets the context and app key as a side effect, then returns the same "hasReport" flag that
     * hasReport() reads.
     */
    public static boolean hasInit(Context activity, String appKey) {
        SdkConfigAdapter.initContext(activity);
        SdkConfigAdapter.appKey = appKey;
        return SpHelper.getBoolean("hasReport");
    }

    public static void reportFireEye(JSONObject jsonObject) {
        reportFireEye(jsonObject, null);
    }

    public static void reportFireEyeEvent(JSONObject jsonObject) {
        reportFireEyeEvent(jsonObject, null);
    }

    public static void reportFireEye(JSONObject jsonObject, FireEyeCallback fireEyeCallback) {
        FireEyeManager manager = FireEyeManager.instance;
        if (jsonObject != null) {
            boolean pasteBoardEnabled = false;
            // This value is also passed as useDNS to the dra event below, so a start from an
            // open-app link sends no "fireeyeSdkStart" dra event.
            boolean isFromOpenApp = jsonObject.optBoolean("isFromOpenApp", false);
            SdkConfigAdapter.isFromOpenApp = isFromOpenApp;
            manager.isAgreePrivacy = jsonObject.optBoolean("isAgreePrivacy");
            String appKey = SdkConfigAdapter.getAppKey();
            Hashtable<String, Boolean> activeRequests = manager.activeRequests;
            // A null or false value means this key has no activation request marked in
            // activeRequests. That mark is set further down, just before the request is sent.
            Boolean hasSendActiveRequest = activeRequests.get(appKey);
            JSONObject startInfo = new JSONObject();
            try {
                startInfo.put("isAgreePrivacy", manager.isAgreePrivacy);
                startInfo.put("hasSendActiveRequest", hasSendActiveRequest);
                JSONObject mobileConfig = jsonObject.optJSONObject("JDMobileConfig");
                // The mobile config goes into the start event only while the app key is not yet
                // activated.
                if (mobileConfig != null && !hasActived()) {
                    startInfo.put("JDMobileConfig", mobileConfig);
                }
            } catch (JSONException e) {
            }
            FireEyeDraMtaUtil.sendFireEyeDraMtaWithActived("fireeyeSdkStart", isFromOpenApp, manager.isAgreePrivacy);
            FireEyeMtaUtil.sendFireEyeMta("FireEye_SDK_Activation_Start", startInfo);
            if (manager.isAgreePrivacy) {
                FireEyeMtaUtil.sendFireEyeMta("FireEye_SDK_Activation_Privacy_Authed", null);
                boolean activated = SpHelper.getBoolean(appKey);
                boolean rcodeReported = SpHelper.getBoolean(appKey + "rcode");
                // The rcode report runs only when the key is already activated, rcode is not yet
                // reported, the start is not from open-app, and the experiment group is "exp1".
                if (activated && !rcodeReported && !isFromOpenApp && TextUtils.equals("exp1", SdkConfigAdapter.getExpGroup())) {
                    RcodeReporter.instance.report();
                }
                if (hasSendActiveRequest == null || !hasSendActiveRequest) {
                    String deviceCode = jsonObject.optString("devicecode");
                    if (!TextUtils.isEmpty(deviceCode)) {
                        SdkConfigAdapter.deviceCode = deviceCode;
                    }
                    String oaId = jsonObject.optString("oaId");
                    if (!TextUtils.isEmpty(oaId)) {
                        SdkConfigAdapter.oaId = oaId;
                    }
                    if (!activated) {
                        // The request is marked before it is sent, so later calls for the same key
                        // skip this block.
                        activeRequests.put(appKey, Boolean.TRUE);
                        manager.activeRequestTime = System.currentTimeMillis();
                        // clipSwitch is overwritten only when the key is present; otherwise its
                        // earlier value stays.
                        if (jsonObject.has("clipSwitch")) {
                            SdkConfigAdapter.clipSwitch = jsonObject.optBoolean("clipSwitch");
                        }
                        // There are three branches: use the cached switches, fall back to the
                        // default-on setting, or send with the paste board disabled.
                        if (SpHelper.getBoolean("hasGetSwitch")) {
                            boolean yodaIdSwitch = SpHelper.getBoolean("yodaIdSwitch");
                            SpHelper.getBoolean("pnSwitch");
                            JSONObject pasteBoardStatus = new JSONObject();
                            // If yodaIdSwitch is true and clipSwitch is false, a status event
                            // reports the paste board as off and pasteBoardEnabled stays false.
                            // Otherwise the flag equals yodaIdSwitch, and the status object sent
                            // below stays empty.
                            if (yodaIdSwitch && !SdkConfigAdapter.clipSwitch) {
                                try {
                                    pasteBoardStatus.put("status", false);
                                    pasteBoardStatus.put("reason",
                                            "\u521d\u59cb\u5316\u540c\u610f\u6fc0\u6d3b\u4e0d\u540c\u610f");
                                    pasteBoardStatus.put("isFirst", false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                FireEyeMtaUtil.sendFireEyeMta("FireEye_SDK_PasteBoard_Status", pasteBoardStatus);
                            } else {
                                pasteBoardEnabled = yodaIdSwitch;
                            }
                            manager.sendActiveRequest(jsonObject, fireEyeCallback, pasteBoardEnabled, pasteBoardStatus);
                        } else if (SdkConfigAdapter.pasteBoardDefaultOn) {
                            // No switch config cached yet: fall back to the default
                            SdkConfigAdapter.pasteBoardByDefault = true;
                            // Records which source enabled the paste board for this request.
                            SdkConfigAdapter.pasteBoardSource = "base";
                            manager.sendActiveRequest(jsonObject, fireEyeCallback, true, null);
                        } else {
                            manager.sendActiveRequest(jsonObject, fireEyeCallback, false, null);
                        }
                    }
                }
            } else {
                // Without privacy consent, only this analytics event is sent and no activation
                // request is made.
                FireEyeMtaUtil.sendFireEyeMta("FireEye_SDK_Activation_Privacy_UnAuth", null);
            }
        }
    }

    public static void reportFireEyeEvent(JSONObject jsonObject, FireEyeCallback fireEyeCallback) {
        // No-op.
    }

    /**
     * 获取实验分组
     */
    public static JSONObject getExpInfo() {
        // Returns null both when nothing is stored and when the stored text does not parse as
        // JSON.
        String expInfo = SpHelper.getString("expInfo");
        if (TextUtils.isEmpty(expInfo)) {
            return null;
        }
        try {
            return new JSONObject(expInfo);
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * 是否已激活
     */
    public static boolean hasActived() {
        // An empty app key returns false without reading preferences. The activation flag is
        // stored under the app key itself.
        if (TextUtils.isEmpty(SdkConfigAdapter.getAppKey())) {
            return false;
        }
        return SpHelper.getBoolean(SdkConfigAdapter.getAppKey());
    }

    /**
     * 启动日志是否上报
     */
    public static boolean hasReport() {
        return SpHelper.getBoolean("hasReport");
    }

    /**
     * The rcode flag is stored under the app key with "rcode" appended; for example, key "abc" is
     * read as "abcrcode".
     */
    public static boolean hasReportRcode() {
        if (TextUtils.isEmpty(SdkConfigAdapter.getAppKey())) {
            return false;
        }
        return SpHelper.getBoolean(SdkConfigAdapter.getAppKey() + "rcode");
    }

    public static void setFireEyeClipBoardCallback(FireEyeClipBoardCallback fireEyeClipBoardCallback) {
        // A null callback is ignored. If the key is already activated, the callback finishes at
        // once. Otherwise it is stored in the static field, replacing any earlier callback.
        if (fireEyeClipBoardCallback != null) {
            if (FireEye.hasActived()) {
                fireEyeClipBoardCallback.finish();
            } else {
                FireEye.fireEyeClipBoardCallback = fireEyeClipBoardCallback;
            }
        }
    }

}
