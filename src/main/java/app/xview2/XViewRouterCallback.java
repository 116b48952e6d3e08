/*
 * Adapts XView callbacks to a router CallBackListener, forwarding completion and errors to it
 * after the base class has handled them.
 */
package app.xview2;

import com.weltetia.common.XView2.event.IXViewCallBack;
import com.weltetia.common.XView2.utils.BabelXViewLog;
import com.weltetia.common.unification.router.CallBackListener;
import com.weltetia.common.unification.router.CallBackWithReturnListener;

public final class XViewRouterCallback extends IXViewCallBack {
    /**
     * This must be non-null, because both callbacks call it without a check.
     */
    public final CallBackListener listener;
    public final String routerName;

    public XViewRouterCallback(CallBackListener listener, String routerName) {
        this.listener = listener;
        this.routerName = routerName;
    }

    @Override
    public void onComplete(Object data) {
        // The completion data is forwarded only when the listener is a CallBackWithReturnListener;
        // any other listener is told of the completion without it.
        super.onComplete(data);
        if (listener instanceof CallBackWithReturnListener) {
            ((CallBackWithReturnListener) listener).onComplete(data);
        } else {
            listener.onComplete();
        }
    }

    @Override
    public void onError(int code) {
        super.onError(code);
        // Example: code 2 on router "x" logs "JDXViewRouter ---x---方法异常 code = 2" before the
        // listener receives the code.
        BabelXViewLog.e("XView", "JDXViewRouter ---" + routerName + "---方法异常 code = " + code);
        listener.onError(code);
    }
}
