/*
 * Sends one set of performance parameters to the reporter, choosing common or real-time reporting
 * from the strategy found for its typeId and chId.
 */
package app.report.submit;

import app.aura.config.AuraSecurityConfig;

import com.weltetia.wireless.libs.jdperformancesdk.strategy.StrategyManager;

import java.util.HashMap;

import device.info.BizConfig;
import device.info.ProcessChecker;

import app.perf2.PerformanceReporter2;

import performance.jd.jdreportperformance.entity.StategyEntity;

public final class DataSubmitRunnable implements Runnable {

    /**
     * Must be set before run; while it is null, run only logs and reports nothing.
     */
    public HashMap<String, String> params;

    @Override
    public void run() {
        AuraSecurityConfig.logInfo("DataSubmit", "DataSubmitRunnable run = " + BizConfig.mainProcessOnly);
        if (null != params) {

            // When main-process-only is set and this is another process, the strategy lookup is
            // skipped and the params fall through to reportRealTime.
            if (!BizConfig.mainProcessOnly || ProcessChecker.isMainProcess()) {
                String typeid = params.get("typeId");
                String chid = params.get("chId");


                StategyEntity in = StrategyManager.getInstance().getStrategy(typeid, chid);
                boolean isRtReport = false;
                if (null == in) {
                    isRtReport = false;
                } else {
                    // Only an rt of exactly "1" selects real-time; a null strategy or any other rt
                    // value, e.g. "0", takes the common path and returns.
                    isRtReport = "1".equals(in.rt);
                    AuraSecurityConfig.logInfo("ReportMgr", "typeid=" + typeid + ", chid=" + chid + (isRtReport ? ", real time report" : ", common report"));
                }

                if (!isRtReport) {
                    PerformanceReporter2.getInstance().reportCommon(params);
                    return;
                }

            }

            PerformanceReporter2.getInstance().reportRealTime(params);//实时数据单报
        }

    }
}
