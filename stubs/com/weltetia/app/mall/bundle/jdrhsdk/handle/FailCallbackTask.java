// Stand-in for the risk-handling SDK's failure delivery: tells the handler's listener that the
// disposal failed with the code and message.
package com.weltetia.app.mall.bundle.jdrhsdk.handle;

import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleError;

public final class FailCallbackTask implements Runnable {
    private final BaseRiskHandler handler;
    private final int code;
    private final String msg;

    public FailCallbackTask(BaseRiskHandler handler, int code, String msg) {
        this.handler = handler;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        if (handler.listener != null) {
            RallaViaHandleError error = new RallaViaHandleError();
            error.setCode(code);
            error.setMsg(msg);
            handler.listener.onHandleFail(error);
        }
    }
}
