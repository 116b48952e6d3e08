package switches;

import com.weltetia.common.web.util.ConfigUtil;

/**
 * The web container's remote switches, read from the hybrid config space.
 */
public final class AppSwitches {

    public static final AppSwitches INSTANCE = new AppSwitches();

    private AppSwitches() {
    }

    public boolean getBoolean(String key, boolean defValue) {
        return ConfigUtil.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return ConfigUtil.getString(key, defValue);
    }
}
