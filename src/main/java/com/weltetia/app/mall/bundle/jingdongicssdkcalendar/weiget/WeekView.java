/*
 * Builds one row of seven equal-width labels from DAYS, Sunday first, in the column order
 * CalendarView uses for its day grid.
 */
package com.weltetia.app.mall.bundle.jingdongicssdkcalendar.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The weekday header of the calendar, Sunday first.
 */
public class WeekView extends LinearLayout {
    private static final String[] DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (String day : DAYS) {
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setText(day);
            // Zero width with weight 1 shares the row equally among the seven labels.
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
