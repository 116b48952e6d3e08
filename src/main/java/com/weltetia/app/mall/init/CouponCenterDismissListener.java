package com.weltetia.app.mall.init;

import app.startup.InitManager;

import com.weltetia.jdsdk.JdSdk;

/** The idle bundle step (GlobalIdleTaskInitializer.bundleTask): starts the bundle prefetch task. */
public final class CouponCenterDismissListener implements GlobalIdleTaskInitializer.Task {
    @Override
    public void init() {
        InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "PersonalBundlePreFetch");
    }
}
