/*
 * Runs on the queue's first idle pass after the first frame: it starts the frame chain and
 * detaches the draw listener; returning false unregisters it.
 */
package startup.home;

import android.os.MessageQueue;

public final class IdleAfterDrawHandler implements MessageQueue.IdleHandler {

    public final MainFrameStartup owner;

    public IdleAfterDrawHandler(MainFrameStartup owner) {
        this.owner = owner;
    }

    @Override
    public boolean queueIdle() {
        MainFrameStartup.startFrameChain(owner);
        MainFrameStartup.removeDrawListener(owner);
        return false;
    }
}
