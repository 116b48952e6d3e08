package com.weltetia.common.XView2.utils.log;

import android.text.TextUtils;

import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.sdk.oklog.core.LoggerPrinter;
import com.weltetia.sdk.oklog.core.ArgsLogger;

import java.util.Arrays;

/**
 * Static logging facade. Debug and error output reach the oklog printer only in beta builds.
 */
public class XViewLogPrint {
    public static ArgsLogger JDXLog = new LoggerPrinter();

    public static void initLogProxy() {
    }

    public static void d(String tag, Object... args) {
        if (Configuration.isBeta()) {
            JDXLog.d(tag, args);
        }
    }

    public static void e(String tag, Object... args) {
        if (Configuration.isBeta()) {
            JDXLog.e(tag, args);
        }
        // E runs on every error call, whether or not the build is beta.
        E(tag, args);
    }

    // Builds a printable message from the arguments; the result is not used further.
    public static void E(String tag, Object... args) {
        String str = "";
        // Any Throwable raised while formatting, such as one from an argument's toString, is
        // swallowed, so logging never throws to the caller.
        try {
            if (args != null && args.length != 0) {
                // A single argument is rendered by type. Null becomes "null", and primitive arrays
                // use Arrays.toString. Object arrays use deepToString, so nested arrays print
                // their contents.
                if (1 == args.length) {
                    Object obj = args[0];
                    if (obj == null) {
                        str = "null";
                    } else if (!obj.getClass().isArray()) {
                        str = obj.toString();
                    } else if (obj instanceof boolean[]) {
                        str = Arrays.toString((boolean[]) obj);
                    } else if (obj instanceof byte[]) {
                        str = Arrays.toString((byte[]) obj);
                    } else if (obj instanceof char[]) {
                        str = Arrays.toString((char[]) obj);
                    } else if (obj instanceof short[]) {
                        str = Arrays.toString((short[]) obj);
                    } else if (obj instanceof int[]) {
                        str = Arrays.toString((int[]) obj);
                    } else if (obj instanceof long[]) {
                        str = Arrays.toString((long[]) obj);
                    } else if (obj instanceof float[]) {
                        str = Arrays.toString((float[]) obj);
                    } else if (obj instanceof double[]) {
                        str = Arrays.toString((double[]) obj);
                    } else if (obj instanceof Object[]) {
                        str = Arrays.deepToString((Object[]) obj);
                    }
                } else {
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < args.length; i++) {
                        stringBuffer.append("%s, ");
                    }
                    // Several arguments are joined by ", ". For three arguments the pattern is
                    // "%s, %s, %s" once the trailing ", " is cut. Null or empty args leave str as
                    // "".
                    str = String.format(stringBuffer.substring(0, stringBuffer.length() - 2), args);
                }
            }
            TextUtils.isEmpty(str);
        } catch (Throwable tr) {
        }
    }
}
