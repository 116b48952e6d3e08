/*
 * Shows one month as a 6×7 grid of day TextViews built once in the constructor and refilled by
 * render. Dates arrive as "yyyy.M.d" strings parsed by CalendarUtil into {year, month, day}, and
 * months are handled as one index, year*12+month-1, so that moving and clamping are plain
 * arithmetic. Callers set the start and end dates (and, if wanted, the enabled range, init date
 * and chosen day) before init, which picks the first month to show; lastMonth and nextMonth move
 * within the range and tell the pager listener. Tapping an enabled day stores it as the single
 * chosen day, redraws, and tells the choose listener.
 */
package com.weltetia.app.mall.bundle.jingdongicssdkcalendar.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.app.mall.bundle.jingdongicssdkcalendar.bean.DateBean;
import com.weltetia.app.mall.bundle.jingdongicssdkcalendar.listener.OnPagerChangeListener;
import com.weltetia.app.mall.bundle.jingdongicssdkcalendar.listener.OnSingleChooseListener;
import com.weltetia.app.mall.bundle.jingdongicssdkcalendar.utils.CalendarUtil;

/**
 * One month page of days (six weeks, Sunday first) that moves month by month between the start and end dates.
 * Days inside the enabled range can be chosen one at a time; days outside it are shown greyed out.
 */
public class CalendarView extends LinearLayout {
    private static final int DISABLED_COLOR = Color.parseColor("#FFCCCCCC");

    private int[] startDate;
    private int[] endDate;
    private int[] enableStartDate;
    private int[] enableEndDate;
    private int[] initDate;
    private int[] singleDate;
    private int shownYear;
    private int shownMonth;

    private int colorChoose = Color.WHITE;
    private int colorLunar = Color.GRAY;
    private int colorSolar = Color.BLACK;
    private int selectDayBg;
    private int sizeSolar = 14;
    private int titleSizeBig = 18;
    private int titleSizeSmall = 12;

    private OnPagerChangeListener pagerChangeListener;
    private OnSingleChooseListener singleChooseListener;
    /**
     * Forty-two cells, six weeks of seven days, indexed row*7+column; a 31-day month starting on
     * Saturday still ends in the sixth row.
     */
    private final TextView[] dayViews = new TextView[42];

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Each row is 40dp high in pixels; cells get weight 1 so that the seven share the width.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(context);
            week.setOrientation(HORIZONTAL);
            for (int column = 0; column < 7; column++) {
                TextView day = new TextView(context);
                day.setGravity(Gravity.CENTER);
                dayViews[row * 7 + column] = day;
                week.addView(day, new LayoutParams(0, height, 1f));
            }
            addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setStartEndDate(String start, String end) {
        startDate = CalendarUtil.strToArray(start);
        endDate = CalendarUtil.strToArray(end);
    }

    public void setEnableStartEndDate(String start, String end) {
        enableStartDate = CalendarUtil.strToArray(start);
        enableEndDate = CalendarUtil.strToArray(end);
    }

    public void setInitDate(String date) {
        initDate = CalendarUtil.strToArray(date);
    }

    public void setSingleDate(String date) {
        singleDate = CalendarUtil.strToArray(date);
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        pagerChangeListener = listener;
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        singleChooseListener = listener;
    }

    /** Opens on the month of the init date, kept inside the start and end months. */
    public void init() {
        if (startDate == null || endDate == null) {
            return;
        }
        // Without an init date the calendar opens on the start month.
        int[] open = initDate != null ? initDate : startDate;
        int index = monthIndex(open[0], open[1]);
        // Clamps the index into the range from the start month to the end month: start 2024.3, end
        // 2024.8 and init 2025.1 give 2024*12+7, which shows August 2024.
        index = Math.max(monthIndex(startDate[0], startDate[1]), Math.min(monthIndex(endDate[0], endDate[1]), index));
        showMonth(index);
    }

    /** first: an earlier month can be shown; second: a later one can. */
    public Pair<Boolean, Boolean> checkMonthSwitch() {
        if (startDate == null || endDate == null) {
            return new Pair<>(false, false);
        }
        int shown = monthIndex(shownYear, shownMonth);
        return new Pair<>(shown > monthIndex(startDate[0], startDate[1]), shown < monthIndex(endDate[0], endDate[1]));
    }

    public void lastMonth() {
        if (checkMonthSwitch().first) {
            showMonth(monthIndex(shownYear, shownMonth) - 1);
            // The listener hears only real moves; init does not call it.
            notifyPagerChanged();
        }
    }

    public void nextMonth() {
        if (checkMonthSwitch().second) {
            showMonth(monthIndex(shownYear, shownMonth) + 1);
            notifyPagerChanged();
        }
    }

    /** Clears the chosen day. */
    public void resetLastDay() {
        // With singleDate null, no cell matches as chosen on the redraw.
        singleDate = null;
        render();
    }

    public void setColorChoose(int color) {
        colorChoose = color;
        render();
    }

    /** The colour of the lunar line; this calendar shows solar days only. */
    public void setColorLunar(int color) {
        colorLunar = color;
    }

    public void setColorSolar(int color) {
        colorSolar = color;
        render();
    }

    /** Background resource of the chosen day. */
    public void setSelectDayBg(int resId) {
        selectDayBg = resId;
        render();
    }

    /** Day text size in sp. */
    public void setSizeSolar(int size) {
        sizeSolar = size;
        render();
    }

    public int getTitleSizeBig() {
        return titleSizeBig;
    }

    public void setTitleSizeBig(int size) {
        titleSizeBig = size;
    }

    public int getTitleSizeSmall() {
        return titleSizeSmall;
    }

    public void setTitleSizeSmall(int size) {
        titleSizeSmall = size;
    }

    private static int monthIndex(int year, int month) {
        // March 2024 gives 2024*12+2 = 24290; showMonth reverses this with /12 and %12+1.
        return year * 12 + month - 1;
    }

    private static int dayKey(int year, int month, int day) {
        // Packs a date into one comparable number: 2024.5.17 gives 20240517, so later dates give
        // larger keys while month and day stay below 100.
        return (year * 100 + month) * 100 + day;
    }

    private void notifyPagerChanged() {
        if (pagerChangeListener != null) {
            pagerChangeListener.onPagerChanged(new int[]{shownYear, shownMonth});
        }
    }

    private void showMonth(int index) {
        shownYear = index / 12;
        shownMonth = index % 12 + 1;
        render();
    }

    private boolean isEnabled(int year, int month, int day) {
        // The enabled range falls back to the start and end dates, and a missing bound leaves that
        // side open.
        int[] from = enableStartDate != null ? enableStartDate : startDate;
        int[] to = enableEndDate != null ? enableEndDate : endDate;
        int key = dayKey(year, month, day);
        return (from == null || key >= dayKey(from[0], from[1], from[2])) && (to == null || key <= dayKey(to[0], to[1], to[2]));
    }

    private void render() {
        // Year 0 means no month has been shown yet, so setters that redraw do nothing until init
        // has run.
        if (shownYear == 0) {
            return;
        }
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // clear() drops the current time fields so that only the date set next counts.
        calendar.clear();
        calendar.set(shownYear, shownMonth - 1, 1);
        // Counts the blank cells before day 1: DAY_OF_WEEK is 1 for Sunday, so a month starting on
        // Wednesday (4) gives offset 3 and day 1 lands in cell 3.
        int offset = calendar.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < dayViews.length; i++) {
            TextView view = dayViews[i];
            int day = i - offset + 1;
            // The same views are reused for every month, so each cell is reset first; without
            // this, old clicks and backgrounds would carry over.
            view.setOnClickListener(null);
            view.setBackgroundResource(0);
            if (day < 1 || day > days) {
                view.setText("");
                continue;
            }
            view.setText(String.valueOf(day));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSolar);
            boolean chosen = singleDate != null && singleDate[0] == shownYear && singleDate[1] == shownMonth && singleDate[2] == day;
            // Disabled days keep their number in DISABLED_COLOR but get no listener, so they
            // cannot be chosen, and they stay grey even when they match the chosen day.
            if (!isEnabled(shownYear, shownMonth, day)) {
                view.setTextColor(DISABLED_COLOR);
                continue;
            }
            view.setTextColor(chosen ? colorChoose : colorSolar);
            if (chosen && selectDayBg != 0) {
                view.setBackgroundResource(selectDayBg);
            }
            // A fresh array per cell, so that each listener reports its own date.
            final int[] solar = {shownYear, shownMonth, day};
            view.setOnClickListener(v -> {
                singleDate = solar;
                // Redraws before the callback, so the new choice is already highlighted when the
                // listener runs.
                render();
                if (singleChooseListener != null) {
                    DateBean bean = new DateBean();
                    bean.setSolar(solar);
                    singleChooseListener.onSingleChoose(v, bean);
                }
            });
        }
    }
}
