/*
 * Checks that the calendar widget, given an initial date past the end of its range, opens on the
 * range's last month. It then steps back one month per lastMonth call, stops at the first month,
 * and reports each page change to its listener.
 */
package com.weltetia.app.mall.bundle.jingdongicssdkcalendar.weiget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

    @Test
    public void movesMonthByMonthWithinTheRange() {
        CalendarView view = new CalendarView(RuntimeEnvironment.getApplication());
        List<int[]> pages = new ArrayList<>();
        // The listener stores each page as a {year, month} array, so the list order is the order
        // of the switches.
        view.setOnPagerChangeListener(pages::add);
        view.setStartEndDate("2024.11.5", "2025.1.20");
        view.setInitDate("2025.3.1");
        view.init();

        // At the last month of the range, first is true and second is false. After stepping back
        // to November 2024, first reads false.
        Pair<Boolean, Boolean> atEnd = view.checkMonthSwitch();
        assertTrue(atEnd.first);
        assertFalse(atEnd.second);

        // Stepping back from January 2025 gives December 2024, then November 2024. The third call
        // is already at the first month and reports no page, so only two entries are recorded.
        view.lastMonth();
        view.lastMonth();
        view.lastMonth();
        assertArrayEquals(new int[]{2024, 12}, pages.get(0));
        assertArrayEquals(new int[]{2024, 11}, pages.get(1));
        assertEquals(2, pages.size());
        assertFalse(view.checkMonthSwitch().first);
    }
}
