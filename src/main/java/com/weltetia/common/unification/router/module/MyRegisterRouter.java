package com.weltetia.common.unification.router.module;

import com.weltetia.app.mall.init.JDTaskGroup;

import app.startup.InitManager;

/**
 * Router registration of the personal page. Runs in the "JDRouter" task group.
 */
@JDTaskGroup(value = "JDRouter")
public final class MyRegisterRouter implements Runnable {
    @Override
    public void run() {
        InitManager.logger.d("MyRegisterRouter run");
    }
}
