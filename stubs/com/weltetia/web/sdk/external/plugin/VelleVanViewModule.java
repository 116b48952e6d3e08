/*
 * Stand-in for the web core's embedded-widget API: a widget that shows a native view in the page.
 */
package com.weltetia.web.sdk.external.plugin;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.weltetia.web.sdk.external.interfaces.IVelleVanModule;

public abstract class VelleVanViewModule implements IVelleVanModule {
    public abstract void onVisibilityChanged(boolean isVisible);

    public abstract void onSizeChanged(int width, int height);

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract void onViewDestroyed();

    /** The native view to show, or null for none. */
    public abstract View onViewCreated(Context context);

    public abstract void onViewShow();
}
