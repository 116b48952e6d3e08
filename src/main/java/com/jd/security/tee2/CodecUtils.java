package com.jd.security.tee2;

import android.os.Build;


import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Static byte and hex helpers: a SHA-1 digest of a file, concatenation of byte arrays, random hex
 * strings and int-to-hex formatting.
 */
public final class CodecUtils {

    public static final String SUCCESS_TAG;

    static {
        SUCCESS_TAG = "success";
    }


    /**
     * Reads the file in 1 KB chunks and returns 40 lowercase hex characters. Returns null on any
     * exception, such as a missing file.
     */
    public static String sha1OfFile(File file) {
        try (InputStream inputStream = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[1024];
            for (int read; (read = inputStream.read(buffer)) != -1; ) {
                md.update(buffer, 0, read);
            }
            byte[] hashBytes = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : hashBytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();

        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Null inner arrays are skipped. For example, {{1,2},null,{3}} gives {1,2,3}. A null outer
     * array throws.
     */
    public static byte[] concatBytes(byte[][] bytes) {
        int totalLength = 0;
        for (byte[] b : bytes) {
            if (b != null) {
                totalLength += b.length;
            }
        }
        byte[] n = new byte[totalLength];

        int start = 0;
        for (byte[] b : bytes) {
            if (b != null) {
                for (byte b2 : b) {
                    n[start++] = b2;
                }
            }
        }
        return n;
    }


    /*生成随机数*/
    public static String randomHex(int byteLength) {
        byte[] bytes = new byte[byteLength];
        SecureRandom random;
        try {
            random = Build.VERSION.SDK_INT >= 26
                    ? SecureRandom.getInstanceStrong()
                    : SecureRandom.getInstance("SHA1PRNG");
            random.nextBytes(bytes);
        } catch (Exception ignored) {
        }
        if (byteLength == 0) return "";
        char[] result = new char[2 * byteLength];
        for (int i = 0; i < byteLength; i++) {
            int val = bytes[i];
            // Masking with 0xFF undoes sign extension. For example, byte -1 gives (255>>>4)=15 and
            // 15&15=15, so "FF".
            result[i * 2] = HEX_DIGITS[(val & 0xFF) >>> 4];
            result[i * 2 + 1] = HEX_DIGITS[val & 0xF];
        }
        return new String(result);
    }

    /*将十进制的整数转换成十六进制, 以字符串的形式输出*/
    public static String toHexString(int num) {
        return new StringBuilder("0x").append(Integer.toHexString(num)).toString();
    }

    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
}
