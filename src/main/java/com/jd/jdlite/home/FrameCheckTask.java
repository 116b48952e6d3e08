package com.jd.jdlite.home;

/**
 * Posted once a second after the main frame resumes: reports the first frame if drawing has not
 * reported it yet.
 */
public final class FrameCheckTask implements Runnable {
    public final MainFrameLayout layout;

    public FrameCheckTask(MainFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.reportFirstFrame(layout.drawListener, "frameCheck");
    }
}
