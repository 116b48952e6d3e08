/*
 * Checks the level methods of AbstractLogger through Recorder, a subclass that stores each printed
 * line as "priority|tag|message". The expected priorities match android.util.Log: 3 for debug, 4
 * for info and 6 for error.
 */
package com.weltetia.lib.lightlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AbstractLoggerTest {

    private static final class Recorder extends AbstractLogger {
        final List<String> lines = new ArrayList<>();
        /**
         * Backs isEnableLog, so the test can switch output off partway through.
         */
        boolean enabled = true;

        @Override
        public boolean isEnableLog() {
            return enabled;
        }

        @Override
        public void println(int priority, String tag, String message) {
            lines.add(priority + "|" + tag + "|" + message);
        }

        @Override
        public void println(int priority, String tag, String message, Throwable throwable) {
            lines.add(priority + "|" + tag + "|" + message + "|" + throwable.getMessage());
        }
    }

    @Test
    public void levelsAndFormatsReachThePrinter() {
        Recorder logger = new Recorder();
        logger.d("plain");
        logger.i("tag", "info");
        logger.e(new IllegalStateException("boom"));
        logger.fd("%s=%d", "n", 3);
        // A lone "100%" with no arguments is printed unchanged, even though String.format would
        // reject the trailing %.
        logger.fd("100%");
        assertEquals("3|null|plain", logger.lines.get(0));
        assertEquals("4|tag|info", logger.lines.get(1));
        // Passing only a throwable to e leaves the tag null, and only the priority and tag prefix
        // are pinned.
        assertTrue(logger.lines.get(2).startsWith("6|null|"));
        assertEquals("3|null|n=3", logger.lines.get(3));
        assertEquals("3|null|100%", logger.lines.get(4));

        logger.enabled = false;
        // With logging disabled fv prints nothing, so the count stays at the five lines above.
        logger.fv("%s", "skipped");
        assertEquals(5, logger.lines.size());
    }
}
