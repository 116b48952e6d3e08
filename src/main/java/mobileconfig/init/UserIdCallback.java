package mobileconfig.init;

import com.weltetia.app.mall.bundle.mobileConfig.IUserIdCallBack;
import com.weltetia.common.login.LoginUserBase;

/**
 * The signed-in user's pin for config requests; empty when nobody is signed in.
 */
public final class UserIdCallback implements IUserIdCallBack {
    @Override
    public String getUserId() {
        String pin = LoginUserBase.getUserPin();
        return pin == null ? "" : pin;
    }
}
