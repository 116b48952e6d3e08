package com.jd.security.tee2;

import java.util.HashMap;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;

/**
 * Sends TEE initialization events through the performance reporting library. The two methods
 * differ only in business id and event name. Both use an empty page and CcManager's context.
 */
public final class TeeReporter {

    public static void reportInitFailure(HashMap<String, String> data) {
        BizMonitorParam param = new BizMonitorParam();
        param.bizId = "377";
        param.eventName = "tee_init_failure";
        param.page = "";
        JDReportInterface.reportCustomData(CcManager.mContext, param, data);
    }

    public static void reportInit(HashMap<String, String> data) {
        BizMonitorParam param = new BizMonitorParam();
        param.bizId = "201";
        param.eventName = "tee_init";
        param.page = "";
        JDReportInterface.reportCustomData(CcManager.mContext, param, data);
    }

}
