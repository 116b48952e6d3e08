/*
 * Hands a DelayedInitRunnable built with argument 1 to GlobalIdleTaskInitializer to run on the
 * main thread.
 */
package app.startup;

import com.weltetia.app.mall.init.GlobalIdleTaskInitializer;

public final class IdleTaskRunnable implements Runnable {
    @Override
    public void run() {
        GlobalIdleTaskInitializer.runOnMainThread(
                new GlobalIdleTaskInitializer.DelayedInitRunnable(1));
    }
}
