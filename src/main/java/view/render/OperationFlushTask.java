/*
 * Runnable that flushes an operation queue's pending dispatch runnables and swallows any
 * RuntimeException, so a failing flush never reaches the thread running the task.
 */
package view.render;

import com.jd.silk.uimanager.UIViewOperationQueue;

public final class OperationFlushTask implements Runnable {

    public final UIViewOperationQueue operationQueue;

    public OperationFlushTask(UIViewOperationQueue operationQueue) {
        this.operationQueue = operationQueue;
    }

    @Override
    public final void run() {
        try {
            this.operationQueue.flushDispatchRunnables();
        } catch (RuntimeException e) {
            // Failures while flushing are ignored
        }
    }
}
