package device.info;

import com.weltetia.sdk.baseinfo.BaseInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The device id and the event time that performance reports carry.
 */
public final class DeviceIdHelper {
    /** The time an event occurred, local time to the millisecond. */
    public static String getFormattedTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    /** The Android id; "" until privacy is agreed (BaseInfo decides). */
    public static String getDeviceId() {
        return BaseInfo.getAndroidId();
    }
}
