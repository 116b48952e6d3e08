package com.weltetia.common.login;

import com.weltetia.app.mall.init.JDTaskGroup;

import app.startup.InitManager;

/**
 * Router registration of the login module. Runs in the "JDRouter" task group.
 */
@JDTaskGroup(value = "JDRouter")
public final class LoginRouterSetting implements Runnable {
    @Override
    public void run() {
        InitManager.logger.d("LoginRouterSetting run");
    }
}
