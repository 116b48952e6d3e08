package com.jd.lib.productdetail.core.register;

import com.weltetia.app.mall.init.JDTaskGroup;

import app.startup.InitManager;

/**
 * Router registration of the product detail's style components. Runs in the "JDRouter" task group.
 */
@JDTaskGroup(value = "JDRouter")
public final class JDPdStyleComponentRegister implements Runnable {
    @Override
    public void run() {
        InitManager.logger.d("JDPdStyleComponentRegister run");
    }
}
