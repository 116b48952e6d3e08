package homeload;

import com.weltetia.app.mall.init.AppStartUpEventDispatcher;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lifecycle state of the home tab: whether the home page may render from network data, and the
 * leave-home stage when it is paused.
 */
public final class HomeLifecycleHelper {

    /**
     * True while the home page renders from network data; cleared by a failed or switched-off
     * network render.
     */
    public static final AtomicBoolean netRenderFlag = new AtomicBoolean(true);

    public static void resetNetRender() {
        netRenderFlag.set(false);
    }

    public static void onHomePaused() {
        AppStartUpEventDispatcher.Holder.INSTANCE.dispatch(AppStartUpEventDispatcher.StartupStage.STAGE_HOME_LEAVE, null);
    }
}
