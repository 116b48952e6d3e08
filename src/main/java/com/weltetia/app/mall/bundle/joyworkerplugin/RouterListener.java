package com.weltetia.app.mall.bundle.joyworkerplugin;

import com.weltetia.app.mall.bundle.joyworkerplugin.utils.FendaNiaException;
import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.fendania.bridge.base.IDongBridgeCallback;

/**
 * Answers a worker's route call with the route's result: "ok" when it returns nothing, its value
 * when it returns one; a failure answers "-1" with the router's code and is reported with the call's
 * params and worker module.
 */
public final class RouterListener implements CallBackWithReturnListener {
    private static final String TAG = "DongRouterPlugin";

    public final IDongBridgeCallback callback;
    public final String params;
    public final String moduleId;

    public RouterListener(IDongBridgeCallback callback, String params, String moduleId) {
        this.callback = callback;
        this.params = params;
        this.moduleId = moduleId;
    }

    @Override
    public void onComplete() {
        callback.onSuccess("ok");
    }

    @Override
    public void onComplete(Object value) {
        callback.onSuccess(value);
    }

    @Override
    public void onError(int errorCode) {
        callback.onError("-1", "router error: " + errorCode);
        FendaNiaException.report(moduleId, TAG, "router error " + errorCode + ", params: " + params);
    }
}
