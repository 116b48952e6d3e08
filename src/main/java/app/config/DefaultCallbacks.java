/*
 * Implements an A/B-test record switch and a privacy-info callback, and offers static helpers: one
 * turns a hex string into an ASN.1 object, one compares floats with a small tolerance, and one
 * renders any object as a string.
 */
package app.config;

import app.download.CommonUtils;

import com.weltetia.app.mall.utils.BaseInfoHelper;
import com.weltetia.sdk.baseinfo.IPrivacyInfoCallback;
import com.weltetia.sdk.deeplink.callback.IABTestSwitch;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;

public final class DefaultCallbacks implements IABTestSwitch, IPrivacyInfoCallback {
    // Decodes the hex digits that follow the first character (as in the "#..." form of an X.500
    // attribute value) and reads the resulting bytes as one ASN.1 object.
    public static ASN1Primitive decodeStream(String encoded) throws IOException {
        String normalized = CommonUtils.toLowerAscii(encoded);
        // The first character is skipped and an odd trailing digit is dropped; for example "#0500"
        // gives (5-1)/2 = 2 bytes, 0x05 0x00.
        int decodedLength = (normalized.length() - 1) / 2;
        byte[] bytes = new byte[decodedLength];

        int index = 0;
        while (index != decodedLength) {
            int index2 = 2 * index + 1;

            // The input is lowercased first because the arithmetic below treats any char below 'a'
            // as a decimal digit; for 'f' it computes 102-87 = 15.
            int high = normalized.charAt(index2);
            int low = normalized.charAt(index2 + 1);
            if (high < 97) {
                bytes[index] = (byte) ((high - 48) << 4);
            } else {
                bytes[index] = (byte) ((high - 87) << 4);
            }

            if (low < 97) {
                bytes[index] |= (byte) (low - 48);
            } else {
                bytes[index] |= (byte) (low - 87);
            }
            index++;
        }
        // Passing decodedLength as the limit keeps the reader from accepting lengths beyond the
        // decoded bytes.
        ASN1InputStream reader = new ASN1InputStream(new ByteArrayInputStream(bytes), decodedLength);
        return reader.readObject();
    }
    /**
     * NaN counts as equal only to NaN. Other values match when they differ by less than 1e-5, so
     * 1.0f and 1.000001f are equal.
     */
    public static boolean floatsNearlyEqual(float left, float right) {
        if (Float.isNaN(left) || Float.isNaN(right)) {
            return Float.isNaN(left) && Float.isNaN(right);
        }
        return Math.abs(right - left) < 1.0E-5f;
    }

    @Override
    public boolean isNeedRecord(String params, String callFuncName, String sub, long costTime) {
        return BaseInfoHelper.canSendDiagnostics || BaseInfoHelper.canLog;
    }

    @Override
    public String getUserPin() {
        return "";
    }

    /**
     * Returns "" for null, a String as itself, and a Class by its name, such as
     * "java.lang.String"; anything else goes through toString().
     */
    public static String describe(Object target) {
        if (target == null) {
            return "";
        }
        if (target instanceof String) {
            return (String) target;
        }
        if (target instanceof Class<?>) {
            return ((Class<?>) target).getName();
        }
        return target.toString();
    }
}
