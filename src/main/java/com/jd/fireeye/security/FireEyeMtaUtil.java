/*
 * Reports FireEye monitoring events through an IMtaUtils click-data call, each payload being base
 * device and app fields merged with the caller's extras. sendFireEyeMta routes activation-timeline
 * names to sendActiveTimeMta and sends every other name directly, after checking for end tags. The
 * static state is shared: hasActive stops the timeline once the end event or a deeplink failure is
 * seen, mtaList gathers per-event timestamps into one FireEye_Time report, and rCodeList with
 * lastTimeMillis gathers step durations into FireEye_Rcode. No method is synchronized.
 */
package com.jd.fireeye.security;

import android.text.TextUtils;

import app.aura.config.CashierHelper;
import app.aura.config.SdkConfigAdapter;

import com.jd.fireeye.security.fireeye.FireEye;
import com.jd.fireeye.security.fireeye.IMtaUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import jma.util.SpHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直接发送MTA
 * 时间点打点MTA
 * R Code打点MTA
 */
public class FireEyeMtaUtil {

    private static String TAG = "FireEyeMtaUtil";
    private static List<String> timeList;
    private static List<String> endList;
    private static long lastTimeMillis;
    private static JSONObject mtaList;
    private static JSONObject rCodeList;
    /**
     * A separate copy of the timeline names. Each name is removed when first reported, so each one
     * is sent at most once per process, and once the list is empty sendActiveTimeMta records
     * nothing more.
     */
    private static List<String> hasReportTimeList = getTimeList();
    /**
     * Read once at class load from FireEyeInit.initHasActive; later changes there are not seen
     * here.
     */
    private static boolean hasActive = FireEyeInit.initHasActive;

    /**
     * Builds a fresh object for every event, turning null adapter strings into "". activeUuid and
     * touchstone_expids are added only when SpHelper holds a non-empty value. A JSONException
     * stops the filling but still returns the fields put so far.
     */
    private static JSONObject getMtaBaseData() {
        long timestamp = System.currentTimeMillis();
        JSONObject ext = new JSONObject();
        try {
            ext.put("appKey", SdkConfigAdapter.getAppKey());
            ext.put("unionID", SdkConfigAdapter.unionId == null ? "" : SdkConfigAdapter.unionId);
            ext.put("installID", SdkConfigAdapter.installationId == null ? "" : SdkConfigAdapter.installationId);
            ext.put("devInfo", SdkConfigAdapter.deviceCode == null ? "" : SdkConfigAdapter.deviceCode);
            ext.put("channelID", SdkConfigAdapter.partner == null ? "" : SdkConfigAdapter.partner);
            ext.put("timeStamp", String.valueOf(timestamp));
            ext.put("sdkVersion", "5.0.2");
            ext.put("isFromOpenApp", SdkConfigAdapter.isFromOpenApp);

            // The result is stored back on the shared adapter, so FireEye.getExpInfo is called
            // only while the cached value is still null.
            if (SdkConfigAdapter.expInfo == null) {
                // 延迟获取
                SdkConfigAdapter.expInfo = FireEye.getExpInfo();
            }

            ext.put("expInfo", SdkConfigAdapter.expInfo);
            if (!TextUtils.isEmpty(SpHelper.getString("activeUuid"))) {
                ext.put("activeUuid", SpHelper.getString("activeUuid"));
            }

            if (!TextUtils.isEmpty(SpHelper.getString("touchstone_expids"))) {
                ext.put("touchstone_expids", SpHelper.getString("touchstone_expids"));
            }

        } catch (JSONException ignored) {

        }
        return ext;
    }

    public static void sendFireEyeMta(String name, JSONObject ext) {
        if (TextUtils.isEmpty(name))
            return;
        // With mtaSwitch off, every event is dropped here, timeline names and end tags included.
        // Direct calls to sendMtaWithBaseData or sendActiveTimeMta do not check this switch.
        if (SdkConfigAdapter.mtaSwitch) {
            if (timeList == null) {
                timeList = getTimeList();
            }
            if (timeList != null && timeList.contains(name)) {
                sendActiveTimeMta(name, ext);
            } else {
                // A deeplink failure name sets hasActive before its own send, so all later
                // timeline events are ignored.
                settingEndTag(name);
                sendMtaWithBaseData(name, ext);
            }
        }
    }

    public static void sendMtaWithBaseData(String name, JSONObject ext) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        try {
            // 监测类MTA 收集基础数据
            JSONObject mtaBaseData = getMtaBaseData();

            // 再收集自定义参数
            if (ext != null) {
                // Caller keys are written after the base fields, so an extra with the same key,
                // for example "timeStamp", replaces the base value.
                Iterator<String> keys = ext.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object val = ext.opt(key);
                    mtaBaseData.put(key, val);
                }
            }
            Objects.toString(mtaBaseData);
            // Falls back to a new CashierHelper when no IMtaUtils is set; any exception from the
            // send is swallowed.
            IMtaUtils mtaUtils = SdkConfigAdapter.mtaUtils;
            ((mtaUtils == null) ? new CashierHelper() : mtaUtils).sendClickDataWithExt(SdkConfigAdapter.appContext, name, mtaBaseData.toString(), "", "", "", "", "", "", null);
        } catch (Exception e) {

        }
    }

    /**
     * Every timeline name except the OppoOaid one must be present. For example, a flow without
     * FireEye_App_Activation_Paste fails this check, and no FireEye_Time report is sent.
     */
    private static boolean checkActiveTimeMta(JSONObject thisMtaList) {
        List<String> tempList = getTimeList();
        tempList.remove("FireEye_App_Activation_OppoOaid");
        for (int i = 0; i < tempList.size(); i++) {
            if (!thisMtaList.has(tempList.get(i))) {
                return false;
            }
        }
        return true;
    }

    // 结束激活流程的事件
    private static List<String> getEndList() {
        List<String> list = new ArrayList<String>();
        list.add("FireEye_SDK_DeepLink_Get_Failed");
        list.add("FireEye_SDK_DeepLink_Null");
        list.add("FireEye_SDK_DeepLink_Invalid");
        list.add("FireEye_SDK_DeepLink_OpenApp_Failed");
        return list;
    }

    // 激活流程中需要记录时间点的事件
    private static List<String> getTimeList() {
        List<String> list = new ArrayList<String>();
        list.add("FireEye_App_Activation_Start");
        list.add("FireEye_App_Activation_Upload");
        list.add("FireEye_App_Activation_Paste");
        list.add("FireEye_App_Activation_OppoOaid");
        list.add("FireEye_SDK_Activation_Start");
        list.add("FireEye_SDK_Activation_Privacy_Authed");
        list.add("FireEye_SDK_Activation_Swtich");
        list.add("FireEye_SDK_Activation_Body");
        list.add("FireEye_SDK_Activation_Request");
        list.add("FireEye_SDK_Activation_Success");
        list.add("FireEye_SDK_DeepLink_Valid");
        list.add("FireEye_App_Activation_End");
        return list;
    }

    public static void sendActiveTimeMta(String name, JSONObject ext) {
        if (TextUtils.isEmpty(name))
            return;
        if (hasActive) //已经发送过了
            return;
        try {
            if (mtaList == null) {
                mtaList = new JSONObject();
            }
            if (mtaList.has(name)) {
                return;
            }
            if (hasReportTimeList != null && hasReportTimeList.size() > 0) {
                // Only names still waiting in hasReportTimeList are sent and timestamped; a name
                // that is not a timeline event, or was already reported, returns here.
                if (hasReportTimeList.remove(name)) {
                    sendMtaWithBaseData(name, ext);
                } else {
                    return;
                }
                long currentTime = System.currentTimeMillis();
                mtaList.put(name, currentTime);
                // Reaching the end marks activation as done even when the check fails. An
                // incomplete timeline is therefore dropped and never resent, and mtaList is kept
                // in that case.
                if (TextUtils.equals(name, "FireEye_App_Activation_End")) {
                    hasActive = true;
                    if (!checkActiveTimeMta(mtaList)) {
                        return;
                    }
                    JSONObject mtaExt = new JSONObject();
                    mtaExt.put("flowInfo", mtaList);
                    sendMtaWithBaseData("FireEye_Time", mtaExt);
                    // Cleared after sending; hasActive already blocks any further timeline
                    // entries.
                    mtaList = null;
                }
            }
        } catch (Exception e) {
        }
    }

    public static void sendRcodeMta(String name) {
        if (TextUtils.isEmpty(name))
            return;
        try {
            if (rCodeList == null) {
                rCodeList = new JSONObject();
            }
            // A repeated name is ignored without updating lastTimeMillis, so the next new step's
            // difference spans both calls.
            if (rCodeList.has(name)) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            // The first call records 0 for its name. For example, calls at 1000, 1250 and 1600 ms
            // store 0, 250 and 350.
            if (lastTimeMillis == 0) {
                lastTimeMillis = currentTime;
            }
            long diffTime = currentTime - lastTimeMillis;
            rCodeList.put(name, diffTime);
            lastTimeMillis = currentTime;
            // After "end", rCodeList is reset but lastTimeMillis is not, so the first step of a
            // new sequence is measured from the previous "end".
            if (TextUtils.equals(name, "end")) {
                JSONObject mtaExt = new JSONObject();
                mtaExt.put("flowInfo", rCodeList);
                sendMtaWithBaseData("FireEye_Rcode", mtaExt);
                rCodeList = null;
            }
        } catch (Exception e) {
        }
    }

    public static void settingEndTag(String name) {
        if (TextUtils.isEmpty(name))
            return;
        if (endList == null) {
            endList = getEndList();
        }
        // Any of the four deeplink failure names ends the activation timeline.
        if (endList != null && endList.contains(name)) {
            hasActive = true;
        }
    }
}
