package androidx.core.graphics;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

/** Remote switch reader (R8 moved it under this name): true when the config value equals the expected one. */
public class k {

    public static boolean e(String space, String configName, String key, String defaultValue, String expected) {
        String value = JDMobileConfig.getInstance().getConfig(space, configName, key, defaultValue);
        return expected != null && expected.equals(value);
    }

    /** Same, for a switch that is off while the config has no value. */
    public static boolean d(String space, String configName, String key, String expected) {
        return e(space, configName, key, "", expected);
    }
}
