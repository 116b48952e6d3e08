/*
 * Checks that OKLog's static switches D and E gate its debug and error output, by counting the
 * entries Robolectric's ShadowLog records under one tag. The counts add up across the test, so
 * each assertion includes the lines written before it.
 */
package com.weltetia.sdk.oklog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OKLogTest {

    @After
    public void restore() {
        // D and E are static and shared with other tests, so they go back to the off and on values
        // the test finds at its start.
        OKLog.D = false;
        OKLog.E = true;
    }

    private static int count(String tag) {
        return ShadowLog.getLogsForTag(tag).size();
    }

    @Test
    public void onlySwitchedOnLevelsAreWritten() {
        assertEquals(false, OKLog.D);
        assertTrue(OKLog.E);
        OKLog.d("OKLogTest", "hidden");
        OKLog.e("OKLogTest", "shown");
        OKLog.e("OKLogTest", new IllegalStateException("boom"));
        // The message and throwable error forms write one entry each, giving 2, while the hidden
        // debug line adds none.
        assertEquals(2, count("OKLogTest"));

        OKLog.D = true;
        OKLog.E = false;
        OKLog.d("OKLogTest", null);
        OKLog.e("OKLogTest", "hidden");
        assertEquals(3, count("OKLogTest"));
        // A null message is logged as the text "null" instead of being skipped or failing.
        assertEquals("null", ShadowLog.getLogsForTag("OKLogTest").get(2).msg);
    }
}
