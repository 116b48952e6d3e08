package timeutil;

import android.os.Build;

import java.time.format.DateTimeFormatter;

/** Time formats of log lines; formatter stays null below API 26, where java.time is missing. */
public final class DateFormats {
    public static final DateTimeFormatter formatter =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS") : null;

    private DateFormats() {
    }
}
