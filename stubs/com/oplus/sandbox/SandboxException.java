// Stand-in for the OPPO privacy sandbox SDK's load error: a code and a message.
package com.oplus.sandbox;

public final class SandboxException extends Exception {
    private final int errorCode;
    private final String errorMessage;

    public SandboxException(int errorCode, String errorMessage) {
        super(errorMessage);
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
