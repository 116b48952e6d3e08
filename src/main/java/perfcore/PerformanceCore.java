package perfcore;

import android.content.Context;

import device.info.BizConfig;
import performance.jd.jdreportperformance.common.utils.PerfHostManager;
import performance.jd.jdreportperformance.minterface.InitInformation;

/**
 * The performance reporter's state: the application, the fields every report carries, and the report
 * strategy loaded from the stored one.
 */
public final class PerformanceCore {
    private static final PerformanceCore INSTANCE = new PerformanceCore();

    public volatile Context application;
    public volatile Context context;
    public volatile InitInformation initInformation;
    private volatile boolean strategyLoaded;

    private PerformanceCore() {
    }

    public static PerformanceCore getInstance() {
        return INSTANCE;
    }

    /** Takes the app's fields and the process switch, then loads the stored strategy once. */
    public void init(Context context, InitInformation information) {
        prepare(context);
        if (information != null) {
            initInformation = information;
        }
        BizConfig.mainProcessOnly = BizConfig.processSwitchCallback != null
                && BizConfig.processSwitchCallback.isOpenMainProcess();
    }

    /** Keeps the application context and loads the stored strategy the first time. */
    public void prepare(Context context) {
        if (context != null && this.context == null) {
            Context app = context.getApplicationContext();
            this.application = app != null ? app : context;
            this.context = this.application;
        }
        if (!strategyLoaded && this.context != null) {
            strategyLoaded = true;
            PerfHostManager.initStrategy();
        }
    }
}
