package com.zenvevik.library;

/**
 * Run on the script thread once the page's surface has started: tells the container's native side
 * the page is ready.
 */
public final class SurfaceStartedTask implements Runnable {
    public final TaroPageContainerImpl container;

    public SurfaceStartedTask(TaroPageContainerImpl container) {
        this.container = container;
    }

    @Override
    public final void run() {
        TaroPageContainerImpl.callReady(container);
    }
}
