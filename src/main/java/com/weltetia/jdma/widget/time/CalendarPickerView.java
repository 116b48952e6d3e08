/*
 * init fixes a half-open day range normalised to midnight and builds one Calendar per month
 * covering it; MonthAdapter then draws each month's week grid anew on every getView. The selection
 * lives in selectedDate. A tap goes through onDayClicked, which stores the day, redraws and
 * notifies the listener, while FluentInitializer.selectDate stores a day silently. init must run
 * before scrolling, taps or selectDate, because they read minDate, maxDate and months.
 */
package com.weltetia.jdma.widget.time;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A vertical list of months, one row of seven days per week, from which one day in
 * [minDate, maxDate) is picked; maxDate itself is not selectable.
 */
public class CalendarPickerView extends ListView {

    public enum SelectionMode {
        SINGLE
    }

    public interface DateSelectionListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    private final List<Calendar> months = new ArrayList<>();
    private final MonthAdapter adapter = new MonthAdapter();
    private Date minDate;
    private Date maxDate;
    private Date selectedDate;
    private DateSelectionListener listener;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Removes the divider line between month rows.
        setDividerHeight(0);
    }

    public FluentInitializer init(Date minDate, Date maxDate) {
        // The check compares the raw times before they are cut to midnight, and an equal pair is
        // refused.
        if (minDate == null || maxDate == null || !minDate.before(maxDate)) {
            throw new IllegalArgumentException("minDate must be before maxDate: " + minDate + " " + maxDate);
        }
        this.minDate = startOfDay(minDate);
        this.maxDate = startOfDay(maxDate);
        // Re-initialising clears any earlier selection.
        this.selectedDate = null;
        months.clear();
        Calendar month = monthOf(this.minDate);
        // One millisecond before the exclusive maxDate, so a maxDate on the 1st adds no month.
        // Example: minDate on the 15th of a month and maxDate on the 1st two months later gives
        // two months.
        Calendar last = monthOf(new Date(this.maxDate.getTime() - 1));
        while (!month.after(last)) {
            // Cloned because add changes month in place for the next round.
            months.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        // Set after months is filled; a second init reattaches the adapter with the new months.
        setAdapter(adapter);
        return new FluentInitializer();
    }

    public void setOnDateSelectedListener(DateSelectionListener listener) {
        this.listener = listener;
    }

    /** Scrolls so that the month holding date is shown first. */
    public void scrollToDate(Date date) {
        if (date == null) {
            return;
        }
        // Both sides are month starts made by monthOf, so equals matches; a date outside the built
        // months leaves the scroll where it is.
        Calendar target = monthOf(date);
        for (int i = 0; i < months.size(); i++) {
            if (months.get(i).equals(target)) {
                setSelection(i);
                return;
            }
        }
    }

    public final class FluentInitializer {
        /**
         * Returns itself without storing the mode; only single selection exists.
         */
        public FluentInitializer setSelectionMode(SelectionMode mode) {
            return this;
        }

        /** Marks date as selected without telling the listener; a date out of range is refused. */
        public FluentInitializer selectDate(Date date) {
            if (date != null && isSelectable(startOfDay(date))) {
                selectedDate = startOfDay(date);
                adapter.notifyDataSetChanged();
            }
            return this;
        }
    }

    private boolean isSelectable(Date day) {
        // minDate is included and maxDate is excluded; both sides are midnight values.
        return !day.before(minDate) && day.before(maxDate);
    }

    private void onDayClicked(Date day) {
        if (!isSelectable(day)) {
            return;
        }
        // The previous date is kept so the listener can hear it unselected before the new date is
        // selected.
        Date previous = selectedDate;
        selectedDate = day;
        adapter.notifyDataSetChanged();
        if (listener != null) {
            // Tapping the day that is already selected sends only onDateSelected again.
            if (previous != null && !previous.equals(day)) {
                listener.onDateUnselected(previous);
            }
            listener.onDateSelected(day);
        }
    }

    /**
     * Uses the default time zone; every date compared in this class passes through here.
     */
    private static Date startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static Calendar monthOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(startOfDay(date));
        // The first of the month at midnight, which is the key used for the months list.
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c;
    }

    private final class MonthAdapter extends BaseAdapter {
        private final SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            Calendar month = months.get(position);
            // A fresh view tree is built on each call, and convertView is not reused.
            LinearLayout monthView = new LinearLayout(context);
            monthView.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setText(titleFormat.format(month.getTime()));
            monthView.addView(title);

            Calendar day = (Calendar) month.clone();
            // The number of cells shown before day 1. Example: a month starting on Wednesday (4)
            // with weeks starting on Sunday (1) gives (4 - 1 + 7) % 7 = 3 cells.
            int lead = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
            day.add(Calendar.DAY_OF_MONTH, -lead);
            int monthIndex = month.get(Calendar.MONTH);
            // Once the days move past the month, neither test holds and the loop stops.
            // day.before(month) keeps the leading row even when the previous month is December,
            // whose index differs from January's.
            while (day.get(Calendar.MONTH) == monthIndex || day.before(month)) {
                LinearLayout week = new LinearLayout(context);
                week.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < 7; i++) {
                    // Each row gets exactly seven equal-width cells; cells outside the month are
                    // blank.
                    week.addView(dayCell(context, day.getTime(), day.get(Calendar.MONTH) == monthIndex),
                            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    day.add(Calendar.DAY_OF_MONTH, 1);
                }
                monthView.addView(week);
            }
            return monthView;
        }

        private View dayCell(Context context, final Date date, boolean inMonth) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            if (!inMonth) {
                return cell;
            }
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            cell.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
            // Days outside the range are shown grey and disabled.
            boolean selectable = isSelectable(date);
            cell.setEnabled(selectable);
            cell.setTextColor(selectable ? Color.BLACK : Color.LTGRAY);
            // Equality works because both values are midnight in the same zone.
            if (date.equals(selectedDate)) {
                cell.setSelected(true);
                cell.setBackgroundColor(Color.LTGRAY);
            }
            if (selectable) {
                // Only selectable days get a click handler.
                cell.setOnClickListener(v -> onDayClicked(date));
            }
            return cell;
        }
    }
}
