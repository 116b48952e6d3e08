/*
 * Wraps the vendor risk-detection services (device health, risky apps, touch and fraud) and turns
 * each result into a short delimited report string. The constructor reads the vendor magic SDK
 * level. When that level is at least 0x23, it creates the shared static device-health and risk-app
 * detectors and this instance's touch detector, and starts the touch detector at once. Each report
 * method returns an empty string when its detector was never created, and writes -1 for an API tag
 * whose read throws. The touch report swaps in a fresh detector after an error result, so later
 * calls read from the new instance.
 */
package evsaro;

import android.text.TextUtils;

import com.hihonor.android.os.Build;
import com.hihonor.android.security.riskdetect.AuthRequest;
import com.hihonor.android.security.riskdetect.DeviceHealthDetect;
import com.hihonor.android.security.riskdetect.FraudDetect;
import com.hihonor.android.security.riskdetect.RiskAppDetect;
import com.hihonor.android.security.riskdetect.TouchDetect;
import com.jd.security.tee2.CodecUtils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;

public final class DetectorSet {

    /**
     * Per-instance detector; null when the SDK level is too low or creation failed, and replaced
     * by touchReport after a negative error code.
     */
    public TouchDetect touchDetect;
    /**
     * Static and shared by all instances; every construction on a new-enough SDK overwrites it, so
     * the last constructed instance's detector is the one in use.
     */
    public static DeviceHealthDetect deviceHealthDetect;
    public static RiskAppDetect riskAppDetect;

    public DetectorSet() {
        this.touchDetect = null;
        // Reading the SDK level or creating a detector may throw an Error as well as an Exception.
        // Both are swallowed, so construction never fails and any field not yet assigned stays as
        // it was.
        try {
            var magicSdk = Build.VERSION.MAGIC_SDK_INT;

            if (magicSdk >= 0x23) {
                DetectorSet.deviceHealthDetect = new DeviceHealthDetect();
                DetectorSet.riskAppDetect = new RiskAppDetect();
                this.touchDetect = new TouchDetect();
            }
        } catch (Exception | java.lang.Error e) {
            e.getMessage();
        }
        // Detection starts only when the touch detector was actually created.
        var t = this.touchDetect;
        if (t != null) {
            t.startDetect();
        }
    }

    /**
     * Joins as tag:result:errorCode; for example, formatResult(0.5f, 3, 0) gives "3:0.5:0".
     */
    public static String formatResult(float result, int apiTag, int errorCode) {
        return apiTag + ":" + result + ":" + errorCode;
    }

    /**
     * Builds "tag<d>errorCode<d>payload", where d is ":" when boolFlag is set and "#" otherwise.
     * For example, with tag 2, error 0 and a payload of
     * {"result":1,"detail":{"isSuspiciousSMS":true}}, the compact form is "2:0:1:010000". Without
     * a usable payload, the string ends with the delimiter, as in "2:0:".
     */
    public static String buildFraudReport(FraudDetect detect, boolean boolFlag) {
        String delimiter = boolFlag ? ":" : "#";
        StringBuilder sb = new StringBuilder();

        // API tag, -1 when it cannot be read
        int apiTag;
        try {
            apiTag = detect.getFraudDetectApiTag();
        } catch (Exception | Error e) {
            e.getMessage();
            apiTag = -1;
        }
        sb.append(apiTag);
        sb.append(delimiter);

        // Error code of the detection result
        FraudDetect.FraudRiskResult result = detect.getDetectResult();
        sb.append(result.getErrorCode());
        sb.append(delimiter);

        // Result info is split on dots; the second part is a Base64url-encoded payload
        String resultInfo = result.getResultInfo();
        String[] parts = resultInfo.split("\\.");

        // Needs at least one dot: "a.b.c" gives the payload "b". java.util.Base64 only exists from
        // API level 26 (O), hence the SDK check.
        if (parts.length >= 2) {
            String payload = parts[1];
            boolean isEmpty = TextUtils.isEmpty(payload);
            if (!isEmpty && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Base64 decode
                byte[] bytes = payload.getBytes(StandardCharsets.UTF_8);
                // Padding is optional for this decoder. Malformed input throws
                // IllegalArgumentException, which escapes to the caller.
                byte[] decodedBytes = Base64.getUrlDecoder().decode(bytes);

                // Uses the platform default charset, which is UTF-8 on Android.
                String decodedJsonStr = new String(decodedBytes);
                boolean compact = boolFlag;

                if (compact) {
                    // Compact form: result code, then a 0/1 digit per detail key
                    StringBuilder compactBuilder = new StringBuilder();
                    // A missing or mistyped "result" or "detail" stops the builder partway, and
                    // whatever was already appended is still used. For example, a payload with
                    // only a result of 1 yields "1:".
                    try {
                        JSONObject jsonObj = new JSONObject(decodedJsonStr);
                        int resultCode = jsonObj.getInt("result");
                        compactBuilder.append(resultCode);
                        compactBuilder.append(":");

                        JSONObject detail = jsonObj.getJSONObject("detail");
                        // Each digit is the boolean value of the key in the detail object, and is
                        // 0 when the key is missing or false.
                        boolean flag = detail.optBoolean("isSuspiciousCalling");
                        compactBuilder.append(flag ? 1 : 0);

                        flag = detail.optBoolean("isSuspiciousSMS");
                        compactBuilder.append(flag ? 1 : 0);

                        flag = detail.optBoolean("hasInstallFraudApp");
                        compactBuilder.append(flag ? 1 : 0);

                        flag = detail.optBoolean("hasInstallMeetingApp");
                        compactBuilder.append(flag ? 1 : 0);

                        flag = detail.optBoolean("hasScreenSharing");
                        compactBuilder.append(flag ? 1 : 0);

                        flag = detail.optBoolean("isCfContacts");
                        compactBuilder.append(flag ? 1 : 0);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    sb.append(compactBuilder.toString());
                } else {
                    // Full form: the decoded payload as is
                    sb.append(decodedJsonStr);
                }
            }
        }

        return sb.toString();
    }

    /**
     * Returns an empty string when no detector exists; otherwise returns tag:result:errorCode.
     * Errors from getDetectResult are not caught here.
     */
    public static String deviceHealthReport() {
        String result = "";
        var detect = DetectorSet.deviceHealthDetect;
        if (detect == null) {
            return result;
        }

        int apiTag = -1;
        try {
            apiTag = detect.getDeviceHealthDetectApiTag();
        } catch (Exception | Error e) {
            e.getMessage();
        }

        var detectResult = detect.getDetectResult();
        return DetectorSet.formatResult(detectResult.getResult(), apiTag, detectResult.getErrorCode());
    }

    /**
     * Unlike the other reports, this one builds a new FraudDetect on every call, with an
     * AuthRequest that carries a fresh random nonce. Any failure, including a Throwable while
     * reading the SDK level, yields an empty string.
     */
    public static String fraudReport(boolean flag) {
        String result = "";

        int sdkVersion;
        try {
            sdkVersion = Build.VERSION.MAGIC_SDK_INT;
        } catch (Throwable e) {
            return result;
        }

        if (sdkVersion < 0x24) {
            return result;
        }

        try {

            var authRequest = new AuthRequest();
            authRequest.setNonce(CodecUtils.randomHex(0x18));

            var detect = new FraudDetect(authRequest);

            result = DetectorSet.buildFraudReport(detect, flag);
        } catch (Exception | java.lang.Error e) {
            e.getMessage();
        }

        return result;
    }

    /**
     * Follows the same pattern as deviceHealthReport, but uses the shared risk-app detector.
     */
    public static String riskAppReport() {
        String result = "";
        var detect = DetectorSet.riskAppDetect;
        if (detect == null) {
            return result;
        }

        int apiTag = -1;
        try {
            apiTag = detect.getRiskAppDetectApiTag();
        } catch (Exception | Error e) {
            e.getMessage();
        }

        var detectResult = detect.getDetectResult();
        return DetectorSet.formatResult(detectResult.getResult(), apiTag, detectResult.getErrorCode());
    }

    /**
     * The string returned always comes from the current detector, even when a restart follows, and
     * the new detector is only read on the next call.
     */
    public final String touchReport() {
        String result = "";
        var detect = this.touchDetect;
        if (detect == null) {
            return result;
        }

        int apiTag = -1;
        try {
            apiTag = detect.getTouchDetectApiTag();
        } catch (Exception | Error e) {
            e.getMessage();
        }

        var detectResult = detect.getDetectResult();
        result = DetectorSet.formatResult(detectResult.getResult(), apiTag, detectResult.getErrorCode());
        // A non-negative error code counts as success and keeps the current detector.
        if (detectResult.getErrorCode() >= 0) {
            return result;
        }

        // Restart touch detection after a failed result
        try {
            // If the constructor throws, the old detector stays in place. If startDetect throws,
            // the new detector is kept but never started.
            var detect0 = new TouchDetect();
            this.touchDetect = detect0;

            detect0.startDetect();
        } catch (Exception | Error e) {
            e.getMessage();
        }
        return result;
    }

}
