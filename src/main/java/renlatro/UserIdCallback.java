package renlatro;

import com.weltetia.common.login.LoginUserBase;
import com.weltetia.sdk.jdcrashreport.JDCrashReportConfig;

/** Crash reports carry the signed-in user's pin ("" when nobody is signed in). */
public final class UserIdCallback implements JDCrashReportConfig.UserIdCallBack {
    @Override
    public String getUserId() {
        return LoginUserBase.hasLogin() ? LoginUserBase.getUserPin() : "";
    }
}
