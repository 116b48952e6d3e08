package com.weltetia.common.unification.router.module;

import com.weltetia.app.mall.init.JDTaskGroup;

import app.startup.InitManager;

/**
 * Router registration of the orders. Runs in the "JDRouter" task group.
 */
@JDTaskGroup(value = "JDRouter")
public final class RegisterOrderRouter implements Runnable {
    @Override
    public void run() {
        InitManager.logger.d("RegisterOrderRouter run");
    }
}
