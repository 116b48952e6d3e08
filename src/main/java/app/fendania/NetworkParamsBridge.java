package app.fendania;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.fendania.adapter.ConfigAdapter;

/**
 * The worker SDK's config adapter ("FendaNiaConfigAdapter"): each switch is the mobile config
 * "JoyWorker" / switch name / "v", as the worker's own disable switch is.
 */
public final class NetworkParamsBridge implements ConfigAdapter {

    @Override
    public boolean getConfigBooleanValue(String key, boolean defaultValue) {
        String value = getConfigStringValue(key, defaultValue ? "1" : "0");
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    /** The switch as a number; the default when it is not one. */
    @Override
    public int getConfigIntValue(String key, int defaultValue) {
        try {
            return Integer.parseInt(getConfigStringValue(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public String getConfigStringValue(String key, String defaultValue) {
        String value = JDMobileConfig.getInstance().getConfig("JoyWorker", key, "v", defaultValue);
        return value != null ? value : defaultValue;
    }
}
