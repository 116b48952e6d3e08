package performance.jd.jdreportperformance.proxycallback;

/** Reads the remote config for the reporter. */
public interface IPerMobileConfig {
    String getConfig(String moduleName, String typeName, String keyName, String defaultValue);
}
