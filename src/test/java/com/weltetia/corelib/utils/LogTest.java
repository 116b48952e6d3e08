package com.weltetia.corelib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltetia.sdk.oklog.OKLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    @After
    public void restore() {
        Log.D = false;
        Log.I = false;
        Log.E = true;
        OKLog.D = false;
        OKLog.I = false;
        OKLog.E = true;
    }

    @Test
    public void switchesTakenFromOKLogGateEachLevel() {
        ShadowLog.clear();
        OKLog.D = false;
        OKLog.I = true;
        OKLog.E = true;
        // Set to true only to show that init overwrites it: after init, Log.D follows OKLog.D and
        // is false.
        Log.D = true;
        Log.init();
        assertFalse(Log.D);
        assertTrue(Log.I);

        // d and s are both silenced by D being off; i passes, and w with a null message is still
        // written as the text "null" at WARN level, which makes two entries.
        Log.d("LogTest", "debug");
        Log.s("LogTest", "debug too");
        Log.i("LogTest", "info");
        Log.w("LogTest", null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LogTest");
        assertEquals(2, logs.size());
        assertEquals("info", logs.get(0).msg);
        assertEquals(android.util.Log.WARN, logs.get(1).type);
        assertEquals("null", logs.get(1).msg);

        OKLog.E = false;
        // With OKLog.E now off, init turns error logging off, so e adds nothing and the count
        // stays at 2.
        Log.init();
        Log.e("LogTest", "error", new RuntimeException());
        assertEquals(2, ShadowLog.getLogsForTag("LogTest").size());
    }
}
