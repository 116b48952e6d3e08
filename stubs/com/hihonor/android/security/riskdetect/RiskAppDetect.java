/*
 * Stand-in for the Honor risk detection SDK: this device has no detection service, so every detection
 * answers unsupported.
 */
package com.hihonor.android.security.riskdetect;

public final class RiskAppDetect {
    public int getRiskAppDetectApiTag() {
        return 0;
    }

    public DetectResult getDetectResult() {
        return new DetectResult(0f, DetectResult.ERROR_UNSUPPORTED);
    }
}
