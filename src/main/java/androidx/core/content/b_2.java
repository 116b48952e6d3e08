package androidx.core.content;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

/**
 * Shared helpers: a remote config switch check and a three-part string join.
 */
public final class b_2 {
    /**
     * True when the value of space/config/key (defaultValue when absent) equals expected.
     */
    public static boolean c(String space, String config, String key, String defaultValue, String expected) {
        try {
            return TextUtils.equals(JDMobileConfig.getInstance().getConfig(space, config, key, defaultValue), expected);
        } catch (Throwable e) {
            return TextUtils.equals(defaultValue, expected);
        }
    }

    public static String a(String prefix, String middle, String suffix) {
        return prefix + middle + suffix;
    }
}
