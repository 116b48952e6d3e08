/*
 * Posts tasks to the main thread through a NetworkParamsBridge bound to the main looper. After
 * quitSynchronous, postTask returns false without posting.
 */
package com.jd.silk.base.queue;

import android.os.Looper;

import com.facebook.proguard.annotations.DoNotStrip;

import support.NetworkParamsBridge;

@DoNotStrip
public class TNMainThreadQueueImpl implements TNMainThreadQueue {
    public final NetworkParamsBridge handler;

    /**
     * Volatile so a quit from any thread is seen by later posters.
     */
    public volatile boolean quit;

    public TNMainThreadQueueImpl() {
        Looper looper = Looper.getMainLooper();
        handler = new NetworkParamsBridge(looper);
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

    @Override
    public final void quitSynchronous() {
        // The main looper is never stopped; only further posts are rejected
        quit = true;
    }

}
