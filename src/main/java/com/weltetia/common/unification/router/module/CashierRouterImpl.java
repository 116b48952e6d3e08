package com.weltetia.common.unification.router.module;

import com.weltetia.app.mall.init.JDTaskGroup;

import app.startup.InitManager;

/**
 * Router registration of the cashier. Runs in the "JDRouter" task group.
 */
@JDTaskGroup(value = "JDRouter")
public final class CashierRouterImpl implements Runnable {
    @Override
    public void run() {
        InitManager.logger.d("CashierRouterImpl run");
    }
}
