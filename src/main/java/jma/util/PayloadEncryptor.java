/*
 * Builds a JSON request body with appkey, head and info fields. The info field is the data
 * encrypted with AES-CBC under SdkConfigAdapter.randomKey, then Base64-encoded and URL-encoded.
 */
package jma.util;

import android.text.TextUtils;
import android.util.Base64;

import app.aura.config.SdkConfigAdapter;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class PayloadEncryptor {

    // 加密
    public static String encryptAes(String info, String key) throws Exception {
        byte[] clear = info.getBytes("UTF-8");
        // The key's UTF-8 bytes must be 16, 24 or 32 long, or cipher.init throws. The IV is a
        // constant 16-byte literal, so decryption must use that same IV.
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        IvParameterSpec iv = new IvParameterSpec("16-Bytes--String".getBytes("UTF-8"));

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(clear);
        // Base64.DEFAULT inserts line breaks. The URL encoding in buildPayload then escapes those
        // breaks along with +, / and =.
        String base64 = new String(Base64.encode(encrypted, Base64.DEFAULT));
        return base64;
    }

    /**
     * 组装 appkey、head 与加密后的 info
     */
    public static JSONObject buildPayload(String data) {
        JSONObject jsonObject = new JSONObject();
        // On any failure, such as a null or wrongly sized randomKey, the error is printed and the
        // object is returned holding only the fields put before the failure.
        try {

            String appKey = SdkConfigAdapter.getAppKey();
            jsonObject.put("appkey", appKey);
            boolean useDefaultEncryptKey = TextUtils.isEmpty(SdkConfigAdapter.encryptedKey);
            jsonObject.put("head", SdkConfigAdapter.encryptedKey);
            String auraPv5 = encryptAes(data, SdkConfigAdapter.randomKey);
            jsonObject.put("info", URLEncoder.encode(auraPv5, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
