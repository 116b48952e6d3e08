/*
 * Adapts ILogin to ILoginCallBack by forwarding onSuccess and its token to the wrapped callback,
 * and does nothing when that callback is null.
 */
package app.aura.config;

import com.weltetia.common.login.ILogin;
import com.weltetia.sdk.platform.lib.openapi.login.ILoginCallBack;

public final class LoginCallbackAdapter implements ILogin {
    public final ILoginCallBack callback;

    public LoginCallbackAdapter( ILoginCallBack back) {
        callback = back;
    }


    @Override
    public final void onSuccess(String token) {
        // Reads the field into a local so the null check and the call use the same reference.
        ILoginCallBack callback = this.callback;
        if (callback != null) {
            callback.onSuccess(token);
        }
    }
}
