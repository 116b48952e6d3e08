/*
 * Runs one lazily started background thread with its own Looper so that other threads can post
 * Runnables to it. postToLooper waits on handlerLock until run() has built the Handler and
 * notified. An idle handler notifies idleLock each time the queue drains, waking any thread that
 * waits on that lock.
 */
package com.weltetia.app.mall.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import java.util.concurrent.atomic.AtomicBoolean;

public final class LooperThread extends Thread {
    public static volatile LooperThread instance;
    
    public Handler handler;
    
    public final Object handlerLock = new Object();
    
    public final Object idleLock = new Object();
    
    public final AtomicBoolean started = new AtomicBoolean(false);

    /**
     * Synchronized so that concurrent first calls create and start only one thread.
     */
    public static synchronized LooperThread getInstance() {
        if (null == instance) {
            instance = new LooperThread();
            instance.start();
        }
        return instance;
    }
    
    public void postToLooper(Runnable task) {
        synchronized (handlerLock) {
            if (null == handler) {
                try {
                    handlerLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            handler.post(task);
        }
    }

    @Override
    public void run() {
        // A second run() call, such as a direct call after start(), returns at once instead of
        // preparing another Looper.
        if (started.getAndSet(true)) {
            return;
        }
        Looper.prepare();
        synchronized (handlerLock) {
            handler = new Handler();
            handlerLock.notify();
        }
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                synchronized (idleLock) {
                    idleLock.notify();
                }
                // Returning true keeps the idle handler installed for every later idle period.
                return true;
            }
        });
        Looper.loop();
    }
}
