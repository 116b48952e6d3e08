// Stand-in for the account sign-in SDK's success answer: a string value (for example the country
// JSON of a by-IP lookup) and, for token sign-ins, the token sign-in result.
package jd.wjlogin_sdk.model;

public class SuccessResult {
    private String strVal;
    private TokenLoginResult tokenLoginResult;

    public String getStrVal() {
        return strVal;
    }

    public void setStrVal(String strVal) {
        this.strVal = strVal;
    }

    public TokenLoginResult getTokenLoginResult() {
        return tokenLoginResult;
    }

    public void setTokenLoginResult(TokenLoginResult tokenLoginResult) {
        this.tokenLoginResult = tokenLoginResult;
    }
}
