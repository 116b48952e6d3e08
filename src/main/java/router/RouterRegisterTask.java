package router;

import com.weltetia.app.mall.init.JDTaskGroup;

import app.startup.InitManager;

/**
 * Router registration of the app's own modules. Runs in the "JDRouter" task group.
 */
@JDTaskGroup(value = "JDRouter")
public final class RouterRegisterTask implements Runnable {
    @Override
    public void run() {
        InitManager.logger.d("RouterRegisterTask run");
    }
}
