/*
 * Tags a product SKU with the name of the remotely configured hot list that contains it.
 * getHotSkuMap reads a JSON object from mobile config in which each key names a list and each
 * value holds an array of SKU id strings, signSkuId searches that map, and the two signHotSkuId
 * overloads combine the two and time the work. Slow parsing, skipped entries, slow tagging and
 * caught exceptions are sent by reportToDra as exception reports, gated by a config switch and
 * measured against thresholds that are also read from config. No state is cached, so config is
 * fetched again on every call, and failures come back as an empty string or map rather than as
 * exceptions.
 */
package com.weltetia.common.utils;

import android.text.TextUtils;

import androidx.collection.ExceptionLog;
import androidx.core.graphics.k;

import com.jd.framework.json.JDJSON;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CmsHotSkuHelper {
    public static final String CART = "cart";
    public static final String CONFIG_KEY = "explData";
    public static final String CONFIG_NAME = "explosive";
    public static final String CONFIGNAME_SWITCH_CMSHOTSKUREPORTTODRA = "CmsHotSkuReportToDra";
    public static final String JDMOBILECONFIG_NAMESPACE = "JDSettlement";
    public static final String KEY_CMSHOTSKU_PARSE_COST_TIME = "parseCostTime";
    public static final String KEY_CMSHOTSKU_SIGN_COST_TIME = "signCostTime";
    public static final String KEY_SWITCH_CMSHOTSKUREPORTTODRA = "enable";
    public static final String NEW_FILL_ORDER_PAGE = "NewFillOrderActivity";
    public static final String PRODUCT_DETAIL = "productDetail";
    public static final String REPORT_CATCH_EXCEPTION_SCENE = "9_0";
    public static final String REPORT_PARSE_EXCEPTION_SCENE = "9_1";
    public static final String REPORT_SIGN_END_SCENE = "9_2";
    public static final String SETTLEMENT = "settlement";
    public static final String SIGN_HOT_SKU_ID = "signHotSkuId";
    public static final String SIGN_HOT_SKU_IDS = "signHotSkuIds";
    public static final String SPACE_NAME = "JDProductdetail";
    public static final String STATE_CLOSE_SWITCH = "0";
    public static final String STATE_OPEN_SWITCH = "1";
    public static final String UN_SIGN_DEFAULT = "";

    /**
     * Sends the source and the exception message under scene 9_0. An Exception raised while
     * building the report is only logged in debug builds, so it does not reach the caller.
     */
    private static void reportCatchException(String source, Exception exc) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("source", source);
            jsonObject.put("exMessage", exc.getMessage());
            reportToDra(REPORT_CATCH_EXCEPTION_SCENE, jsonObject.toString());
        } catch (Exception e) {
            if (Log.D) {
                ExceptionLog.log(e, new StringBuilder("reportCatchException->"), "CmsHotSkuHelper");
            }
        }
    }

    /**
     * jsonLength is the number of top-level keys in the config JSON and mapSize is the number that
     * were kept. With the default 15 ms threshold, a 20 ms parse is reported, and so is a 10 ms
     * parse of 5 keys that kept only 4.
     */
    private static void reportParseException(String source, long startTime, int jsonLength, int mapSize) {
        try {
            long costTime = System.currentTimeMillis() - startTime;
            // Report when parsing is slow or some entries were dropped
            if (costTime > configParseCostTime() || jsonLength != mapSize) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("costTime", costTime);
                jsonObject.put("jsonLength", jsonLength);
                jsonObject.put("mapSize", mapSize);
                jsonObject.put("source", source);
                jsonObject.put("key", "reportParseException");
                reportToDra(REPORT_PARSE_EXCEPTION_SCENE, jsonObject.toString());
            }
        } catch (Exception e) {
            if (Log.D) {
                ExceptionLog.log(e, new StringBuilder("reportParseException->"), "CmsHotSkuHelper");
            }
        }
    }

    /**
     * Only elapsed time is checked here. skuIds is whatever text the caller passes, which for the
     * list overload is the comma-joined ids scanned so far.
     */
    private static void reportSignEnd(String source, long startTime, String skuIds) {
        try {
            long costTime = System.currentTimeMillis() - startTime;
            if (costTime > configSignCostTime()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("source", source);
                jsonObject.put("costTime", costTime);
                jsonObject.put("skuIds", skuIds);
                reportToDra(REPORT_SIGN_END_SCENE, jsonObject.toString());
            }
        } catch (Exception e) {
            if (Log.D) {
                ExceptionLog.log(e, new StringBuilder("reportSignEnd->"), "CmsHotSkuHelper");
            }
        }
    }

    /**
     * reportToDra checks this before it sends each report.
     */
    public static boolean reportToDraSwitchOn() {
        return k.e(JDMOBILECONFIG_NAMESPACE, CONFIGNAME_SWITCH_CMSHOTSKUREPORTTODRA, KEY_SWITCH_CMSHOTSKUREPORTTODRA, "0", "1");
    }

    /**
     * An empty skuId returns "" without reading config or reporting. Otherwise the map is rebuilt
     * from config on this call, and the timing is reported with the input id.
     */
    public static String signHotSkuId(String skuId, String source) {
        if (TextUtils.isEmpty(skuId)) {
            return "";
        }
        long startTime = System.currentTimeMillis();
        Map<String, List<String>> hotSkuMap = getHotSkuMap(source);
        String signSkuId = signSkuId(skuId, hotSkuMap, source);
        boolean isEmpty = TextUtils.isEmpty(signSkuId);
        reportSignEnd(source, startTime, skuId);
        return !isEmpty ? signSkuId : "";
    }

    /**
     * Threshold in milliseconds. It falls back to 15 when the config value is missing or empty,
     * and also when parseInt throws on a non-numeric value, because that exception is caught here.
     */
    private static int configParseCostTime() {
        int costTime = 15;
        try {
            String config = JDMobileConfig.getInstance().getConfig(JDMOBILECONFIG_NAMESPACE, CONFIGNAME_SWITCH_CMSHOTSKUREPORTTODRA, KEY_CMSHOTSKU_PARSE_COST_TIME);
            return TextUtils.isEmpty(config) ? 15 : Integer.parseInt(config);
        } catch (Exception e) {
            return costTime;
        }
    }

    /**
     * Same pattern as configParseCostTime, with a default of 35 ms for the time taken to tag a
     * SKU.
     */
    private static int configSignCostTime() {
        int costTime = 35;
        try {
            String config = JDMobileConfig.getInstance().getConfig(JDMOBILECONFIG_NAMESPACE, CONFIGNAME_SWITCH_CMSHOTSKUREPORTTODRA, KEY_CMSHOTSKU_SIGN_COST_TIME);
            return TextUtils.isEmpty(config) ? 35 : Integer.parseInt(config);
        } catch (Exception e) {
            return costTime;
        }
    }

    /**
     * Expects config text such as {"listA":["1","2"],"listB":["3"]}. A key is skipped when it is
     * empty, when its value is empty, or when its parsed list is null or empty. The result is an
     * empty map rather than null when config is missing, and if a later step throws, entries added
     * before it stay in the returned map.
     */
    public static Map<String, List<String>> getHotSkuMap(String source) {
        HashMap hotSkuMap = new HashMap();
        try {
            long startTime = System.currentTimeMillis();
            String config = JDMobileConfig.getInstance().getConfig(SPACE_NAME, CONFIG_NAME, CONFIG_KEY);
            // When config is empty, nothing is parsed, so no parse report is sent either.
            if (!TextUtils.isEmpty(config)) {
                JSONObject jsonObject = new JSONObject(config);
                int length = jsonObject.length();
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String listName = keys.next();
                    if (!TextUtils.isEmpty(listName)) {
                        String skuIdsJson = jsonObject.optString(listName);
                        if (!TextUtils.isEmpty(skuIdsJson)) {
                            List skuIds = JDJSON.parseArray(skuIdsJson, String.class);
                            if (skuIds != null && !skuIds.isEmpty()) {
                                hotSkuMap.put(listName, skuIds);
                            }
                        }
                    }
                }
                // The elapsed time includes the config fetch as well as the parse.
                reportParseException(source, startTime, length, hotSkuMap.size());
            }
        } catch (Exception e) {
            reportCatchException(source, e);
        }
        return hotSkuMap;
    }

    /**
     * Builds a flat report map with the fixed errCode 993, the scene as errMsg and a fixed url.
     * The scene and extraParams are nested as JSON text under "exception". Any Exception is
     * swallowed, and its stack trace is printed only in debug builds.
     */
    private static void reportToDra(String scene, String extraParams) {
        try {
            if (reportToDraSwitchOn()) {
                HashMap report = new HashMap();
                report.put("function", CmsHotSkuHelper.class.getSimpleName());
                report.put("errCode", "993");
                report.put("errMsg", scene);
                report.put("url", "NewFillOrderActivity");
                report.put("postData", "");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("scene", scene);
                jsonObject.put("resultCode", "");
                jsonObject.put("errorMsg", "");
                jsonObject.put("extraParams", extraParams);
                report.put("exception", jsonObject.toString());
                report.put("occurTime", ExceptionReporter.getCurrentMicrosecond());
                ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplicationContext(), report);
            }
        } catch (Exception e) {
            if (Log.D) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getHotSkuMap supplies a HashMap, so when a SKU appears in several lists, the list name
     * returned depends on hash iteration order, not on the order in the config. An Exception here
     * is reported and turned into "".
     */
    public static String signSkuId(String skuId, Map<String, List<String>> map, String source) {
        try {
            if (TextUtils.isEmpty(skuId) || map == null || map.isEmpty()) {
                return "";
            }
            // Returns the key of the first hot list that contains the sku
            for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                // Null or empty lists are skipped rather than searched.
                if (entry != null && entry.getValue() != null && !entry.getValue().isEmpty() && entry.getValue().contains(skuId)) {
                    return entry.getKey();
                }
            }
            return "";
        } catch (Exception e) {
            reportCatchException(source, e);
            return "";
        }
    }

    /**
     * Walks the ids in order and returns the list name of the first id found in any hot list. For
     * ["", "11", "22"] with only "22" in listA, the empty id is skipped, sb becomes "11" and then
     * "11,22", the report carries "11,22", and "listA" is returned.
     */
    public static String signHotSkuId(List<String> skuIdList, String source) {
        if (skuIdList != null && !skuIdList.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            long startTime = System.currentTimeMillis();
            Map<String, List<String>> hotSkuMap = getHotSkuMap(source);
            // getHotSkuMap never returns null, so this check always passes.
            if (hotSkuMap != null) {
                for (String skuId : skuIdList) {
                    if (!TextUtils.isEmpty(skuId)) {
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb = sb.append(skuId);
                        String signSkuId = signSkuId(skuId, hotSkuMap, source);
                        if (!TextUtils.isEmpty(signSkuId)) {
                            reportSignEnd(source, startTime, sb.toString());
                            return signSkuId;
                        }
                    }
                }
            }
            // Reached when no id matched. The report carries every non-empty id, while a null or
            // empty input list skips reporting entirely.
            reportSignEnd(source, startTime, sb.toString());
        }
        return "";
    }
}
