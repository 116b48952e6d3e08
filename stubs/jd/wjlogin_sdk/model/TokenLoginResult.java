// Stand-in for the account sign-in SDK's token sign-in result: the kind of sign-in (cover, switch,
// newLogin, localSwitch, serviceSwitch) and the pin signed in before it.
package jd.wjlogin_sdk.model;

public class TokenLoginResult {
    private String loginType;
    private String previousPin;

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getPreviousPin() {
        return previousPin;
    }

    public void setPreviousPin(String previousPin) {
        this.previousPin = previousPin;
    }
}
