/*
 * Answers whether timeout exceptions are filtered by returning k.e for the CrashSDK timeout
 * filterTimeoutException keys, with "0" as the fourth argument.
 */
package renlatro;

import androidx.core.graphics.k;

import com.weltetia.sdk.jdcrashreport.ConfigsCallback;

public final class TimeoutExceptionSwitch implements ConfigsCallback.TimeoutExceptionConfig {
    @Override
    public final boolean isFilterTimeoutException() {
        return k.e("CrashSDK", "timeout", "filterTimeoutException", "0", "1");
    }
}
