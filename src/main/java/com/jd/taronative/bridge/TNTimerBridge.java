/*
 * Connects a timer id to native code: timerStart and timerStop create one shared TimerManager on
 * first use and start or stop an interval or timeout by id, returning true on every path.
 * execInterval and execTimeout forward a timer id to the native callbacks and return what those
 * report.
 */
package com.jd.taronative.bridge;

import app.timer.TimerManager;

public class TNTimerBridge {
    /**
     * Created lazily by initTimerWorker; volatile so that a worker assigned on one thread is seen
     * by others.
     */
    private static volatile TimerManager worker;
    private static native boolean callInterval(long id);
    private static native boolean callTimeout(long id);


    public static boolean execInterval(long id) {
        return callInterval(id);
    }
    public static boolean execTimeout(long id) {
        return callTimeout(id);
    }


    private static void initTimerWorker() {
        if (worker == null) {
            worker = new TimerManager();
        }
    }
    private static boolean timerStart(boolean isInterval,
                                      long id, long delay) {
        initTimerWorker();
        // The flag picks the worker call: intervals use startInterval, one-shot timers use
        // startTimeout, both with the same id and delay.
        if (isInterval) {
            worker.startInterval(id, delay);
        } else {
            worker.startTimeout(id, delay);
        }
        return true;
    }
    private static boolean timerStop(boolean isInterval, long id) {
        initTimerWorker();
        if (isInterval) {
            worker.stopInterval(id);
        } else {
            worker.stopTimeout(id);
        }
        return true;
    }
}
