package config;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.mobileconfig.IMobileConfig;

/** The cashier's monitor switches, read from its mobile config (none counts as off). */
public final class CashierSwitch {

    private CashierSwitch() {
    }

    /** Whether invalid pay parameters are reported: the cashier's monitor flag. */
    public static boolean isParamMonitorOpen() {
        IMobileConfig mobileConfig = DependInitializer.getMobileConfig();
        return mobileConfig != null && mobileConfig.isMonitorFlagOpen();
    }
}
