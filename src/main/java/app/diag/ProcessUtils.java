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
    /**
     * Public and mutable; nothing in this file reads it.
     */
    public static boolean enabled = true;

    /**
     * Returns long value if string is a digits-only number.
     * Otherwise returns default value.
     */
    public static Long parseLongOrDefault(long j2, String str) {
        long j3 = j2;
        String trim = str.trim();
        if (Pattern.compile("[0-9]*").matcher(trim).matches()) {
            try {
                j3 = Long.parseLong(trim);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            if (j3 >= 0) {
                return j3;
            }
        }
        return j2;
    }

    public static String decodeBase64(String str) {
        try {
            // Flag 2 is Base64.NO_WRAP. Bad Base64 input throws out of this method; null is
            // returned only if UTF-8 is unsupported.
            return new String(Base64.decode(str.getBytes(), 2), "UTF-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the current process name from /proc and compares it with the package name.
     */
    public static boolean isMainProcess(Context context) {
        String str;
        int iMyPid = android.os.Process.myPid();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(new FileInputStream("/proc/" + iMyPid + "/cmdline"));
            bufferedReader = new BufferedReader(inputStreamReader);
            // Reads at most 64 chars, so a longer process name is cut short and cannot equal the
            // package name.
            char[] cArr = new char[64];
            bufferedReader.read(cArr);
            int i3 = 0;
            // cmdline arguments are NUL-separated, and unread slots stay 0, so counting stops at
            // the first NUL.
            for (int i2 = 0; i2 < 64 && cArr[i2] != 0; i2++) {
                i3++;
            }
            str = new String(cArr, 0, i3);
        } catch (IOException e) {
            e.printStackTrace();
            str = "";
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        String strTrim = str.trim();
        if (!TextUtils.isEmpty(strTrim) && context != null) {
            return TextUtils.equals(strTrim, context.getPackageName());
        }
        return false;
    }
}
