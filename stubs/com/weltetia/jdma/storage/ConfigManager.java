// Stand-in for the analytics SDK's remote switch store (com.weltetia.jdma.storage.ConfigManager): the switches
// and lists come from the SDK's server config, which this build never fetches, so every switch is off and every
// list is empty.
package com.weltetia.jdma.storage;

import java.util.Collections;
import java.util.List;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public static ConfigManager instance() {
        return INSTANCE;
    }

    /** Traffic-map overlay switch. */
    public boolean isEnabled() { return false; }
    public boolean isDirectWebMode() { return false; }
    public boolean isEncrypted() { return false; }
    public boolean isTestDataEnabled() { return false; }
    public boolean isTestAddressEnabled() { return false; }
    public boolean isSpmPermissionEnabled() { return false; }
    public boolean isSpmFloorMode() { return false; }
    public boolean isScrollEnabled() { return false; }
    public boolean isRegisterTimeEnabled() { return false; }
    public boolean isPageParentVisible() { return false; }
    public boolean isMiddleParentVisible() { return false; }
    public boolean isMessageEnabled() { return false; }
    public boolean isShowSettingMode() { return false; }
    public boolean isDebugMode() { return false; }
    public boolean isChannelExceptionEnabled() { return false; }
    public List<String> getFloorIds() { return Collections.emptyList(); }
    public List<String> getEventIdWhitelist() { return Collections.emptyList(); }
    public List<String> getEventIdBlacklist() { return Collections.emptyList(); }
    public List<String> getTrafficPageIds() { return Collections.emptyList(); }
    public List<String> getExcludedPageIds() { return Collections.emptyList(); }
    /** Bubble ids kept out of the overlay, comma separated. */
    public String getExcludeBubbleIds() { return ""; }
}
