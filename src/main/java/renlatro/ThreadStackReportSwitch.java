/*
 * Answers whether all threads are reported for native crashes by returning k.e for the CrashSDK
 * nativeCrash allThreadReport keys.
 */
package renlatro;

import androidx.core.graphics.k;

import com.weltetia.sdk.jdcrashreport.JDCrashReportConfig;

public final class ThreadStackReportSwitch implements JDCrashReportConfig.ThreadStackReportConfig {
    @Override
    public final boolean isAllThreadReport() {
        return k.e("CrashSDK", "nativeCrash", "allThreadReport", "1", "1");
    }
}
