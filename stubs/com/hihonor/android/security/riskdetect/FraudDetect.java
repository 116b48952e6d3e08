/*
 * Stand-in for the Honor risk detection SDK: this device has no detection service, so fraud detection
 * answers unsupported with no result info.
 */
package com.hihonor.android.security.riskdetect;

public final class FraudDetect {
    private final AuthRequest request;

    public FraudDetect(AuthRequest request) {
        this.request = request;
    }

    public int getFraudDetectApiTag() {
        return 0;
    }

    public FraudRiskResult getDetectResult() {
        return new FraudRiskResult(DetectResult.ERROR_UNSUPPORTED, "");
    }

    public static final class FraudRiskResult {
        private final int errorCode;
        private final String resultInfo;

        public FraudRiskResult(int errorCode, String resultInfo) {
            this.errorCode = errorCode;
            this.resultInfo = resultInfo;
        }

        public int getErrorCode() {
            return errorCode;
        }

        /** The signed result, parts joined by dots; empty when there is none. */
        public String getResultInfo() {
            return resultInfo;
        }
    }
}
