package com.jd.libs.xwin.base;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler of an XWin view: posts its web view work to the UI thread.
 */
public class WebHandler extends Handler {

    public WebHandler() {
        super(Looper.getMainLooper());
    }

    /** Runs the task now when already on the main thread, else posts it. */
    public void webPost(Runnable task) {
        if (Looper.myLooper() == getLooper()) {
            task.run();
        } else {
            post(task);
        }
    }

    /** Same as {@link #webPost(Runnable)}; a missing handler drops the task. */
    public static void webPost(WebHandler handler, Runnable task) {
        if (handler != null && task != null) {
            handler.webPost(task);
        }
    }
}
