// Stand-in for the Aura plugin engine's saved server config (the engine is not rebuilt): the
// engine never fetched a config, so every key reads as empty.
package com.weltetia.common.runTimeConfig;

public final class ConfigUtil {
    public static String getStringFromPreference(String key) {
        return "";
    }
}
