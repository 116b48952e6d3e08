package com.weltetia.hybrid.plugins.urlcheck;

import startup.home.MainFrameStartup;

/**
 * Posted tasks R8 merged into one class: kind 1 is the main frame's fallback 10 s after its first frame, when the
 * main thread never went idle: the frame chain starts (it runs once) and the draw listener is removed.
 */
public final class UrlCheckRunnable implements Runnable {
    private final Object target;
    private final int kind;

    public UrlCheckRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            MainFrameStartup startup = (MainFrameStartup) target;
            MainFrameStartup.startFrameChain(startup);
            MainFrameStartup.removeDrawListener(startup);
        }
    }
}
