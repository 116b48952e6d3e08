/*
 * Answers native requests for a mobile-config map by namespace and config name. It always returns
 * a non-null map, so the native side gets a map even when no config is found.
 */
package com.weltetia.dongbase.jni

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig
import com.weltetia.dongbase.jni_zero.CalledByNative
import com.weltetia.dongbase.jni_zero.JNINamespace
import com.weltetia.dongbase.utils.ContextUtils

@JNINamespace("joy::js")
class NativeMobileConfigProcesser {
    companion object {
        @JvmStatic
        @CalledByNative
        fun getConfig(namespace: String, config: String): Map<String, String> {
            val configs: Map<String, String>? = JDMobileConfig.getInstance().getConfigs(namespace, config)
            // Null and empty results are treated alike: one error log line, then an empty map.
            if (configs != null && configs.isNotEmpty()) {
                // In debug builds the whole map is logged between two marker lines.
                if (ContextUtils.isDebug()) {
                    NativeLogHandler.log(android.util.Log.INFO, "------- getConfigs: $namespace, $config-----------");
                    NativeLogHandler.log(android.util.Log.INFO, configs.toString());
                    NativeLogHandler.log(android.util.Log.INFO, "------- getConfigs: $namespace, $config-----------");
                }
                return configs
            }
            NativeLogHandler.log(android.util.Log.ERROR, "getConfigs is null or empty, namespace=$namespace, config=$config");

            return emptyMap()
        }
    }
}
