// Stand-in for the web sign-in SDK's local error answer: the request could not be made; its code
// and message.
package jd.wjweblogin.model;

public class WJErrorResult {
    private final int errorCode;
    private final String errorMsg;

    public WJErrorResult(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
