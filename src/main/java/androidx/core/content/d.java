package androidx.core.content;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

/**
 * The app's outlined helpers (R8 put them under this package; they are not androidx). Only the
 * members that compiled callers use are here.
 */
public final class d {
    /**
     * Whether the remote config value at space/configName/key equals value; off ("0") when unset.
     */
    public static boolean d(String space, String configName, String key, String value) {
        return value.equals(JDMobileConfig.getInstance().getConfig(space, configName, key, "0"));
    }

    /** The three strings joined in order (the outlined {@code a + b + c}). */
    public static String b(String a, String b, String c) {
        return a + b + c;
    }

    /** A remote-config switch: on when the value (or the given default, when unset) is "1". */
    public static boolean c(String space, String configName, String key, String defaultValue) {
        return "1".equals(JDMobileConfig.getInstance().getConfig(space, configName, key, defaultValue));
    }

    /** s without its first {@code begin} and last {@code endTrim} characters (the outlined substring). */
    public static String a(int begin, int endTrim, String s) {
        return s.substring(begin, s.length() - endTrim);
    }
}
