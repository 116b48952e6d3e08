/*
 * Adapts the CcManager invoke callback to a DataCallback: an error becomes onFailed with a Pair of
 * code and message, and finished data is passed to onSuccess unchanged.
 */
package app.bridge;

import android.util.Pair;

import com.jd.security.tee2.CcInvokeCallback;
import com.jd.stat.common.callback.DataCallback;

public final class CcCallbackAdapter implements CcInvokeCallback {
    public final DataCallback callback;

    public CcCallbackAdapter(DataCallback dataCallback) {
        this.callback = dataCallback;
    }

    @Override
    public final void onError(int code, String message) {
        // A null callback is skipped, and any Throwable it throws is swallowed so it does not
        // reach the CcManager caller.
        try {
            DataCallback dataCallback = this.callback;
            if (dataCallback != null) {
                dataCallback.onFailed(new Pair(code, message));
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final void onFinished(byte[] data) {
        try {
            DataCallback dataCallback = this.callback;
            if (dataCallback != null) {
                dataCallback.onSuccess(data);
            }
        } catch (Throwable ignored) {
        }
    }
}
