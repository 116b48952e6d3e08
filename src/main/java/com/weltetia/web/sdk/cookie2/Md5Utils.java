/*
 * Computes a file's MD5 by streaming it through the digest in 8 KB chunks, so a large package is
 * never held in memory whole. The 16 digest bytes are then written as hex; a directory, a missing
 * file and a read failure all answer "".
 */
package com.weltetia.web.sdk.cookie2;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** MD5 check sums of downloaded core packages. */
public final class Md5Utils {
    private Md5Utils() {
    }

    /** The file's MD5 as lower-case hex, "" when it can't be read. */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // The %02x format keeps leading zeros, so byte 0x0a gives "0a" rather than "a" and
                // a successful result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
