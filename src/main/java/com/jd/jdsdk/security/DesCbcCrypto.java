package com.jd.jdsdk.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** DES in CBC mode with PKCS5 padding over UTF-8 text; cipher text travels as Base64. */
public final class DesCbcCrypto {
    private DesCbcCrypto() {
    }

    /** The key's UTF-8 bytes, cut or zero-padded to 8; iv likewise, or the key itself when iv is null. */
    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        byte[] k = Arrays.copyOf((key == null ? "" : key).getBytes(StandardCharsets.UTF_8), 8);
        byte[] v = iv == null ? k : Arrays.copyOf(iv, 8);
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "DES"), new IvParameterSpec(v));
        return c;
    }

    public static String encrypt(String content, String key, byte[] iv) throws Exception {
        if (content == null) return null;
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String content, String key, byte[] iv) throws Exception {
        if (content == null) return null;
        byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(content, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }
}
