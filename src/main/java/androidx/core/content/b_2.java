package androidx.core.content;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

/**
 * Remote config switch check: true when the value of space/config/key (defaultValue when absent)
 * equals expected.
 */
public final class b_2 {
    public static boolean c(String space, String config, String key, String defaultValue, String expected) {
        try {
            return TextUtils.equals(JDMobileConfig.getInstance().getConfig(space, config, key, defaultValue), expected);
        } catch (Throwable e) {
            return TextUtils.equals(defaultValue, expected);
        }
    }
}
