package com.weltetia.app.mall.bundle.jingdongicssdkcalendar.utils;

/**
 * Date strings of the calendar ("yyyy.M.d") as numbers.
 */
public final class CalendarUtil {

    /** "2024.5.17" gives {2024, 5, 17}; missing parts are 1 (a "2024.5" month gives day 1). */
    public static int[] strToArray(String date) {
        int[] result = {0, 1, 1};
        if (date == null) {
            return result;
        }
        String[] parts = date.trim().split("\\.");
        for (int i = 0; i < parts.length && i < 3; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }
}
