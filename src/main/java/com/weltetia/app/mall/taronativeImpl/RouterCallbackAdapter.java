/*
 * Adapts the taro-native router listener to the app's router callback, funnelling every outcome,
 * errors included, into the listener's single onComplete; a null listener makes each call a no-op.
 */
package com.weltetia.app.mall.taronativeImpl;

import com.jd.taronative.api.interfaces.ITNAppRouter;
import com.weltetia.common.unification.router.CallBackWithReturnListener;

import org.json.JSONObject;

public final class RouterCallbackAdapter implements CallBackWithReturnListener {
    public final ITNAppRouter.IRouterCallBackListener listener;

    public RouterCallbackAdapter(ITNAppRouter.IRouterCallBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(Object result) {
        if (listener != null) {
            listener.onComplete(result);
        }
    }

    @Override
    public void onComplete() {
        if (listener != null) {
            // A completion without a result is reported as an empty JSONObject, so the listener
            // always receives a value.
            listener.onComplete(new JSONObject());
        }
    }

    @Override
    public void onError(int param) {
        if (listener != null) {
            // The error code itself becomes the completion result, e.g. onError(3) calls
            // onComplete(3).
            listener.onComplete(param);
        }
    }
}
