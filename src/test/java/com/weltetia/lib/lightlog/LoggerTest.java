/*
 * Checks Logger's level filter and tag building, using a lambda sink that records
 * "priority|tag|message". Lines below the minimum level are dropped. The fixed tag is joined with
 * a hyphen to a per-call or default dynamic tag. A switched-off logger, or one with a null sink,
 * prints nothing.
 */
package com.weltetia.lib.lightlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void linesGoToTheSinkWithTheFixedTagAndLevelFilter() {
        List<String> lines = new ArrayList<>();
        // The cast to ILog fixes the lambda's target type for the constructor.
        Logger logger = new Logger(true, (ILog) (priority, tag, message) -> lines.add(priority + "|" + tag + "|" + message))
                .setFixedTag("startup").setMinLogLevel(Log.INFO);

        // DEBUG is below the INFO minimum, so this line never reaches the sink.
        logger.d("dropped below INFO");
        logger.i("ready");
        // An empty message reaches the sink as a single space, and the tag becomes startup-net.
        logger.e("net", "");
        // From here on, an info call with no tag uses home, giving startup-home.
        logger.setDefaultDynamicTag("home");
        logger.i("shown");
        logger.e("boom", new IllegalStateException("x"));

        assertEquals(Log.INFO + "|startup|ready", lines.get(0));
        assertEquals(Log.ERROR + "|startup-net| ", lines.get(1));
        assertEquals(Log.INFO + "|startup-home|shown", lines.get(2));
        // The throwable form still reaches the sink, and the exception class is named in its
        // message.
        assertTrue(lines.get(3).contains("IllegalStateException"));
        assertEquals(4, lines.size());
    }

    @Test
    public void aNullSinkOrSwitchTurnsOutputOff() {
        List<String> lines = new ArrayList<>();
        Logger logger = new Logger(false, (ILog) (priority, tag, message) -> lines.add(message));
        logger.e("off");
        // Turning logging on with no sink still prints nothing, so output needs both the switch
        // and a sink.
        logger.setEnableLog(true);
        logger.setILog(null);
        logger.e("no sink");
        assertTrue(lines.isEmpty());
    }
}
