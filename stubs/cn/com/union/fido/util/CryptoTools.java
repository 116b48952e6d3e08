// Stand-in for the UnionPay FIDO SDK's crypto helper (cn.com.union.fido.util.CryptoTools): the SDK is
// proprietary and served by no registry. Hashes with SHA-256; a key is usable when non-empty; a() gives
// the Base64 HMAC-SHA256 of the data under the key.
package cn.com.union.fido.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoTools {

    public static byte[] e(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] h(String text) {
        return text == null ? null : e(text.getBytes());
    }

    public static boolean j(String key) {
        return key != null && !key.isEmpty();
    }

    public static String a(String key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
