/*
 * Runnable that picks a native-library preload by type: 0 runs TaroInitializer.runPreloadSo, and
 * any other value runs TaroSoPreloadController.preload.
 */
package com.weltetia.app.mall.bundle.taromodule;

import preload.TaroSoPreloadController;

public final class SoPreloadTask implements Runnable {
    public final int type;

    public SoPreloadTask(int type) {
        this.type = type;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                TaroInitializer.runPreloadSo();
                return;
            default:
                TaroSoPreloadController.preload();
                return;
        }
    }
}
