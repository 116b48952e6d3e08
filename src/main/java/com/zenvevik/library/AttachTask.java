package com.zenvevik.library;

/**
 * Run on the script thread once the page's root view is in place: attaches the container's
 * native side to it.
 */
public final class AttachTask implements Runnable {
    public final TaroPageContainerImpl container;

    public AttachTask(TaroPageContainerImpl container) {
        this.container = container;
    }

    @Override
    public final void run() {
        TaroPageContainerImpl.callAttach(container);
    }
}
