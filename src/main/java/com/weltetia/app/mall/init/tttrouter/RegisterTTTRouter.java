package com.weltetia.app.mall.init.tttrouter;

import com.weltetia.app.mall.init.JDTaskGroup;

import app.startup.InitManager;

/**
 * Router registration of the TTT pages. Runs in the "JDRouter" task group.
 */
@JDTaskGroup(value = "JDRouter")
public final class RegisterTTTRouter implements Runnable {
    @Override
    public void run() {
        InitManager.logger.d("RegisterTTTRouter run");
    }
}
