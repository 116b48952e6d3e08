/*
 * Gives the crash reporter a new map on each call, holding one extra parameter: the current
 * process name, read through the application context.
 */
package renlatro;

import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.jdcrashreport.JDCrashReportConfig;

import java.util.HashMap;

/** Each crash report also names the process it came from. */
public final class CustomParamConfig implements JDCrashReportConfig.CustomParamConfig {
    @Override
    public HashMap<String, String> getCustomParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("processName", ProcessUtil.getProcessName(JdSdk.getInstance().getApplicationContext()));
        return params;
    }
}
