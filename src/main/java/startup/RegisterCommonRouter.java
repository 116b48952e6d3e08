package startup;

import com.weltetia.app.mall.init.JDTaskGroup;

import app.startup.InitManager;

/**
 * Router registration of the common modules. Runs in the "JDRouter" task group.
 */
@JDTaskGroup(value = "JDRouter")
public final class RegisterCommonRouter implements Runnable {
    @Override
    public void run() {
        InitManager.logger.d("RegisterCommonRouter run");
    }
}
