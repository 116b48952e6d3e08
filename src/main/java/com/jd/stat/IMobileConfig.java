package com.jd.stat;

/**
 * The app's remote switches as the security module reads them: a value by business, config and
 * key, or the default when none is set.
 */
public interface IMobileConfig {
    String getConfig(String business, String config, String key, String defaultValue);
}
