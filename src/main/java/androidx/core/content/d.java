package androidx.core.content;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

/**
 * R8-outlined helpers of the app that were placed under this library package. Only the members
 * that compiled callers use are here.
 */
public final class d {
    private d() {
    }

    /** The three strings joined in order (the outlined {@code a + b + c}). */
    public static String b(String a, String b, String c) {
        return a + b + c;
    }

    /** A remote-config switch: on when the value (or the default, when unset) is "1". */
    public static boolean c(String space, String configName, String key, String defaultValue) {
        return "1".equals(JDMobileConfig.getInstance().getConfig(space, configName, key, defaultValue));
    }
}
