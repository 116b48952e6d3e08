package com.jd.silk.uimanager;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

/**
 * The process-wide frame scheduler of the UI operation queues (UIViewOperationQueue creates the
 * one instance): runs each posted callback at the next frame of the main thread.
 */
public final class UIFrameScheduler {

    public static UIFrameScheduler instance;

    public enum CallbackType {
        DISPATCH_UI
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void postCallback(CallbackType type, final FrameCallback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Choreographer.getInstance().postFrameCallback(callback);
        } else {
            mainHandler.post(() -> Choreographer.getInstance().postFrameCallback(callback));
        }
    }
}
