/*
 * Each call reads the device UUID through StatisticsReportUtil and returns it as an Object.
 */
package app.bridge;

import com.weltetia.common.utils.StatisticsReportUtil;

import java.util.concurrent.Callable;

public final class DeviceUuidCallable implements Callable {
    @Override
    public final Object call() {
        return StatisticsReportUtil.readDeviceUUID();
    }
}
