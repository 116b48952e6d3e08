package com.weltetia.app.mall.taronativeImpl;

import com.jd.taronative.api.interfaces.ITNAppRouter;
import com.weltetia.common.login.ICancelLogin;

/**
 * Forwards login success and cancel to the TaroNative callback. A null callback turns both into
 * no-ops.
 */
public final class LoginCancelAdapter implements ICancelLogin {
    public final ITNAppRouter.ICancelLogin login;

    public LoginCancelAdapter(ITNAppRouter.ICancelLogin login) {
        this.login = login;
    }

    @Override
    public void onSuccess(String s) {
        if (login != null) {
            login.onSuccess(s);
        }
    }

    @Override
    public void onCancel(String s) {
        if (login != null) {
            login.onCancel(s);
        }
    }
}
