package performance.jd.jdreportperformance.proxycallback;

/** Whether reports are sent only from the main process. */
public interface IProcessSwitchCallback {
    boolean isOpenMainProcess();
}
