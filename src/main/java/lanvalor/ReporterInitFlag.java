package lanvalor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether the exception reporter of the safe process has been set up; set once, by the first
 * stuck-startup report.
 */
public final class ReporterInitFlag {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
}
