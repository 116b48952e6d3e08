/*
 * Runnable in the "InitAfterMobileConfig" task group that, only in the main process, asks
 * LTManager to fix the recorded launch start time.
 */
package app.startup;

import com.weltetia.app.mall.home.launchtime.LTManager;
import com.weltetia.app.mall.init.JDTaskGroup;
import com.weltetia.sdk.baseinfo.BaseInfo;

@JDTaskGroup("InitAfterMobileConfig")
public final class LaunchTimeFixTask implements Runnable {

    @Override
    public void run() {
        if (BaseInfo.isMainProcess()) {
            LTManager.getInstance().fixLaunchStartTime();
        }
    }
}
