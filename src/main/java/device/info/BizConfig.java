package device.info;

import java.util.ArrayList;
import java.util.List;

import performance.jd.jdreportperformance.proxycallback.IAccountCallback;
import performance.jd.jdreportperformance.proxycallback.IExceptionReport;
import performance.jd.jdreportperformance.proxycallback.IExtInfoProxy;
import performance.jd.jdreportperformance.proxycallback.ILanguageEnvProxy;
import performance.jd.jdreportperformance.proxycallback.IPerMobileConfig;
import performance.jd.jdreportperformance.proxycallback.IProcessSwitchCallback;
import performance.jd.jdreportperformance.proxycallback.IReportSwitchCallback;

/**
 * The performance reporter's settings: the app's callbacks and switches.
 */
public final class BizConfig {
    public static volatile IAccountCallback accountCallback;
    public static volatile IProcessSwitchCallback processSwitchCallback;
    public static volatile IExtInfoProxy extInfoProxy;
    public static volatile IReportSwitchCallback reportSwitchCallback;
    public static volatile ILanguageEnvProxy languageEnvProxy;
    public static volatile int pkgType;
    public static volatile IPerMobileConfig mobileConfig;
    public static volatile IExceptionReport exceptionReport;
    /** With initCheck, nothing is sent before init. */
    public static volatile boolean initCheck;
    public static volatile boolean checkFlag;
    /** Whether reports are sent only from the main process. */
    public static volatile boolean mainProcessOnly;
    /** The business ids whose reports are logged. */
    public static final List<String> bizIds = new java.util.concurrent.CopyOnWriteArrayList<>();

    private BizConfig() {
    }

    /** True when the app has switched reporting off. */
    public static boolean isDisabled() {
        IReportSwitchCallback callback = reportSwitchCallback;
        return callback != null && callback.isCloseReporting();
    }

    public static boolean isLogEnabled(String bizId) {
        return bizId != null && bizIds.contains(bizId);
    }

    /** Tells the app of a failed init. */
    public static void reportInitError(String exceptionId, String message) {
        IExceptionReport report = exceptionReport;
        if (report != null) {
            report.reportException(exceptionId, message);
        }
    }
}
