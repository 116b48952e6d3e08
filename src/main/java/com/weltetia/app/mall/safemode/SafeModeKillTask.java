/*
 * Kills the current process after a 500 ms pause, and an interrupted sleep still goes on to the
 * kill.
 */
package com.weltetia.app.mall.safemode;

public final class SafeModeKillTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        try {
            Thread.sleep(500L);
        } catch (Throwable e) {
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
