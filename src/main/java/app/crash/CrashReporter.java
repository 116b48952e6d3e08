package app.crash;

/**
 * The crash reporter's units of work.
 */
public final class CrashReporter {
    private CrashReporter() {
    }

    /** One report step that the reporter hands to a thread of the app. */
    public interface ReportTask extends Runnable {
    }
}
