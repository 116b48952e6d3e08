/*
 * Bridges PA invoke results to a CcInvokeCallback. A success value is passed on as its lowercase
 * hex text in UTF-8, so 255 becomes "ff", and an error code is passed on unchanged.
 */
package app.sandbox;

import com.jd.security.tee2.CcInvokeCallback;
import com.jd.security.tee.IPACallback;

import java.nio.charset.StandardCharsets;

public final class PaCallbackAdapter extends IPACallback.Stub {
    public final CcInvokeCallback callback;

    public PaCallbackAdapter(CcInvokeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int i) {
        callback.onFinished(Integer.toHexString(i).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void onError(int i) {
        callback.onError(i, "invoke pa error");
    }
}
