package androidx.core.graphics;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

/**
 * The app's outlined remote-switch check (R8 put it under this package; it is not androidx).
 */
public final class k {
    /**
     * Whether the remote config value at space/configName/key (defaultValue when unset) equals
     * value.
     */
    public static boolean e(String space, String configName, String key, String defaultValue, String value) {
        return value.equals(JDMobileConfig.getInstance().getConfig(space, configName, key, defaultValue));
    }
}
