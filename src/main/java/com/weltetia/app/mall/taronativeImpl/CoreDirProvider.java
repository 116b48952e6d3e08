package com.weltetia.app.mall.taronativeImpl;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The report settings of each Taro Native module: a JSON object in the mobile config ("TaroNative",
 * "DragonChannelToggle", "bizConfig") keyed by module, whose entry names the module's bizId and renderChannel.
 */
final class CoreDirProvider {
    /** The render channel per module, filled by the reporter on first use. */
    static final HashMap<String, String> renderChannelCache = new HashMap<>();

    private CoreDirProvider() {
    }

    /** The module's entry, or null when the config has none or is not JSON. */
    static JSONObject findBizConfig(String module) {
        String config = JDMobileConfig.getInstance().getConfig("TaroNative", "DragonChannelToggle", "bizConfig", "");
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            return new JSONObject(config).optJSONObject(module);
        } catch (Exception e) {
            return null;
        }
    }

    /** The module's bizId, "82" (the page stages' default) when its entry names none. */
    static String getBizId(String module) {
        JSONObject bizConfig = findBizConfig(module);
        String bizId = bizConfig != null ? bizConfig.optString("bizId") : "";
        return TextUtils.isEmpty(bizId) ? "82" : bizId;
    }
}
