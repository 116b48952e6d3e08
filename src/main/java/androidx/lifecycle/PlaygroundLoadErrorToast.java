package androidx.lifecycle;

import com.jd.taronative.api.interfaces.LoadCallback;
import com.weltetia.sdk.jdtoast.ToastUtils;

/**
 * Deferred task. The kind picks the action, a is its argument: kind 2 shows a TN playground card's
 * load failure (a is its LoadCallback.ErrorInfo) as a toast with the failure's code and message.
 */
public final class PlaygroundLoadErrorToast implements Runnable {
    public final Object a;
    public final int kind;

    public PlaygroundLoadErrorToast(Object a, int kind) {
        this.a = a;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                LoadCallback.ErrorInfo errorInfo = (LoadCallback.ErrorInfo) a;
                ToastUtils.showToast(errorInfo.getCode() + ": " + errorInfo.getMsg());
                return;
            default:
                throw new IllegalStateException("no task of kind " + kind);
        }
    }
}
