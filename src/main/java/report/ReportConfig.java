/*
 * Keeps the page-report switches as static strings, where only "0" means off, together with the
 * sink and the error reporter they control. loadConfig refreshes the three switches from the
 * mobile config and uses the same defaults as fallbacks.
 */
package report;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

import app.sylanix.CashierUtils2;
import mta.PageMtaTracker;

public final class ReportConfig {
    public static boolean enabled = false;
    public static String activityReportSwitch = "0";
    public static String fragmentReportSwitch = "0";
    public static String exceptionReportSwitch = "1";
    public static CashierUtils2 errorReporter;
    public static PageMtaTracker reportSink;

    public static boolean isExceptionReportEnabled() {
        // Both conditions must hold. The default "1" means exception reporting is on as soon as an
        // errorReporter is assigned.
        return !"0".equals(exceptionReportSwitch) && errorReporter != null;
    }

    public static void loadConfig() {
        activityReportSwitch = JDMobileConfig.getInstance().getConfig("mPaaSPage", "mPaaSPageSwitch", "activityReport", "0");
        fragmentReportSwitch = JDMobileConfig.getInstance().getConfig("mPaaSPage", "mPaaSPageSwitch", "fragmentReport", "0");
        exceptionReportSwitch = JDMobileConfig.getInstance().getConfig("mPaaSPage", "mPaaSPageSwitch", "exceptionReport", "1");
    }
}
