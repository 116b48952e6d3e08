package com.weltetia.common.weight.taro;

import android.os.Bundle;

import com.zenvevik.api.TaroBundleMeta;

import config.ConfigSwitch;

/**
 * Decides whether a des jump may open its Taro page, and which bundle and site it asks for.
 */
public class RouterTaroInterceptUtil {

    private static final String TARO_NAMESPACE = "taro";
    private static final String CONFIG_KEY = "config";
    private static final String JUMP_SWITCH_KEY = "taroJumpSwitch";
    private static final String CN_MODULE_CONFIG = "cnModule";
    private static final String SITE_CN = "CN";

    /**
     * Global Taro jump switch, on unless the config turns it off.
     */
    public static boolean isCanJumpTaroNew() {
        return ConfigSwitch.isEnabled(TARO_NAMESPACE, CONFIG_KEY, JUMP_SWITCH_KEY, "1", "1");
    }

    /**
     * The site bundles are looked up for; the same one the bundle manager binding reports.
     */
    public static String getTaroSite() {
        return SITE_CN;
    }

    /**
     * The CN module for the CN site while the scene's switch (key) stays on, else the intl one.
     */
    public static String getModuleName(String key, String cnModuleName, String intlModuleName) {
        if (SITE_CN.equals(getTaroSite()) && ConfigSwitch.isEnabled(TARO_NAMESPACE, CN_MODULE_CONFIG, key, "1", "1")) {
            return cnModuleName;
        }
        return intlModuleName;
    }

    /**
     * Page arguments under the keys the Taro page reads its config from.
     */
    public static Bundle getTaroBundleInfo(TaroBundleMeta meta) {
        Bundle bundle = new Bundle();
        bundle.putString("taroId", meta.getId());
        bundle.putString("taroVersion", meta.getVersion());
        bundle.putString("taroUrl", meta.getUri());
        bundle.putString("taroSignature", meta.getSignature());
        bundle.putString("taroPageCode", meta.getPageCode());
        // The page code the bundle was looked up by is also the module the page context runs.
        bundle.putString("taroModuleName", meta.getPageCode());
        return bundle;
    }
}
