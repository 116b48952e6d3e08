package app.nornenix.thread;

import android.os.Handler;
import android.os.Looper;

/** Shared handler bound to the main looper. */
public final class MainThreadHandler {
    /**
     * Runnables posted from any thread run on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
