/*
 * Answers the crash reporter's device id query on each call with the device UUID that
 * StatisticsReportUtil reads.
 */
package renlatro;

import com.weltetia.common.utils.StatisticsReportUtil;
import com.weltetia.sdk.jdcrashreport.JDCrashReportConfig;

/** Crash reports carry the app's device UUID. */
public final class DeviceUniqueIdCallback implements JDCrashReportConfig.DeviceUniqueIdCallBack {
    @Override
    public String getDeviceUniqueId() {
        return StatisticsReportUtil.readDeviceUUID();
    }
}
