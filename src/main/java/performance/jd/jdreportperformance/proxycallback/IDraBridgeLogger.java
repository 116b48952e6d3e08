package performance.jd.jdreportperformance.proxycallback;

/** Where the reporter's own log lines go. */
public interface IDraBridgeLogger {
    void d(int level, String tag, String msg);

    void d(int level, String tag, String msg, Throwable e);
}
