package config;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

/**
 * Reads one switch of the mobile config: the value stored under (space, config, key), or the
 * given default when none is stored, is compared with the value that means "on".
 * The callers name the same check in several ways; every name below answers the same question.
 */
public final class ConfigSwitch {

    private ConfigSwitch() {
    }

    /**
     * True when the configured value (or {@code defaultValue} when absent) equals {@code onValue}.
     */
    public static boolean isEnabled(String space, String config, String key, String defaultValue, String onValue) {
        String value = null;
        try {
            value = JDMobileConfig.getInstance().getConfig(space, config, key, defaultValue);
        } catch (Throwable ignored) {
            // An unreadable config counts as the default.
        }
        if (value == null) {
            value = defaultValue;
        }
        return value != null && value.equals(onValue);
    }

    /** Four-argument form: no stored value counts as off. */
    public static boolean getBooleanValueFromConfig(String space, String config, String key, String onValue) {
        return isEnabled(space, config, key, "", onValue);
    }

    public static boolean check(String space, String config, String key, String defaultValue, String onValue) {
        return isEnabled(space, config, key, defaultValue, onValue);
    }

    public static boolean configEquals(String space, String config, String key, String defaultValue, String onValue) {
        return isEnabled(space, config, key, defaultValue, onValue);
    }

    public static boolean getBoolean(String space, String config, String key, String defaultValue, String onValue) {
        return isEnabled(space, config, key, defaultValue, onValue);
    }

    public static boolean getSwitch(String space, String config, String key, String defaultValue, String onValue) {
        return isEnabled(space, config, key, defaultValue, onValue);
    }

    public static boolean isConfigEnabled(String space, String config, String key, String defaultValue, String onValue) {
        return isEnabled(space, config, key, defaultValue, onValue);
    }

    public static boolean isConfigEqual(String space, String config, String key, String defaultValue, String onValue) {
        return isEnabled(space, config, key, defaultValue, onValue);
    }

    public static boolean isConfigMatch(String space, String config, String key, String defaultValue, String onValue) {
        return isEnabled(space, config, key, defaultValue, onValue);
    }

    public static boolean isConfigValueEqual(String space, String config, String key, String defaultValue, String onValue) {
        return isEnabled(space, config, key, defaultValue, onValue);
    }

    public static boolean isFeatureEnabled(String space, String config, String key, String defaultValue, String onValue) {
        return isEnabled(space, config, key, defaultValue, onValue);
    }

    public static boolean isOn(String space, String config, String key, String defaultValue, String onValue) {
        return isEnabled(space, config, key, defaultValue, onValue);
    }

    public static boolean isSwitchOn(String space, String config, String key, String defaultValue, String onValue) {
        return isEnabled(space, config, key, defaultValue, onValue);
    }

    public static boolean isSwitchOpen(String space, String config, String key, String defaultValue, String onValue) {
        return isEnabled(space, config, key, defaultValue, onValue);
    }

    public static boolean isValueEqual(String space, String config, String key, String defaultValue, String onValue) {
        return isEnabled(space, config, key, defaultValue, onValue);
    }

    public static boolean matchesConfig(String space, String config, String key, String defaultValue, String onValue) {
        return isEnabled(space, config, key, defaultValue, onValue);
    }
}
