package app.download;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Debug logging and small text helpers.
 */
public final class CommonUtils {

    private static final String TAG = "CommonUtils";

    private CommonUtils() {
    }

    public static void debugLog(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /** Formats with {@link String#format}; a pattern that does not fit its arguments is logged as is. */
    public static void debugLogFormat(String format, Object... args) {
        String message;
        try {
            message = String.format(Locale.ROOT, format, args);
        } catch (RuntimeException e) {
            message = format;
        }
        debugLog(message);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "exception", throwable);
    }

    /** Lowercases only the ASCII letters A-Z; every other character stays as it is. */
    public static String toLowerAscii(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= 'A' && chars[i] <= 'Z') {
                chars[i] = (char) (chars[i] + ('a' - 'A'));
            }
        }
        return new String(chars);
    }

    /** Whether the MD5 of everything left in the stream is md5 (hex, any letter case). */
    public static boolean checkMd5(InputStream in, String md5) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        byte[] buffer = new byte[16384];
        int read;
        while ((read = in.read(buffer)) != -1) {
            digest.update(buffer, 0, read);
        }
        StringBuilder sb = new StringBuilder(32);
        for (byte b : digest.digest()) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString().equalsIgnoreCase(md5);
    }
}
