/*
 * Stand-in for the Honor risk detection SDK: this device has no detection service, so touch detection never
 * starts and answers unsupported.
 */
package com.hihonor.android.security.riskdetect;

public final class TouchDetect {
    public void startDetect() {
    }

    public int getTouchDetectApiTag() {
        return 0;
    }

    public DetectResult getDetectResult() {
        return new DetectResult(0f, DetectResult.ERROR_UNSUPPORTED);
    }
}
