/*
 * Static process and text helpers: parse digit-only strings to a non-negative long, decode Base64
 * into UTF-8 text, and tell whether the current process is the app's main process. For that last
 * check, the name read from /proc/<pid>/cmdline must equal the package name.
 */
package app.diag;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public final class ProcessUtils {
    public static boolean enabled = true;

    /**
     * Returns long value if string is a digits-only number.
     * Otherwise returns default value.
     */
    public static Long parseLongOrDefault(long defaultValue, String text) {
        long value = defaultValue;
        String trim = text.trim();
        // The pattern also matches "", whose parse throws and keeps the default. Examples: " 123 "
        // gives 123, while "-5" or "1.5" gives the default. An overflowing string like
        // "99999999999999999999" also falls back after its exception. A null text throws.
        if (Pattern.compile("[0-9]*").matcher(trim).matches()) {
            try {
                value = Long.parseLong(trim);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (value >= 0) {
                return value;
            }
        }
        return defaultValue;
    }

    public static String decodeBase64(String encoded) {
        try {
            // Bad Base64 input throws out of this method; null is returned only if UTF-8 is
            // unsupported.
            return new String(Base64.decode(encoded.getBytes(), Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the current process name from /proc and compares it with the package name.
     */
    public static boolean isMainProcess(Context context) {
        String processName;
        int pid = android.os.Process.myPid();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            // cmdline holds a NUL-terminated name. The count stops at the first NUL, or at 64
            // characters, so longer names are cut to 64. A new array starts zeroed, so a short
            // read still ends at a zero.
            inputStreamReader = new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline"));
            bufferedReader = new BufferedReader(inputStreamReader);
            char[] buffer = new char[64];
            bufferedReader.read(buffer);
            int length = 0;
            for (int index = 0; index < 64 && buffer[index] != 0; index++) {
                length++;
            }
            processName = new String(buffer, 0, length);
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure yields an empty name, and the method then returns false.
            processName = "";
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        String trimmedName = processName.trim();
        if (!TextUtils.isEmpty(trimmedName) && context != null) {
            // Secondary processes carry names like "pkg:remote", which differ from the package
            // name and return false.
            return TextUtils.equals(trimmedName, context.getPackageName());
        }
        return false;
    }
}
