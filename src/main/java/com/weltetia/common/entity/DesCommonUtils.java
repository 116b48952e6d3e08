package com.weltetia.common.entity;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Triple DES in ECB mode with PKCS5 padding over UTF-8 text; cipher text travels as Base64. */
public final class DesCommonUtils {
    private DesCommonUtils() {
    }

    /** The key's UTF-8 bytes, cut or zero-padded to the 24 bytes triple DES takes. */
    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] k = Arrays.copyOf((key == null ? "" : key).getBytes(StandardCharsets.UTF_8), 24);
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "DESede"));
        return c;
    }

    public static String encryptThreeDESECB(String content, String key) throws Exception {
        if (content == null) return null;
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decryptThreeDESECB(String content, String key) throws Exception {
        if (content == null) return null;
        byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(content, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }
}
