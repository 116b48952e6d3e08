/*
 * Sends one exposure event through ReportHelper, with a single fixed app_name parameter serialized
 * to JSON.
 */
package com.weltetia.app.mall.bundle.nortenor.utils;

import android.app.Activity;

import app.json.JsonUtil;
import app.json.ReportHelper;

import java.util.HashMap;
import java.util.Map;

public class CashierAfterInstallHelper {

    /***
     * 统计曝光数据
     */
    public static void invokeMA(Activity context) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("app_name", "googleplay");
            ReportHelper.sendExposure("payment_completed_android_toastexpo", JsonUtil.toJson(map), "",null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
