/*
 * Sends schema SPM click, exposure, page-view and system events. Each public sender returns early
 * when the schemaSpmEnable check is true or when context or bean is null. Otherwise it copies the
 * bean's identifiers into the matching JDMA parameter object, serializes the extra object through
 * getJsonSchemaString and hands the result to JDMtaUtils with no extra map. Exceptions are
 * swallowed, so a failed send is silent. isFastDoubleInit keeps one static timestamp shared by all
 * of its callers.
 */
package com.weltetia.jdsdk.mta;

import config.ConfigSwitch;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.ExposureInterfaceParam;
import com.weltetia.jdma.minterface.MtaViewParam;
import com.weltetia.jdma.minterface.PvInterfaceParam;
import com.weltetia.jdma.minterface.SysInterfaceParam;
import com.weltetia.jdsdk.mta.param.JDMASpmBean;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 @Description schema_spm埋点工具类
 */
@Keep
public class JDMASchemaUtils {

    /**
     * Turns the extra parameter into a Gson JSON string. It yields an empty string when the
     * schemaSpmReduceEnable check is true, when the object is null or when serialization throws,
     * so a failure becomes an empty field rather than an exception.
     */
    private static String getJsonSchemaString(Object object) {
        if (ConfigSwitch.isEnabled("jdma", "schemaSpmReduceEnable", "enable", "0", "1")) {
            return "";
        }
        if (object == null) {
            return "";
        }
        String value = "";
        try {
            value = new Gson().toJson(object);
        }
        catch (Exception e) {
        }
        return value;
    }

    /**
     点击
     */
    public static void sendSchemaSpmClick(@NonNull Context context, @NonNull JDMASpmBean bean, Object jsonParam) {
        if (ConfigSwitch.isEnabled("jdma", "schemaSpmEnable", "enable", "0", "1")) {
            return;
        }
        // These null checks still run despite the @NonNull annotations, so a null from an
        // unannotated caller ends the call quietly.
        if (context == null || bean == null) {
            return;
        }
        try {
            ClickInterfaceParam clickInterfaceParam = new ClickInterfaceParam();
            clickInterfaceParam.event_id = bean.getEventId();
            clickInterfaceParam.page_id = bean.getPageId();
            clickInterfaceParam.spm = bean.getSpm();
            clickInterfaceParam.scm = bean.getScm();
            clickInterfaceParam.biz_type = bean.getBiz_type();
            clickInterfaceParam.scene = bean.getScene();
            clickInterfaceParam.jsonParam = getJsonSchemaString(jsonParam);
            JDMtaUtils.sendSPMClickData(context, clickInterfaceParam, null);
        }
        catch (Exception e) {
        }
    }

    /**
     曝光
     */
    public static void sendSchemaSpmExposure(@NonNull Context context, @NonNull JDMASpmBean bean, Object jsonParam, MtaViewParam mtaViewParam) {
        if (ConfigSwitch.isEnabled("jdma", "schemaSpmEnable", "enable", "0", "1")) {
            return;
        }
        if (context == null || bean == null) {
            return;
        }
        try {
            ExposureInterfaceParam interfaceParam = new ExposureInterfaceParam();
            interfaceParam.eventId = bean.getEventId();
            interfaceParam.page_id = bean.getPageId();
            interfaceParam.spm = bean.getSpm();
            interfaceParam.scm = bean.getScm();
            interfaceParam.biz_type = bean.getBiz_type();
            interfaceParam.scene = bean.getScene();
            interfaceParam.jsonParam = getJsonSchemaString(jsonParam);
            // mtaViewParam is passed through exactly as given and may be null; the other fields
            // come only from the bean.
            JDMtaUtils.sendSPMExposureData(context, interfaceParam, null, mtaViewParam);
        }
        catch (Exception e) {
        }
    }

    /**
     PV页面埋点
     */
    public static void sendSchemaSpmPv(@NonNull Context context, @NonNull Object activity, @NonNull JDMASpmBean bean, Object jsonParam) {
        if (ConfigSwitch.isEnabled("jdma", "schemaSpmEnable", "enable", "0", "1")) {
            return;
        }
        if (context == null || bean == null) {
            return;
        }
        try {
            PvInterfaceParam interfaceParam = new PvInterfaceParam();
            interfaceParam.page_id = bean.getPageId();
            interfaceParam.spm = bean.getSpm();
            interfaceParam.scm = bean.getScm();
            interfaceParam.biz_type = bean.getBiz_type();
            interfaceParam.scene = bean.getScene();
            // Page views put the serialized extra into page_param rather than jsonParam, and the
            // activity object is forwarded unchanged.
            interfaceParam.page_param = getJsonSchemaString(jsonParam);
            JDMtaUtils.sendSPMPvData(context, activity, interfaceParam, null);
        }
        catch (Exception e) {
        }
    }

    /**
     系统事件
     */
    public static void sendSchemaSpmSys(@NonNull Context context, @NonNull JDMASpmBean bean, Object jsonParam) {
        if (ConfigSwitch.isEnabled("jdma", "schemaSpmEnable", "enable", "0", "1")) {
            return;
        }
        if (context == null || bean == null) {
            return;
        }
        try {
            // System events carry no page_id or event_id; only the four SPM fields and jsonParam
            // are set.
            SysInterfaceParam interfaceParam = new SysInterfaceParam();
            interfaceParam.spm = bean.getSpm();
            interfaceParam.scm = bean.getScm();
            interfaceParam.biz_type = bean.getBiz_type();
            interfaceParam.scene = bean.getScene();
            interfaceParam.jsonParam = getJsonSchemaString(jsonParam);
            JDMtaUtils.sendSysDataSPM(context, interfaceParam, null);
        }
        catch (Exception e) {
        }
    }

    /**
     * Flattens a JSON object into string pairs, using optString so nested values become their
     * string form, and skips entries whose key or value is empty; a null object gives an empty
     * map.
     */
    private static HashMap<String, String> getMap(JSONObject jsonObject) {
        HashMap<String, String> map = new HashMap<>();
        if (jsonObject == null) {
            return map;
        }
        try {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.optString(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    map.put(key, value);
                }
            }
        }
        catch (Exception e) {
        }
        return map;
    }

    /**
     快速重复初始化检查（1秒内）
     */
    private static long lastInitTime = 0L;
    /**
     * Returns true when called less than 1000 ms after the last recorded time. Only a false result
     * records the time, so the window runs from the last accepted call. Example: calls at 0, 500
     * and 1200 ms give false, true, false. A gap of zero or below, as in the same millisecond or
     * after the clock moves back, also gives false and resets the mark.
     */
    public static boolean isFastDoubleInit() {
        long curTime = System.currentTimeMillis();
        long sub = curTime - lastInitTime;
        if (0 < sub && sub < 1000) {
            return true;
        }
        else {
            lastInitTime = curTime;
        }
        return false;
    }
}
