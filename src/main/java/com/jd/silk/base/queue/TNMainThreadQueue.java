package com.jd.silk.base.queue;

/** The queue of engine work on the main thread. */
public interface TNMainThreadQueue {
    /** False when the queue has quit and the task was not queued. */
    boolean postTask(Runnable task);

    void quitSynchronous();
}
