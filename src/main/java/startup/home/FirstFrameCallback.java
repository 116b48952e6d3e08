/*
 * Runs when the home net frame is ready. If the net-frame path is enabled it starts idle
 * initialization; the first callback in the process also dispatches the second-frame stage and
 * queues SecondFrameTask.
 */
package startup.home;

import com.jd.jdlite.home.utils.HomeNetFrameUtil;
import com.weltetia.app.mall.init.AppStartUpEventDispatcher;

public final class FirstFrameCallback implements HomeNetFrameUtil.IFrameListener {

    public final MainFrameStartup owner;
    public final boolean useNetFrame;

    public FirstFrameCallback(MainFrameStartup owner, boolean useNetFrame) {
        this.owner = owner;
        this.useNetFrame = useNetFrame;
    }

    @Override
    public void onFrame() {
        if (useNetFrame) {
            owner.runAfterDrawIdle();
        }

        // firstFrameDone is static, so this block runs once per process even across startup
        // instances.
        if (!MainFrameStartup.firstFrameDone.getAndSet(true)) {
            AppStartUpEventDispatcher.Holder.INSTANCE.dispatch(AppStartUpEventDispatcher.StartupStage.STAGE_MAINFRAME_SECOND_FRAME, null);
            EventDispatcher.dispatch(new SecondFrameTask());
        }
    }

}
