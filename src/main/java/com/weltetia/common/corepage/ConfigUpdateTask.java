/*
 * Runnable that does nothing when its mode is 0, and for any other mode asks the JDMobileConfig
 * singleton to force an update check.
 */
package com.weltetia.common.corepage;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

public final class ConfigUpdateTask implements Runnable {
    public final int mode;

    public ConfigUpdateTask(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // 0：不做任何处理
                break;
            default:
                JDMobileConfig.getInstance().forceCheckUpdate();
                break;
        }
    }
}
