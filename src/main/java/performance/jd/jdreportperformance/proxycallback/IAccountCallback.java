package performance.jd.jdreportperformance.proxycallback;

/** Supplies the account of the signed-in user for reports. */
public interface IAccountCallback {
    String getAccountId();
}
