/*
 * Runnable that runs one startup job chosen by the int given at construction: 0 runs
 * StatCore.runTask, 1 runs the common preload, and any other value collects base info.
 */
package com.jd.stat;

import com.weltetia.common.web.ui.CommonPreloadHelper;
import com.weltetia.sdk.baseinfo.BaseInfo;

public final class InitTask implements Runnable {

    public final int kind;

    public InitTask(int type) {
        this.kind = type;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                StatCore.runTask();
                break;
            case 1:
                CommonPreloadHelper.preload();
                break;
            // Every value other than 0 or 1, negatives included, lands here.
            default:
                BaseInfo.collectInfo();
                break;
        }
    }
}
