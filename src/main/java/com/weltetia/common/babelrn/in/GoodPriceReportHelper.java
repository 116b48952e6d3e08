/*
 * Sends custom monitoring records for the "goodPrice" page through
 * JDReportInterface.reportCustomData. Each method first writes a local error-level log line, then
 * fills a BizMonitorParam and a string map, so the methods differ only in bizId and key set.
 * Exceptions use bizId 89, init-load steps use 140 and first-paint timing uses 91. Only
 * reportInitLoadMonitor is filtered, by the remote report switch and the build type.
 */
package com.weltetia.common.babelrn.in;

import android.text.TextUtils;

import com.weltetia.common.babelrn.utils.M2BabelHelper;
import com.weltetia.jdsdk.JdSdk;

import java.util.HashMap;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;

public class GoodPriceReportHelper {

    public static void reportExceptionV1(String type, String info) {
        BabeOKLog.e("异常日志", "type:"+type + " info:" + info);
        BizMonitorParam bizMonitorParam = new BizMonitorParam();
        bizMonitorParam.bizId = "89";
        bizMonitorParam.page = "goodPrice";
        HashMap<String, String> param = new HashMap<>();
        param.put("exception_type", type);
        param.put("exception_info", info);
        JDReportInterface.reportCustomData(JdSdk.getInstance().getApplicationContext(), bizMonitorParam, param);
    }

    /**
     * 初始化的加载监控上报，info填具体信息
     */
    public static void reportInitLoadMonitor(String type, String info) {
        // With switch "2", type "-init" is reported but "init" is not. With "3", nothing is
        // reported unless the build is a debug build.
        String isReportSwitch = M2BabelHelper.reportSwitch();
        //上报规则
        //debug包、开关为空或为"1"时上报
        //开关为"2"时只上报type以"-"开头的
        //其余不上报
        if (JdSdk.getInstance().getBuildConfigDebug()
                || TextUtils.isEmpty(isReportSwitch)
                || "1".equals(isReportSwitch)
                || ("2".equals(isReportSwitch) && type.startsWith("-"))) {
            BabeOKLog.e("", "type:"+type + " info:" + info);
            BizMonitorParam bizMonitorParam = new BizMonitorParam();
            bizMonitorParam.bizId = "140";
            bizMonitorParam.page = "goodPrice";
            HashMap<String, String> param = new HashMap<>();
            param.put("type", type);
            // The isAddType flag is appended to the info text rather than sent under its own key,
            // so the map always holds exactly two entries.
            param.put("info", info + "  isAddType:" + M2BabelHelper.isAddType());
            JDReportInterface.reportCustomData(JdSdk.getInstance().getApplicationContext(), bizMonitorParam, param);
        }
    }
    /**
     * 上报性能耗时
     */
    public static void reportGPPerf(boolean isHave, String time) {
        BabeOKLog.e("性能日志", "hasCache:"+isHave + " costTime:" + time);
        BizMonitorParam bizMonitorParam = new BizMonitorParam();
        bizMonitorParam.bizId = "91";
        bizMonitorParam.page = "goodPrice";
        HashMap<String, String> param = new HashMap<>();
        /**
         * 是否有缓存，传"1"则是有缓存
         */
        param.put("has_cache", isHave ? "1" : "0");
        /**
         * 传耗时时间
         */
        param.put("fcp_time", time);
        // fcp_time is forwarded as the caller's string with no parsing, so its unit and format
        // depend on the caller.
        JDReportInterface.reportCustomData(JdSdk.getInstance().getApplicationContext(), bizMonitorParam, param);
    }
}
