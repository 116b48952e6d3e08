package app.sylanix;

import com.weltetia.sdk.jdcrashreport.JdCrashReport;

/**
 * The smallest and largest of a set of span positions, and the report of a caught exception (the
 * page report's, under its config space name).
 */
public final class CashierUtils2 {
    public static int minOf(int[] values) {
        int min = values[0];
        for (int v : values) {
            min = Math.min(min, v);
        }
        return min;
    }

    public static int maxOf(int[] values) {
        int max = values[0];
        for (int v : values) {
            max = Math.max(max, v);
        }
        return max;
    }

    public void reportException(Throwable t) {
        JdCrashReport.postCaughtException(t, "mPaaSPage");
    }
}
