package com.weltetia.app.mall.init.message;

import com.weltetia.app.mall.init.JDTaskGroup;
import com.weltetia.common.unification.router.config.JDRouterConfig;

import app.startup.InitManager;

/**
 * Router registration of the message module (JDMessageCenterModule). Runs in the "JDRouter" task group.
 */
@JDTaskGroup(value = "JDRouter")
public final class MessageRouterInit implements Runnable {
    @Override
    public void run() {
        InitManager.logger.d("MessageRouterInit run");
        JDRouterConfig.register("JDMessageCenterModule", "com.weltetia.app.mall.init.message.JDMessageCenterModule");
    }
}
