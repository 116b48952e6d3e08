package performance.jd.jdreportperformance.proxycallback;

/** Supplies the extended device fields of a report. */
public interface IExtInfoProxy {
    String getDarkDeviceId();

    String getUserModel();

    String getUUID();
}
