package com.weltetia.common.recommend;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.utils.inter.JDOverseasUtil;
import com.weltetia.jdsdk.mta.JDMtaUtils;

import org.json.JSONObject;

/**
 * Params every recommend request carries, whatever its page: the overseas area the user is in and
 * the visit source (jdv), under the keys the app's other page requests use.
 */
public class RecommendRequestUtil {

    public static void addBasicRequestParam(JSONObject data) {
        if (data == null) {
            return;
        }
        try {
            data.put("areaCode", JDOverseasUtil.getCurrentOverseasArea());
            data.put("jdv", JDMtaUtils.getJdv());
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }

    public static void addBasicRequestParam(JDJSONObject data) {
        if (data == null) {
            return;
        }
        data.put("areaCode", JDOverseasUtil.getCurrentOverseasArea());
        data.put("jdv", JDMtaUtils.getJdv());
    }
}
