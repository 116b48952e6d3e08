package com.weltetia.common.login;

import com.weltetia.app.mall.performance.PerformanceReporter;
import com.weltetia.jdsdk.JdSdk;

import java.util.HashMap;

import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;

/** Reports of the sign-in flow. */
public final class LoginReportUtil {

    private LoginReportUtil() {
    }

    /** Reports one business event of the sign-in flow (business id, event name, page) with its parameters. */
    public static void performBusReport(String bizId, String eventName, String page, HashMap<String, String> params) {
        BizMonitorParam param = new BizMonitorParam();
        param.bizId = bizId;
        param.eventName = eventName;
        param.page = page;
        PerformanceReporter.reportCustomData(JdSdk.getInstance().getApplicationContext(), param, params);
    }
}
