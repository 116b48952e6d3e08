/*
 * Sends SPM click and exposure events described by a JSON string. Each sender returns early when
 * the JDMATowerEnable check is true, the context is null or the string is empty, then flattens the
 * JSON into a string map with getMap. Recognized keys are moved out of the map into the event
 * parameter object, and whatever remains is handed to JDMtaUtils as the extra map. Parse and send
 * errors are swallowed, so malformed JSON sends nothing. isFastDoubleInit keeps its own static
 * timestamp, separate from the one in JDMASchemaUtils.
 */
package com.weltetia.jdsdk.mta;

import config.ConfigSwitch;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;

import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.ExposureInterfaceParam;
import com.weltetia.jdma.minterface.MtaViewParam;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 @Description 根据JSON字符串发送点击、曝光埋点数据
 */
@Keep
public class JDMATowerUtils {

    /**
     点击
     */
    public static void sendSPMClickData(Context context, String jsonString) {
        if (ConfigSwitch.isEnabled("jdma", "JDMATowerEnable", "enable", "0", "1")) {
            return;
        }
        if (context == null || TextUtils.isEmpty(jsonString)) {
            return;
        }
        try {
            ClickInterfaceParam clickInterfaceParam = new ClickInterfaceParam();
            JSONObject jsonObject = new JSONObject(jsonString);
            // getMap drops empty values, so a key holding an empty string reaches neither the
            // param object nor the extra map. Example:
            // {"spm":"a.b","page_id":"p1","foo":"1","bar":""} sets spm and page_id, leaves {foo=1}
            // as the extra map and loses bar.
            HashMap<String, String> paramsMap =  getMap(jsonObject);
            if (paramsMap.containsKey("spm")) {
                clickInterfaceParam.spm = paramsMap.get("spm");
                // Each matched key is removed so it is not sent twice, once as a field and again
                // in the extra map.
                paramsMap.remove("spm");
            }
            if (paramsMap.containsKey("biz_type")) {
                clickInterfaceParam.biz_type = paramsMap.get("biz_type");
                paramsMap.remove("biz_type");
            }
            if (paramsMap.containsKey("event_id")) {
                clickInterfaceParam.event_id = paramsMap.get("event_id");
                paramsMap.remove("event_id");
            }
            if (paramsMap.containsKey("event_param")) {
                clickInterfaceParam.event_param = paramsMap.get("event_param");
                paramsMap.remove("event_param");
            }
            if (paramsMap.containsKey("json_param")) {
                clickInterfaceParam.jsonParam = paramsMap.get("json_param");
                paramsMap.remove("json_param");
            }
            if (paramsMap.containsKey("page_id")) {
                clickInterfaceParam.page_id = paramsMap.get("page_id");
                paramsMap.remove("page_id");
            }
            if (paramsMap.containsKey("page_param")) {
                clickInterfaceParam.page_param = paramsMap.get("page_param");
                paramsMap.remove("page_param");
            }
            if (paramsMap.containsKey("page_name")) {
                clickInterfaceParam.page_name = paramsMap.get("page_name");
                paramsMap.remove("page_name");
            }
            // paramsMap now holds only keys with no dedicated field, and it may be empty.
            JDMtaUtils.sendSPMClickData(context, clickInterfaceParam, paramsMap);
        }
        catch (Exception e) {
        }
    }

    /**
     曝光
     */
    public static void sendSPMExposureData(Context context, String jsonString, WeakReference<View> weakFlowMapView) {
        if (ConfigSwitch.isEnabled("jdma", "JDMATowerEnable", "enable", "0", "1")) {
            return;
        }
        if (context == null || TextUtils.isEmpty(jsonString)) {
            return;
        }
        try {
            ExposureInterfaceParam exposureInterfaceParam = new ExposureInterfaceParam();
            JSONObject jsonObject = new JSONObject(jsonString);
            HashMap<String, String> paramsMap =  getMap(jsonObject);
            if (paramsMap.containsKey("spm")) {
                exposureInterfaceParam.spm = paramsMap.get("spm");
                paramsMap.remove("spm");
            }
            if (paramsMap.containsKey("biz_type")) {
                exposureInterfaceParam.biz_type = paramsMap.get("biz_type");
                paramsMap.remove("biz_type");
            }
            if (paramsMap.containsKey("event_id")) {
                // Exposure uses the camel-case fields eventId and eventParam, where the click
                // object uses event_id and event_param.
                exposureInterfaceParam.eventId = paramsMap.get("event_id");
                paramsMap.remove("event_id");
            }
            if (paramsMap.containsKey("event_param")) {
                exposureInterfaceParam.eventParam = paramsMap.get("event_param");
                paramsMap.remove("event_param");
            }
            if (paramsMap.containsKey("json_param")) {
                exposureInterfaceParam.jsonParam = paramsMap.get("json_param");
                paramsMap.remove("json_param");
            }
            if (paramsMap.containsKey("page_id")) {
                exposureInterfaceParam.page_id = paramsMap.get("page_id");
                paramsMap.remove("page_id");
            }
            if (paramsMap.containsKey("page_param")) {
                exposureInterfaceParam.page_param = paramsMap.get("page_param");
                paramsMap.remove("page_param");
            }
            if (paramsMap.containsKey("page_name")) {
                exposureInterfaceParam.page_name = paramsMap.get("page_name");
                paramsMap.remove("page_name");
            }

            // A fresh view param is built on every call. It holds the caller's weak view
            // reference, which may be null, plus any trafficmap_* values found.
            MtaViewParam mtaViewParam = new MtaViewParam();
            mtaViewParam.weakFlowMapView = weakFlowMapView;
            // Unlike the keys above, the trafficmap_* entries stay in paramsMap, so they reach
            // JDMtaUtils both through mtaViewParam and in the extra map.
            if (paramsMap.containsKey("trafficmap_floor_id")) {
                mtaViewParam.flowMapFloorId = paramsMap.get("trafficmap_floor_id");
                // 不需要移除
            }
            if (paramsMap.containsKey("trafficmap_extfloor_id")) {
                mtaViewParam.flowMapExtFloorId = paramsMap.get("trafficmap_extfloor_id");
                // 不需要移除
            }
            if (paramsMap.containsKey("trafficmap_position_id")) {
                mtaViewParam.flowMapPositionId = paramsMap.get("trafficmap_position_id");
                // 不需要移除
            }
            if (paramsMap.containsKey("trafficmap_material_id")) {
                mtaViewParam.flowMapMaterialId = paramsMap.get("trafficmap_material_id");
                // 不需要移除
            }
            if (paramsMap.containsKey("trafficmap_material_name")) {
                mtaViewParam.flowMapMaterialName = paramsMap.get("trafficmap_material_name");
                // 不需要移除
            }
            if (paramsMap.containsKey("trafficmap_search_source")) {
                mtaViewParam.flowMapSearchSource = paramsMap.get("trafficmap_search_source");
                // 不需要移除
            }
            JDMtaUtils.sendSPMExposureData(context, exposureInterfaceParam, paramsMap, mtaViewParam);
        }
        catch (Exception e) {
        }
    }

    /**
     * Same flattening as in JDMASchemaUtils: optString stringifies nested values, entries with an
     * empty key or value are skipped, and null input gives an empty map, which leaves every field
     * unset.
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
     * Returns true within 1000 ms of the last call that returned false, and a true result does not
     * move the mark. Example: calls at 0, 900 and 1500 ms give false, true, false, since 1500 is
     * measured from 0. A zero or negative gap gives false.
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
