// Stand-in for the rendering engine's task queue thread (engine not rebuilt): a thread that runs posted tasks in
// order.
package com.zenvevik.core.react.bridge.queue;

public interface MessageQueueThread {
    /** Posts the task; false once the queue has quit. */
    boolean runOnQueue(Runnable runnable);

    boolean isOnThread();

    void quitSynchronous();
}
