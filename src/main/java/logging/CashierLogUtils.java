package logging;

import android.util.Log;

import com.weltetia.sdk.jdcrashreport.LogSwitch;

/** The cashier's error log: written only while LogSwitch is on. */
public final class CashierLogUtils {
    private CashierLogUtils() {
    }

    public static void e(String tag, String msg) {
        if (LogSwitch.isEnabled()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
