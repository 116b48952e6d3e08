/*
 * Stand-in for the web core's embedded-widget API: a widget that draws into a surface the core gives it.
 */
package com.weltetia.web.sdk.external.plugin;

import android.view.MotionEvent;
import android.view.Surface;

import com.weltetia.web.sdk.external.interfaces.IVelleVanModule;

public abstract class VelleVanSurfaceModule implements IVelleVanModule {
    public abstract void onVisibilityChanged(boolean isVisible);

    public abstract void onSurfaceCreated(Surface surface);

    public abstract void onSizeChanged(int width, int height);

    public abstract void onSurfaceDestroyed(Surface surface);

    public abstract boolean onTouchEvent(MotionEvent event);
}
