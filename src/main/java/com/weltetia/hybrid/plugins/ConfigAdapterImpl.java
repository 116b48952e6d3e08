/*
 * Answers the web container's switch lookups by passing each switch name and default straight to
 * ConfigUtil, one method per value type. The container therefore sees whatever the app's hybrid
 * config holds, or the caller's default.
 */
package com.weltetia.hybrid.plugins;

import com.jd.libs.xwin.base.utils.ConfigAdapter;
import com.weltetia.common.web.util.ConfigUtil;

/**
 * The web container's switches, read from the app's hybrid config (ConfigUtil).
 */
public class ConfigAdapterImpl extends ConfigAdapter {

    @Override
    public int getConfigIntValue(String switchName, int defValue) {
        return ConfigUtil.getInt(switchName, defValue);
    }

    @Override
    public boolean getConfigBooleanValue(String switchName, boolean defValue) {
        return ConfigUtil.getBoolean(switchName, defValue);
    }

    @Override
    public String getConfigStringValue(String switchName, String defValue) {
        return ConfigUtil.getString(switchName, defValue);
    }

    @Override
    public String getConfigJsonValue(String switchName, String jsonKey, String defValue) {
        return ConfigUtil.getJsonValue(switchName, jsonKey, defValue);
    }
}
