package androidx.core.content;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

/**
 * The app's outlined remote-switch check (R8 put it under this package; it is not androidx).
 */
public final class d {
    /**
     * Whether the remote config value at space/configName/key equals value; off ("0") when unset.
     */
    public static boolean d(String space, String configName, String key, String value) {
        return value.equals(JDMobileConfig.getInstance().getConfig(space, configName, key, "0"));
    }
}
