/*
 * Task run after the configured second-frame delay; it dispatches the delayed second-frame startup
 * stage.
 */
package startup.home;

import com.weltetia.app.mall.init.AppStartUpEventDispatcher;

public final class DelayedSecondFrameTask extends Task2 {

    /**
     * 延时后投递二屏延时阶段事件
     */
    @Override
    public void runTask() {

        AppStartUpEventDispatcher.Holder.INSTANCE.dispatch(AppStartUpEventDispatcher.StartupStage.STAGE_MAINFRAME_SECOND_FRAME_WITH_DELAY, null);
    }

}
