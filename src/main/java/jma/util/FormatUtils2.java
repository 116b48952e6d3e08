/*
 * Static helpers that format numbers, check hyphen-separated ID strings and read an Android system
 * property. The two formatters are ThreadLocal, so each thread gets its own DecimalFormat or
 * SimpleDateFormat, because neither class is safe to share across threads.
 */
package jma.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * 描述：数值格式化工具
 */
public final class FormatUtils2 {

    public static final ThreadLocal decimalFormat = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return new DecimalFormat("0.0");
        }
    };

    public static final ThreadLocal dateFormat = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    public static String formatMillis(double value) {
        // Divides by 1,000,000 and keeps one decimal under the "0.0" pattern, so 2,500,000 gives
        // "2.5" and 1,234,567 gives "1.2".
        return ((DecimalFormat) decimalFormat.get()).format(value / 1000000D);
    }

    public static boolean isValidDeviceId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // String.split drops trailing empty parts, so "a-b-" yields two parts and is rejected.
        // "a--c" yields three parts, but its empty middle part fails the second-part checks.
        String[] idPair = id.split("-");
        if (idPair.length != 3) {
            return false;
        }
        return !TextUtils.isEmpty(idPair[0]) && !idPair[0].startsWith("0000000000") && !TextUtils.equals("", idPair[0]) && !TextUtils.equals("", idPair[0]) && !TextUtils.isEmpty(idPair[1]) && !"020000000000".equals(idPair[1]);
    }

    public static boolean isValidIdPair(String id) {
        if (TextUtils.isEmpty(id)){
            return false;
        }
        String[] idPair = id.split("-");
        // Needs at least two parts, so "a-" splits to just ["a"] and returns false. "a-b-c" passes
        // because only the first two parts are checked.
        if (idPair.length <= 1) {
            return false;
        }
        return !TextUtils.isEmpty(idPair[0]) && !TextUtils.equals("", idPair[0]) && !TextUtils.equals("", idPair[0]) && !TextUtils.isEmpty(idPair[1]);
    }

    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            // Runs getprop in a child process and keeps only the first output line. readLine
            // returns null when the command prints nothing, and an IOException yields "".
            p = Runtime.getRuntime().exec("getprop ".concat(propName));
            input = new BufferedReader(new InputStreamReader(p
                    .getInputStream()), 1024);
            line = input.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            line = "";
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }
}
