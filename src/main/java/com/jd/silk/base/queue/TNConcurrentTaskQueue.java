package com.jd.silk.base.queue;

/** A queue of engine work on its own thread. */
public interface TNConcurrentTaskQueue {
    /** False when the queue has quit and the task was not queued. */
    boolean postTask(Runnable task);

    void quitSynchronous();
}
