// Stand-in for the risk-handling SDK's success delivery: tells the handler's listener that the
// disposal passed.
package com.weltetia.app.mall.bundle.jdrhsdk.handle;

import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleData;

public final class SuccessCallbackTask implements Runnable {
    private final BaseRiskHandler handler;

    public SuccessCallbackTask(BaseRiskHandler handler, String data) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.listener != null) {
            handler.listener.onHandleSuccess(new RallaViaHandleData());
        }
    }
}
