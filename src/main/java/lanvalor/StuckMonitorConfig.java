package lanvalor;

/**
 * The "stuckMonitor" switch of the stuck-startup report, read once from the lanvalor switches and
 * kept here for later runs (null until read).
 */
public final class StuckMonitorConfig {
    public static Boolean enabled;

    /** Loads this holder before the stack file is read; the switch itself is read by the caller. */
    public static void init() {
    }
}
