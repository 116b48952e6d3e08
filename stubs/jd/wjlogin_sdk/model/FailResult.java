// Stand-in for the account sign-in SDK's failure answer: the server refused the request; its reply
// code and message.
package jd.wjlogin_sdk.model;

public class FailResult {
    private final byte replyCode;
    private final String message;

    public FailResult(byte replyCode, String message) {
        this.replyCode = replyCode;
        this.message = message;
    }

    public byte getReplyCode() {
        return replyCode;
    }

    public String getMessage() {
        return message;
    }
}
