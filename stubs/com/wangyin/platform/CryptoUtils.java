// Stand-in for the crypto SDK's CryptoUtils (the SDK is not part of this build), with only the
// members the trace upload calls. There is no server handshake: startAutoHandshake makes a random
// AES key in this process, and encoding uses the JDK (AES/GCM; the gm form too, as the JDK has no
// SM4). Results carry the SDK's "00000" success prefix; before a handshake the answer is "00001".
package com.wangyin.platform;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class CryptoUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final SecureRandom random = new SecureRandom();
    private volatile SecretKey sessionKey;
    private volatile SecretKey gmSessionKey;

    private CryptoUtils() {
    }

    public static CryptoUtils newInstance(Context context) {
        return new CryptoUtils();
    }

    public void startAutoHandshake() {
        sessionKey = newKey();
    }

    public void startAutoHandshake_gm() {
        gmSessionKey = newKey();
    }

    public byte[] encodeDataToServer(String data, long time) {
        return encode(sessionKey, data);
    }

    public byte[] encodeDataToServer_gm(String data, long time) {
        return encode(gmSessionKey, data);
    }

    private SecretKey newKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128, random);
            return generator.generateKey();
        } catch (Exception e) {
            return null;
        }
    }

    private byte[] encode(SecretKey key, String data) {
        if (key == null || data == null) {
            return "00001".getBytes(UTF_8);
        }
        try {
            byte[] iv = new byte[12];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(data.getBytes(UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return ("00000" + Base64.encodeToString(out, Base64.NO_WRAP)).getBytes(UTF_8);
        } catch (Exception e) {
            return "00002".getBytes(UTF_8);
        }
    }
}
