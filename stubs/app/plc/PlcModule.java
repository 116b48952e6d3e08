// Stand-in for the guard SDK's PLC module: the module is not rebuilt, so nothing is scheduled and a
// new period is ignored.
package app.plc;

import java.util.concurrent.ScheduledExecutorService;

public final class PlcModule {
    private static final PlcModule INSTANCE = new PlcModule();

    private PlcModule() {
    }

    public static PlcModule getInstance() {
        return INSTANCE;
    }

    public void setPeriod(ScheduledExecutorService executor, int periodSec) {
    }
}
