package com.weltetia.common.utils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

import java.util.Map;

import config.ConfigSwitch;

/**
 * Remote switches and settings of the web address pages (space "webAddrWidget").
 */
public class AddrSwitcher {
    private static final String SPACE = "webAddrWidget";

    /** Page type to page url, overriding the built-in urls; null or empty when none is set. */
    public static Map<String, String> getRemoteUrlConfig() {
        try {
            return JDMobileConfig.getInstance().getConfigs(SPACE, "urlConfig");
        } catch (Throwable e) {
            return null;
        }
    }

    /** Whether the contacts permission is asked before picking a contact; on unless switched off. */
    public static boolean needReqContactsPermission() {
        return ConfigSwitch.isEnabled(SPACE, "contactsPermission", "enable", "1", "1");
    }

    /** Whether a second address page for a business source that already shows one is refused. */
    public static boolean interceptDuplicateShow() {
        return ConfigSwitch.isEnabled(SPACE, "interceptDuplicate", "enable", "0", "1");
    }

    /** JSON array of the sources sent back to their native address page. */
    public static String getRelegateConfig() {
        try {
            return JDMobileConfig.getInstance().getConfig(SPACE, "relegate", "fromList", "");
        } catch (Throwable e) {
            return "";
        }
    }
}
