package events;

import com.jd.skin.lib.JDSkinSDK;
import com.weltetia.common.login.LoginEvent;
import com.weltetia.common.login.LoginUserBase;

/** The application's own bus subscriber: after a login event the skin learns whether a user is signed in. */
public final class AppEventReceiver {
    public static final class Holder {
        public static final AppEventReceiver INSTANCE = new AppEventReceiver();
    }

    private AppEventReceiver() {
    }

    public void onEventMainThread(LoginEvent event) {
        JDSkinSDK.getInstance().setLoginState(LoginUserBase.hasLogin());
    }
}
