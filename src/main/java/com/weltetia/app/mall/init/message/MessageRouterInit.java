package com.weltetia.app.mall.init.message;

import com.weltetia.app.mall.init.JDTaskGroup;

import app.startup.InitManager;

/**
 * Router registration of the message module. Runs in the "JDRouter" task group.
 */
@JDTaskGroup(value = "JDRouter")
public final class MessageRouterInit implements Runnable {
    @Override
    public void run() {
        InitManager.logger.d("MessageRouterInit run");
    }
}
