package startup.home;

import android.os.Handler;
import android.os.HandlerThread;

/** Runs the main frame's start-up steps one after another on a thread of their own. */
public final class EventDispatcher {
    public static final Handler handler;

    static {
        HandlerThread thread = new HandlerThread("MainFrameStartup");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    private EventDispatcher() {
    }

    public static void dispatch(Task2 task) {
        handler.post(task);
    }
}
