/*
 * Performance feature switches that are read from ConfigSwitch under performanceReporter/extinfo.
 * Each boolean is computed once, when the class initializes, so later config changes are not seen
 * by this class.
 */
package performance;

import java.util.concurrent.atomic.AtomicBoolean;

import config.ConfigSwitch;

public final class PerformanceFlags {

    public static final AtomicBoolean reported = new AtomicBoolean(false);

    public static final boolean mainActAsyncEnabled = ConfigSwitch.isEnabled("performanceReporter", "extinfo", "mainActAsync", "0", "1");
    public static final boolean forwardEnabled = ConfigSwitch.isEnabled("performanceReporter", "extinfo", "forward", "1", "1");

    //空闲任务
    public static final boolean idleTaskEnabled = ConfigSwitch.isEnabled("performanceReporter", "extinfo", "idletask", "0", "1");
}
