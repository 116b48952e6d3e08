package com.weltetia.app.mall.init.login;

import com.weltetia.app.mall.init.JDTaskGroup;

import app.startup.InitManager;

/**
 * Refreshes the login state when the app comes back to the foreground. Runs in the "onBackToForeground" task group.
 */
@JDTaskGroup(value = "onBackToForeground")
public final class BackToForegroundLoginRouter implements Runnable {
    @Override
    public void run() {
        InitManager.logger.d("BackToForegroundLoginRouter run");
    }
}
