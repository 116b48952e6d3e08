/*
 * Surface module base whose visibility, surface, size, touch and destroy callbacks are final
 * no-ops, so subclasses cannot react to them.
 */
package web.plugin;

import android.view.MotionEvent;
import android.view.Surface;

import com.weltetia.web.sdk.external.interfaces.IVelleVanCaller;
import com.weltetia.web.sdk.external.plugin.VelleVanSurfaceModule;

public abstract class DongSurfacePlugin extends VelleVanSurfaceModule {
    public IVelleVanCaller pluginCaller;

    @Override
    public final void onVisibilityChanged(boolean isVisible) {}

    @Override
    public final void onSurfaceCreated(Surface surface) {}

    @Override
    public final void onSizeChanged(int width, int height) {}

    @Override
    public final void onSurfaceDestroyed(Surface surface) {}

    @Override
    public final void onDestroy() {}

    /**
     * Returning false leaves every touch to other handlers.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}
