package renlatro;

import com.weltetia.common.utils.XTimeUtils;
import com.weltetia.sdk.jdcrashreport.JDCrashReportConfig;

/** Tells the crash reporter whether the app is inside its configured "X time" window. */
public final class XTimeCallback implements JDCrashReportConfig.XTimeCallBack {
    @Override
    public boolean isXTime() {
        return XTimeUtils.isXTime();
    }
}
