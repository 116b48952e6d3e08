package app.json;

import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.utils.UserUtil;

/** Hands the security module the signed-in user's key (A2); "" when nobody is signed in. */
public final class WsKeyHelperImpl {
    public String getWsKey() {
        if (!LoginUserBase.hasLogin()) {
            return "";
        }
        String a2 = UserUtil.getWJLoginHelper().getA2();
        return a2 != null ? a2 : "";
    }
}
