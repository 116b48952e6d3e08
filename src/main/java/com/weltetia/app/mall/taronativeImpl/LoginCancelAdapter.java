/*
 * Adapts the taro-native login callback to the app's ICancelLogin, forwarding success and cancel
 * messages unchanged to the wrapped callback.
 */
package com.weltetia.app.mall.taronativeImpl;

import com.jd.taronative.api.interfaces.ITNAppRouter;
import com.weltetia.common.login.ICancelLogin;

public final class LoginCancelAdapter implements ICancelLogin {
    public final ITNAppRouter.ICancelLogin login;

    public LoginCancelAdapter(ITNAppRouter.ICancelLogin login) {
        this.login = login;
    }

    @Override
    public void onSuccess(String msg) {
        // A null wrapped callback turns both events into no-ops rather than failing.
        if (login != null) {
            login.onSuccess(msg);
        }
    }

    @Override
    public void onCancel(String msg) {
        if (login != null) {
            login.onCancel(msg);
        }
    }
}
