/*
 * Delays an OwnerRegistry visibility report until a view is about to draw. It then passes the
 * stored target and dispatcher to commitVisible.
 */
package com.weltetia.common.XView2.v3.context;

import android.view.View;
import android.view.ViewTreeObserver;

import com.weltetia.common.XView2.v3.dispatcher.XViewDispatcher;

// Unregisters itself on the first pre-draw and then reports the target as visible.
public final class ViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final View view;

    public final Object target;

    public final XViewDispatcher dispatcher;

    public ViewPreDrawListener(View view, Object target, XViewDispatcher dispatcher) {
        this.view = view;
        this.target = target;
        this.dispatcher = dispatcher;
    }

    @Override
    public final boolean onPreDraw() {
        // The observer is fetched again here because an earlier one may have died. Removing a
        // listener from a dead observer throws IllegalStateException, which the isAlive check
        // avoids.
        ViewTreeObserver vto = this.view.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.removeOnPreDrawListener(this);
        }
        OwnerRegistry.commitVisible(target, this.dispatcher);
        // Returning true lets the pending frame draw as usual.
        return true;
    }
}
