package com.jd.silk.utils;

import com.jd.silk.uimanager.UIFrameScheduler;

/**
 * Sets up the process-wide frame scheduler that paces the UI operation queues on vsync.
 */
public final class VSyncMonitor {

    private VSyncMonitor() {
    }

    public static synchronized void init() {
        if (UIFrameScheduler.instance == null) {
            UIFrameScheduler.instance = new UIFrameScheduler();
        }
    }
}
