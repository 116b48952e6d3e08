/*
 * Stand-in for the hot-patch service client's log: one logger that the app points at its own output.
 */
package com.jd.chappie.util;

import com.weltetia.lib.lightlog.Logger;

public final class ChappieLog {
    public static final Logger logger = new Logger(true, "Chappie");

    private ChappieLog() {
    }
}
