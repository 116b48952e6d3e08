package com.weltetia.common.lbs.Router;

import com.weltetia.app.mall.init.JDTaskGroup;

import app.startup.InitManager;

/**
 * Router registration of the location module. Runs in the "JDRouter" task group.
 */
@JDTaskGroup(value = "JDRouter")
public final class RegisterLBSRouter implements Runnable {
    @Override
    public void run() {
        InitManager.logger.d("RegisterLBSRouter run");
    }
}
