/*
 * Checks CalendarPickerView configured the way TimePage configures it: single selection, with a
 * range that starts at the start date and ends one day past the end date. A listener records every
 * select and unselect event as text in order, and the tests read day cells from freshly built
 * month views to click them. Days outside the range are shown but disabled and do nothing when
 * clicked.
 */
package com.weltetia.jdma.widget.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weltetia.jdma.widget.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarPickerViewTest {

    private CalendarPickerView picker;
    /**
     * Events are recorded in the order they arrive, so the tests can assert both which events
     * fired and in what order.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        picker = new CalendarPickerView(RuntimeEnvironment.getApplication(), null);
        // TimePage's bounds: start date to one day past the end date.
        picker.init(DateUtil.getDate("2024-03-10"), DateUtil.getNextDay(DateUtil.getDate("2024-04-05"), 1))
                .setSelectionMode(CalendarPickerView.SelectionMode.SINGLE)
                .selectDate(DateUtil.getDate("2024-03-20"));
        picker.setOnDateSelectedListener(new CalendarPickerView.DateSelectionListener() {
            @Override
            public void onDateSelected(Date date) {
                events.add("selected " + DateUtil.dateToString(date));
            }

            @Override
            public void onDateUnselected(Date date) {
                events.add("unselected " + DateUtil.dateToString(date));
            }
        });
    }

    @Test
    public void listsEveryMonthOfTheRange() {
        // The range 2024-03-10 to 2024-04-06 covers March and April, which gives two months.
        assertEquals(2, picker.getAdapter().getCount());
    }

    @Test
    public void pickingADayReplacesTheSelection() {
        // Month 1 is April; in single mode the old date is unselected before the new one is
        // selected.
        dayCell(1, "5").performClick();
        assertEquals("[unselected 2024-03-20, selected 2024-04-05]", events.toString());
    }

    @Test
    public void daysOutsideTheRangeCannotBePicked() {
        // March 9 falls one day before the start, 2024-03-10.
        TextView beforeStart = dayCell(0, "9");
        // April 6 is the upper bound itself and cannot be picked, so the last pickable day is
        // April 5.
        TextView afterEnd = dayCell(1, "6");
        assertFalse(beforeStart.isEnabled());
        // performClick answers false because no click listener is set on that cell, and no event
        // is recorded.
        assertFalse(afterEnd.performClick());
        assertTrue(events.isEmpty());
    }

    private TextView dayCell(int month, String day) {
        // A null convertView makes the adapter build a new month view each time.
        ViewGroup monthView = (ViewGroup) picker.getAdapter().getView(month, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        // Child 0 is the month title, then one row per week.
        for (int w = 1; w < monthView.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) monthView.getChildAt(w);
            for (int d = 0; d < week.getChildCount(); d++) {
                // The first cell whose text equals the day number is returned.
                TextView cell = (TextView) week.getChildAt(d);
                if (day.contentEquals(cell.getText())) {
                    return cell;
                }
            }
        }
        throw new AssertionError("no day " + day);
    }
}
