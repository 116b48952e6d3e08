package performance.jd.jdreportperformance.proxycallback;

/** Told of an exception met while reporting. */
public interface IExceptionReport {
    void reportException(String exceptionId, String exceptionMsg);
}
