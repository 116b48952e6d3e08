package com.jd.libs.xwin.base.controller;

import java.util.Arrays;

/**
 * The container's full log for debugging: while switched on, each entry (tag and values) is
 * appended; the log is read back as one text.
 */
public class FullLogTrace {
    private static final int MAX_LENGTH = 64 * 1024;

    private final StringBuilder log = new StringBuilder();
    private volatile boolean open;

    /** Switches the log on or off; answers whether it is on now. */
    public boolean toggleIsOpen() {
        open = !open;
        return open;
    }

    public synchronized void appendLog(String tag, Object... values) {
        if (!open) {
            return;
        }
        log.append(System.currentTimeMillis()).append(' ').append(tag).append(' ')
                .append(values == null ? "" : Arrays.deepToString(values)).append('\n');
        if (log.length() > MAX_LENGTH) {
            log.delete(0, log.length() - MAX_LENGTH);
        }
    }

    public synchronized String getLog() {
        return log.toString();
    }
}
