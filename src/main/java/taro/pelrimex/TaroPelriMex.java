/*
 * Supplies A/B and config values to TaroNative from JDMobileConfig. getABData fills a cache once
 * from the TaroNative space and looks up a module map by type. getAbValue reads one key from that
 * map and falls back to a default. getConfigBySpace reads any space without caching, and
 * onDataChanged replaces the cache contents.
 */
package taro.pelrimex;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.taronative.api.interfaces.pelrimex.IPelriMex;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.utils.XTimeUtils;

import java.util.HashMap;
import java.util.Map;

public final class TaroPelriMex implements IPelriMex {

    /**
     * Raw map from module name to its key-value map; it stays null until the first load or update.
     */
    public HashMap cache;

    @Override
    public final Map<String, String> getABData(@NonNull String type) {
        // Loading happens only while the cache is null. A cache that exists but is empty, as
        // onDataChanged can leave it, stays empty, and every lookup then returns null.
        if (cache == null || cache.size() <= 0) {
            if (cache == null) {
                Map<String, Map<String, String>> moduleMap = null;
                Map<String, Map<String, Map<String, String>>> config = JDMobileConfig.getInstance().getAllConfig();
                if (config != null) {
                    moduleMap = config.get("TaroNative");
                }
                // In X-time mode the dialTesting module is dropped before caching.
                if (XTimeUtils.isXTime() && moduleMap != null) {
                    moduleMap.remove("dialTesting");
                }

                if (moduleMap != null) {
                    cache = new HashMap<>(moduleMap);
                }
            }
        }

        return cache != null && cache.size() > 0 ? (Map<String, String>) cache.get(type) : null;
    }

    @Override
    public final String getAbValue(@NonNull String module, @NonNull String key, @Nullable String def) {
        Map<String, String> moduleConfig = getABData(module);
        if (moduleConfig == null) {
            return def;
        }
        String value = moduleConfig.get(key);
        // An empty value counts as missing, so both null and empty return def.
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        return def;
    }

    @Override
    public final Map<String, Map<String, String>> getConfigBySpace(String space) {
        if (TextUtils.isEmpty(space)) {
            return null;
        }
        final Map<String, Map<String, Map<String, String>>> config = JDMobileConfig.getInstance().getAllConfig();
        if (config == null || TextUtils.isEmpty(space)) {
            return null;
        }
        return config.get(space);
    }

    @Override
    public final void onDataChanged(Map<String, Map<String, String>> config) {
        if (cache == null) {
            cache = new HashMap();
        }

        // A null config leaves the existing cache entries in place.
        if (config != null) {
            cache.clear();
            cache.putAll(config);
        }
    }
}
