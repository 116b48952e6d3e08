package com.zenvevik.library;

import android.view.View;

/**
 * Dispatches the page container's pending script work once its root view is attached.
 */
public final class RootViewAttachListener implements View.OnAttachStateChangeListener {
    public final TaroPageContainerImpl container;

    public RootViewAttachListener(TaroPageContainerImpl container) {
        this.container = container;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        container.dispatchJsTask();
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
    }
}
