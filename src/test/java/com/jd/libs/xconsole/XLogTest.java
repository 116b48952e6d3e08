/*
 * Routes XLog output into a recording Log.Logger and checks the tag and message format of each
 * line. RecordingLogger writes each call as a level letter, the tag and the message, and passes
 * its Throwable variants on to the two-argument e. The @After method unhooks the logger so later
 * tests do not write into it.
 */
package com.jd.libs.xconsole;

import static org.junit.Assert.assertEquals;

import com.jd.libs.xwin.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XLogTest {

    static final class RecordingLogger extends Log.Logger {
        final List<String> lines = new ArrayList<>();

        @Override public void e(String tag, String msg) { lines.add("E/" + tag + ": " + msg); }
        @Override public void d(String tag, String msg) { lines.add("D/" + tag + ": " + msg); }
        @Override public void i(String tag, String msg) { lines.add("I/" + tag + ": " + msg); }
        @Override public void w(String tag, String msg) { lines.add("W/" + tag + ": " + msg); }
        @Override public void v(String tag, String msg) { lines.add("V/" + tag + ": " + msg); }
        @Override public void e(String tag, String msg, Throwable tr) { e(tag, msg); }
        @Override public void e(String tag, Throwable tr) { e(tag, String.valueOf(tr)); }
    }

    @After
    public void detach() {
        XLog.setExternalLogger(null);
    }

    @Test
    public void linesGoToTheExternalLoggerWithModuleAndSubTag() {
        RecordingLogger logger = new RecordingLogger();
        XLog.setExternalLogger(logger);

        // The one-argument form uses XLog as its tag.
        XLog.d("page loaded");
        XLog.e("Bridge", "failed");
        // The arguments (tag, "sub", 42, "js") come out as "[js] [sub] 42": the last argument is
        // printed first in brackets, then the sub tag in brackets, then the value.
        XLog.w("JSConsoleMessage", "sub", 42, "js");
        // Null sub tag and null last argument add no brackets, leaving just "plain".
        XLog.v("JSConsoleMessage", null, "plain", null);

        assertEquals("D/XLog: page loaded", logger.lines.get(0));
        assertEquals("E/Bridge: failed", logger.lines.get(1));
        assertEquals("W/JSConsoleMessage: [js] [sub] 42", logger.lines.get(2));
        assertEquals("V/JSConsoleMessage: plain", logger.lines.get(3));
    }
}
