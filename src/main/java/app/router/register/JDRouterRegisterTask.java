/*
 * Registers two router module names, each with its class name, in the router config when the task
 * group runs.
 */
package app.router.register;

import com.weltetia.app.mall.init.JDTaskGroup;
import com.weltetia.common.unification.router.config.JDRouterConfig;

@JDTaskGroup(value = "JDRouter")
public final class JDRouterRegisterTask implements Runnable {
    @Override
    public void run() {
        JDRouterConfig.register("JDUnionModule", "com.weltetia.routerModule.JDUnionModule");
        JDRouterConfig.register("JDShareModule", "com.weltetia.routerModule.JDShareModule");

    }
}
