/*
 * Static helpers that render bytes as upper-case, two-digit hex, compute the MD5 hex digest of a
 * string, and test for null or empty strings. byteToHex formats one byte, and bytesToHex and
 * getString loop over it. byte2hex builds the same format itself.
 */
package com.selroza.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringTools {

    /**
     * Unlike bytesToHex, this throws IllegalArgumentException on null. For example, {0x0A, (byte)
     * 0xFF} gives "0AFF".
     */
    public static final String byte2hex(byte[] b) {

        String hs = "";
        String stmp;

        if (b != null) {

            for (int n = 0; n < b.length; n++) {
                // Masking with 0xFF keeps negative bytes positive, so (byte) -1 gives "ff" rather
                // than "ffffffff".
                stmp = (Integer.toHexString(b[n] & 0XFF));

                if (stmp.length() == 1)
                    hs = hs + "0" + stmp;
                else hs = hs + stmp;

            }
        } else throw new IllegalArgumentException("Argument b ( byte array ) is null! ");

        return hs.toUpperCase();

    }


    /**
     * 将字节转换成16进制数
     */
    public static String byteToHex(byte data) {
        String r = Integer.toHexString(data & 0xff);
        if (r.length() < 2) {
            // Adding int 0 to the string prefixes "0", so 0x05 becomes "05".
            r = 0 + r;
        }

        return r.toUpperCase();
    }

    public static String bytesToHex(byte[] data) {
        StringBuffer result = new StringBuffer();
        int len = 0;
        // Null or empty input yields "" instead of an exception.
        if (data != null && data.length > 0) {
            len = data.length;
            for (int i = 0; i < len; ++i) {
                result.append(byteToHex(data[i]));
            }
        }

        return result.toString();
    }

    /**
     * 计算md5值
     */
    public static String getMD5(String sourceStr) {
        String resultStr = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so digests of non-ASCII input depend
            // on it.
            md.update(sourceStr.getBytes());
            byte[] temp = md.digest();
            // The 16-byte digest becomes 32 hex characters. If MD5 is unavailable, "" is returned.
            resultStr = getString(temp);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return resultStr;
    }

    private static String getString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            sb.append(byteToHex(b[i]));
        }
        return sb.toString();
    }


    public static boolean isEmpty(String str) {
        // Returns true for null or zero length. Whitespace-only strings count as non-empty.
        return !(str != null && str.length() > 0);
    }
}
