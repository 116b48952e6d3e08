package androidx.core.graphics;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

/**
 * R8-outlined remote-config helpers of the app that were placed under this library package. Only
 * the members that compiled callers use are here.
 */
public final class k {
    private k() {
    }

    /** True when the value (or the default, when unset) equals the expected value. */
    public static boolean e(String space, String configName, String key, String defaultValue, String expected) {
        return TextUtils.equals(expected, JDMobileConfig.getInstance().getConfig(space, configName, key, defaultValue));
    }
}
