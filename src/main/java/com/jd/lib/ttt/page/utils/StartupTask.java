/*
 * Startup Runnable that chooses its work by taskId. Id 0 initialises match utilities, 1 dispatches
 * the second-frame stage once, 2 pre-initialises location, and any other id forces a mobile config
 * update check.
 */
package com.jd.lib.ttt.page.utils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.init.AppStartUpEventDispatcher;
import com.weltetia.common.lbs.jdlocation.JDLocationSDK;

import startup.home.EventDispatcher;
import startup.home.MainFrameStartup;
import startup.home.SecondFrameTask;

/**
 * 按 taskId 分派的启动任务。
 */
public final class StartupTask implements Runnable {

    public final int taskId;

    public StartupTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0:
                TTTMatchUtils.initialize();
                break;
            // MainFrame 第二帧，仅分发一次
            case 1:
                // getAndSet returns the old flag, so only the first run with the flag false
                // dispatches; later runs do nothing.
                if (!MainFrameStartup.firstFrameDone.getAndSet(true)) {
                    AppStartUpEventDispatcher.Holder.INSTANCE.dispatch(
                            AppStartUpEventDispatcher.StartupStage.STAGE_MAINFRAME_SECOND_FRAME, null);
                    EventDispatcher.dispatch(new SecondFrameTask());
                }
                break;
            case 2:
                JDLocationSDK.preInit();
                break;
            // Ids 3 and above, and negatives, come here.
            default:
                JDMobileConfig.getInstance().forceCheckUpdate();
                break;
        }
    }
}
