package app.json;

import com.jd.sec.LogoManager;
import com.jd.stat.security.WSKeyHelper;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.jdsdk.JdSdk;

/** Hands the security module the signed-in user's key (A2); "" when nobody is signed in. */
public final class WsKeyHelperImpl implements WSKeyHelper {
    public String getWsKey() {
        if (!LoginUserBase.hasLogin()) {
            return "";
        }
        String a2 = UserUtil.getWJLoginHelper().getA2();
        return a2 != null ? a2 : "";
    }

    /** The signed-in user's pin; "" when nobody is signed in. */
    @Override
    public String getPin() {
        return LoginUserBase.getUserPin();
    }

    /** The device id (eid) the fingerprint SDK issued. */
    @Override
    public String getEid() {
        return LogoManager.getInstance(JdSdk.getInstance().getApplication()).getLogo();
    }
}
