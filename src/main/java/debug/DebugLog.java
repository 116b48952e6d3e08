/*
 * Passes a message to taskLog and, when the SDK reports a debug build, also shows it as a toast;
 * null messages are dropped.
 */
package debug;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.jdtoast.ToastUtils;

public final class DebugLog {

    /**
     * 记录日志，调试包中同时弹出 Toast
     */
    static final void showDebugToast(final String msg) {
        if (null != msg) {
            taskLog(msg);
            if (JdSdk.getInstance().getBuildConfigDebug()) {
                ToastUtils.showToast(JdSdk.getInstance().getApplication(), msg);
            }
        }
    }

    public static final void taskLog(String msg) {
    }

}
