/*
 * Runs tasks on a background thread that each instance creates and starts in its constructor, with
 * urgent-audio priority. postTask hands tasks to a NetworkParamsBridge bound to that thread's
 * looper. Once quitSynchronous sets the quit flag, every later post returns false. Pending
 * messages are cleared and the looper is asked to quit safely.
 */
package com.jd.silk.base.queue;

import android.os.HandlerThread;
import android.os.Looper;

import com.facebook.proguard.annotations.DoNotStrip;

import support.NetworkParamsBridge;

@DoNotStrip
public class TNConcurrentTaskQueueImpl implements TNConcurrentTaskQueue {
    public final Looper looper;
    public final NetworkParamsBridge handler;

    /**
     * Volatile so that a quit set on one thread is seen by posters on other threads.
     */
    public volatile boolean quit;

    public TNConcurrentTaskQueueImpl(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        // getLooper blocks until the started thread has prepared its looper, so the bridge is
        // never bound to a null looper.
        looper = thread.getLooper();
        handler = new NetworkParamsBridge(looper);

        // Raises the priority of the looper thread by its id, not the calling thread.
        android.os.Process.setThreadPriority(thread.getThreadId(), android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
    }

    @DoNotStrip
    @Override
    public boolean postTask(Runnable task) {
        if (quit) {
            return false;
        }
        handler.post(task);
        return true;
    }

    @DoNotStrip
    @Override
    public void quitSynchronous() {
        // Reject further posts, drop pending tasks, then stop the looper
        quit = true;
        handler.removeCallbacksAndMessages(null);
        looper.quitSafely();
    }

}
