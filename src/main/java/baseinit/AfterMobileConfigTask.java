package baseinit;

import com.weltetia.app.mall.init.JDTaskGroup;

import app.startup.InitManager;

/**
 * Runs after the remote config store is ready. Runs in the "InitAfterMobileConfig" task group.
 */
@JDTaskGroup(value = "InitAfterMobileConfig")
public final class AfterMobileConfigTask implements Runnable {
    @Override
    public void run() {
        InitManager.logger.d("AfterMobileConfigTask run");
    }
}
