/*
 * Runnable that, when run, only calls RedDotUtils.cancelTimer.
 */
package com.weltetia.common.deeplinkhelper.imhelper.session;

public final class RedDotRefreshRunnable implements Runnable {
    @Override
    public final void run() {
        RedDotUtils.cancelTimer();
    }
}
