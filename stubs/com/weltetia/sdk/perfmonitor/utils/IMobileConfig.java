// Stand-in for the performance monitor SDK's remote-config hook: the SDK reads its switches through
// the app's mobile config.
package com.weltetia.sdk.perfmonitor.utils;

public interface IMobileConfig {
    String getConfig(String business, String config, String key, String defaultValue);
}
