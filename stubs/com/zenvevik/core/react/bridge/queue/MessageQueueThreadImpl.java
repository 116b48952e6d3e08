// Stand-in for the rendering engine's task queue thread (engine not rebuilt): a looper thread of its own that runs
// the posted tasks in order.
package com.zenvevik.core.react.bridge.queue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class MessageQueueThreadImpl implements MessageQueueThread {
    private final HandlerThread thread;
    private final Handler handler;
    private volatile boolean quit;

    public MessageQueueThreadImpl(String name) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public boolean runOnQueue(Runnable runnable) {
        return !quit && handler.post(runnable);
    }

    @Override
    public boolean isOnThread() {
        return Looper.myLooper() == thread.getLooper();
    }

    @Override
    public void quitSynchronous() {
        quit = true;
        thread.quitSafely();
    }

    /** The posted stop of a queue thread: stops taking tasks and ends the thread. */
    public static void c(MessageQueueThreadImpl queueThread) {
        queueThread.quitSynchronous();
    }
}
