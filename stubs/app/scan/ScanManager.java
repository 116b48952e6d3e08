// Stand-in for the guard SDK's device scan module: the scan engine is not rebuilt, so nothing is
// scheduled and a new period is ignored.
package app.scan;

import java.util.concurrent.ScheduledExecutorService;

public final class ScanManager {
    private static final ScanManager INSTANCE = new ScanManager();

    private ScanManager() {
    }

    public static ScanManager getInstance() {
        return INSTANCE;
    }

    public void setPeriod(ScheduledExecutorService executor, int periodSec) {
    }
}
