/*
 * Passes router results from the app's router listener to the security SDK's JDRouterCallback
 * unchanged; each method does nothing when no callback was given.
 */
package app.bridge;

import com.jd.stat.common.callback.JDRouterCallback;
import com.weltetia.common.unification.router.CallBackWithReturnListener;

/**
 * JDRouter 回调适配器。
 */
public final class RouterCallbackAdapter implements CallBackWithReturnListener {

    public final JDRouterCallback callback;

    public RouterCallbackAdapter(JDRouterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode) {
        if (callback != null) {
            callback.onError(errorCode);
        }
    }

    @Override
    public void onComplete() {
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * The result object is forwarded as is, without conversion.
     */
    @Override
    public void onComplete(Object obj) {
        if (callback != null) {
            callback.onComplete(obj);
        }
    }
}
