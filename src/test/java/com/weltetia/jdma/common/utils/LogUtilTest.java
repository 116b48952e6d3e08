/*
 * Checks which LogUtil calls write to the log, depending on whether the "JDMA" tag is loggable at
 * DEBUG. Robolectric's ShadowLog keeps every line written for tag "t", in order, so one list shows
 * both what was dropped and the exact text of what was written.
 */
package com.weltetia.jdma.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    /** Debug lines need the "JDMA" tag loggable at DEBUG; warnings are always written; json indents JSON after its prefix. */
    @Test
    public void debugOutputFollowsTheJdmaTag() {
        // By default "JDMA" is not loggable at DEBUG, so the debug and json calls below write
        // nothing.
        assertFalse(LogUtil.isDebug());
        LogUtil.d("t", "hidden");
        LogUtil.json("t", "{\"a\":1}");
        LogUtil.w("t", "warned");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("t");
        assertEquals(1, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);

        // From here on, indexes 1 to 3 hold the new lines, because index 0 is still the earlier
        // warning.
        ShadowLog.setLoggable("JDMA", Log.DEBUG);
        assertTrue(LogUtil.isDebug());
        LogUtil.d("t", null);
        LogUtil.json("t", "data: {\"a\":1}");
        LogUtil.json("t", "{broken");
        logs = ShadowLog.getLogsForTag("t");
        // A null message is written as the text "null".
        assertEquals("null", logs.get(1).msg);
        // Only the part after the prefix is reformatted: {"a":1} becomes {, a newline, two spaces,
        // "a": 1, a newline and }.
        assertEquals("data: {\n  \"a\": 1\n}", logs.get(2).msg);
        // Text that does not parse as JSON is written unchanged.
        assertEquals("{broken", logs.get(3).msg);
    }
}
