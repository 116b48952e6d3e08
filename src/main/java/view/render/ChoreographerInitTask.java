/*
 * Runnable that makes sure a frame dispatcher holds the process-wide choreographer wrapper,
 * creating that wrapper the first time it is needed, and then runs an optional frame task.
 * Creation and assignment both happen under the FrameDispatcher class lock, so concurrent runs of
 * this task share one wrapper.
 */
package view.render;

import android.view.Choreographer;

import com.jd.silk.uimanager.ChoreographerWrapper;
import com.jd.silk.uimanager.FrameDispatcher;
import com.jd.silk.uimanager.FrameTask;

public final class ChoreographerInitTask implements Runnable {

    public final FrameDispatcher target;
    public final FrameTask callback;

    public ChoreographerInitTask(FrameDispatcher target, FrameTask callback) {
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final void run() {
        synchronized (FrameDispatcher.class) {
            if (this.target.choreographerWrapper == null) {
                FrameDispatcher viewUpdateTask = this.target;
                // Lazily create the shared choreographer wrapper
                if (ChoreographerWrapper.instance == null) {
                    ChoreographerWrapper singletonChoreographer = new ChoreographerWrapper();
                    // Choreographer.getInstance returns the choreographer of the calling thread's
                    // Looper, so the first run must happen on a Looper thread.
                    singletonChoreographer.choreographer = Choreographer.getInstance();
                    ChoreographerWrapper.instance = singletonChoreographer;
                }
                viewUpdateTask.choreographerWrapper = ChoreographerWrapper.instance;
            }
        }

        // The callback runs outside the lock; with a null callback the task only does the setup.
        Runnable viewUpdateTask = this.callback;
        if (viewUpdateTask != null) {
            viewUpdateTask.run();
        }
    }
}
