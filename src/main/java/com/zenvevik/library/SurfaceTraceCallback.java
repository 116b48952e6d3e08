package com.zenvevik.library;

/**
 * Registered for a page's trace when the surface check is on (the root view is made before the surface): it tells the container's load callback the page has
 * loaded once the trace is committed, as {@link RootViewTraceCallback} does.
 */
public final class SurfaceTraceCallback extends RootViewTraceCallback {

    public SurfaceTraceCallback(TaroPageContainerImpl container) {
        super(container);
    }
}
