package performance.jd.jdreportperformance.proxycallback;

/** Whether reporting is switched off. */
public interface IReportSwitchCallback {
    boolean isCloseReporting();
}
