/*
 * Stand-in for the Honor risk detection SDK: the result of one detection.
 */
package com.hihonor.android.security.riskdetect;

public final class DetectResult {
    /** The error code of a device without the detection service. */
    public static final int ERROR_UNSUPPORTED = -1;

    private final float result;
    private final int errorCode;

    public DetectResult(float result, int errorCode) {
        this.result = result;
        this.errorCode = errorCode;
    }

    public float getResult() {
        return result;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
