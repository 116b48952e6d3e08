/*
 * Static accessors read configuration switches through whatever ConfigAdapter the service cache
 * holds under NAME, delegating to its abstract getters. The lookup repeats on every call, so
 * nothing is cached here. With no adapter, each accessor returns the caller's default, or null for
 * the one-argument getString.
 */
package com.jd.libs.xwin.base.utils

import androidx.annotation.Keep
import com.jd.libs.xwin.interfaces.ICategory
import service.cache.ServiceCache

@Keep
abstract class ConfigAdapter : ICategory {

    abstract fun getConfigIntValue(switchName: String?, defValue: Int): Int

    abstract fun getConfigBooleanValue(switchName: String?, defValue: Boolean): Boolean

    abstract fun getConfigStringValue(switchName: String?, defValue: String?): String?

    abstract fun getConfigJsonValue(switchName: String?, jsonKey: String?, defValue: String?): String?

    companion object {
        const val NAME = "ConfigAdapter"
        // The safe cast gives null when the cached object is not a ConfigAdapter, and every
        // accessor treats that the same as a missing adapter.
        private val adapter: ConfigAdapter?
            get() = ServiceCache.SingletonHolder.instance.getCategory(NAME) as? ConfigAdapter

        @JvmStatic
        fun getString(switchName: String?): String? {
            return adapter?.getConfigStringValue(switchName, null)
        }

        @JvmStatic
        fun getString(switchName: String?, defValue: String): String {
            // The elvis operator covers both a missing adapter and a null result, so the return is
            // never null.
            return adapter?.getConfigStringValue(switchName, defValue) ?: defValue
        }

        @JvmStatic
        fun getString(switchName: String?, jsonKey: String?, defValue: String?): String? {
            return adapter?.getConfigJsonValue(switchName, jsonKey, defValue) ?: defValue
        }

        @JvmStatic
        fun getBoolean(switchName: String?, defValue: Boolean = false): Boolean {
            return adapter?.getConfigBooleanValue(switchName, defValue) ?: defValue
        }

        @JvmStatic
        fun getInt(switchName: String?, defValue: Int = 0): Int {
            return adapter?.getConfigIntValue(switchName, defValue) ?: defValue
        }
    }
}
