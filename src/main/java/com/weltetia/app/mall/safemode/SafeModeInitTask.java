/*
 * Idle-time startup task that hands its work to the SafeModeManager it was built with by calling
 * that manager's idle initializer.
 */
package com.weltetia.app.mall.safemode;

import com.weltetia.app.mall.init.GlobalIdleTaskInitializer;

public final class SafeModeInitTask implements GlobalIdleTaskInitializer.Task {
    public final SafeModeManager owner;

    public SafeModeInitTask(SafeModeManager owner) {
        this.owner = owner;
    }

    @Override // com.weltetia.app.mall.init.GlobalIdleTaskInitializer.Task
    public final void init() {
        owner.onIdleInit();
    }
}
