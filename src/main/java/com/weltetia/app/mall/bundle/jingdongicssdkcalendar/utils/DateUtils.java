package com.weltetia.app.mall.bundle.jingdongicssdkcalendar.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Date text of the calendar: dates are "yyyy.M.d" strings, month titles "yyyy年MM月".
 */
public final class DateUtils {
    private static final Pattern DATE = Pattern.compile("\\d{4}\\.\\d{1,2}\\.\\d{1,2}");

    /** The local date of a millisecond time as "yyyy.M.d". */
    public static String getDate(long time) {
        return new SimpleDateFormat("yyyy.M.d", Locale.getDefault()).format(new Date(time));
    }

    /** Whether the text is a real "yyyy.M.d" date. */
    public static boolean checkDate(String date) {
        if (date == null || !DATE.matcher(date).matches()) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy.M.d", Locale.getDefault());
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** The local midnight of a "yyyy.M.d" date in milliseconds, or -1 when it does not parse. */
    public static long getTimestamp(String date) {
        try {
            return new SimpleDateFormat("yyyy.M.d", Locale.getDefault()).parse(date).getTime();
        } catch (Exception e) {
            return -1L;
        }
    }

    /** Two digits: 5 gives "05". */
    public static String formatMonth(int month) {
        return month < 10 ? "0" + month : String.valueOf(month);
    }

    public static String formatDateStr(String year, String month) {
        return year + "年" + month + "月";
    }

    /**
     * Shows a "yyyy年MM月" title with the month number in the big size and the rest in the small size (both in dp).
     */
    public static void handleDateText(Context context, int titleSizeBig, int titleSizeSmall, TextView titleView, String msg) {
        if (titleView == null || msg == null) {
            return;
        }
        SpannableString text = new SpannableString(msg);
        text.setSpan(new AbsoluteSizeSpan(titleSizeSmall, true), 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int yearEnd = msg.indexOf('年');
        int monthEnd = msg.indexOf('月');
        if (yearEnd >= 0 && monthEnd > yearEnd) {
            text.setSpan(new AbsoluteSizeSpan(titleSizeBig, true), yearEnd + 1, monthEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        titleView.setText(text);
    }
}
