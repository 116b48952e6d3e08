package performance.jd.jdreportperformance.minterface;

/**
 * The app and device fields every performance report carries, filled by the app at init.
 */
public class InitInformation {
    public String appId;
    public String build;
    public String appVersion;
    public String harmonyVersion;
    public String cpuModel;
    public int pkgType;
    public String env;
    public IPerformanceController controller;
    public int logLevel;
    public String deviceManufacture;
    public String screenInfo;
    public String guid;
    public String pin;
    public int userModel;

    /** What the reporter asks of the app while it sends. */
    public interface IPerformanceController {
        /** The IP to reach the host by, or null to resolve it normally. */
        String queryIpByHost(String host);
    }
}
