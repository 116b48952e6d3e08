/*
 * Defers either a cache-point mark or an LBS report, and kind decides how the three untyped fields
 * are cast.
 */
package com.weltetia.app.mall.bundle.taromodule.module;

import com.weltetia.common.lbs.report.LBSReportManager;
import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

public final class LbsReportTask implements Runnable {
    public final Object receiver;
    public final Object promise;
    public final Object args;
    public final int kind;

    /**
     * For any kind other than 0, promise and args must both be Strings, since they are passed to
     * sendReport.
     */
    public LbsReportTask(Object receiver, Object promise, Object args, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.promise = promise;
        this.args = args;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                TaroMap.ReadableMap readableMap = (TaroMap.ReadableMap) this.args;
                ((TaroJDDRAModuleImpl) this.receiver).markCachePoint(readableMap, (TaroPromise) this.promise);
                return;
            default:
                LBSReportManager.sendReport((LBSReportManager) this.receiver, (String) this.promise, (String) this.args);
        }
    }
}
