// Stand-in for the web sign-in SDK's failure answer: the server refused the request; its code and
// message.
package jd.wjweblogin.model;

public class WJFailResult {
    private final int errorCode;
    private final String errorMessage;

    public WJFailResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
