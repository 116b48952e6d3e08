package com.weltetia.jdma.widget.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The overlay's day dates ("yyyy-MM-dd") as strings and back, and day arithmetic. */
public final class DateUtil {
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    private DateUtil() {
    }

    /** The day text parsed; today when the text is empty or not a day date. */
    public static Date getDate(String day) {
        if (day != null && !day.isEmpty()) {
            try {
                return new SimpleDateFormat(DAY_PATTERN, Locale.US).parse(day);
            } catch (ParseException ignored) {
            }
        }
        return new Date();
    }

    public static String dateToString(Date date) {
        return new SimpleDateFormat(DAY_PATTERN, Locale.US).format(date);
    }

    /** The date days calendar days after date (before it when days is negative). */
    public static Date getNextDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
