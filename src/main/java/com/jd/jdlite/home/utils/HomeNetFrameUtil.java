package com.jd.jdlite.home.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The home page's first frame drawn from network data: listeners wait for it; netFrameLoaded turns true when it
 * came (or when the 20 s timeout gave up waiting), timeoutFlag while such a timeout is armed.
 */
public final class HomeNetFrameUtil {
    public static final AtomicBoolean netFrameLoaded = new AtomicBoolean(false);
    public static final AtomicBoolean timeoutFlag = new AtomicBoolean(false);
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final List<IFrameListener> listeners = new CopyOnWriteArrayList<>();

    private HomeNetFrameUtil() {
    }

    /** Told once when the network frame is there. */
    public interface IFrameListener {
        void onFrame();
    }

    /** Tells every waiting listener, once each, and forgets them. */
    public static void notifyListeners() {
        List<IFrameListener> waiting = new ArrayList<>(listeners);
        listeners.removeAll(waiting);
        for (IFrameListener listener : waiting) {
            listener.onFrame();
        }
    }

    public static void log(String message) {
        Log.d("HomeNetFrame", message);
    }
}
