/*
 * Keeps a process-wide store of key/value parameters and builds subsets of it on request. The key
 * names for each subset come from remote configuration. injectKV fills the store. getParamsList
 * looks up a JSON array of key names for the given name and copies only the stored ones into a new
 * map, so a value must be injected before a lookup to appear. A remote switch disables both sides.
 */
package com.weltetia.common.corepage.core

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig
import org.json.JSONArray
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

object ParamsUtils {
    /**
     * Entries are only added or replaced in this object, never removed.
     */
    private val map: ConcurrentHashMap<String, Any> by lazy { ConcurrentHashMap() }

    private const val TAG = "ParamsUtils"

    const val SPACE_HOME = "home"
    const val SPACE_RECOMMEND = "recommend"

    const val SPACE_PERSONAL = "personal"

    const val SPACE_SEARCH = "search"

    @JvmStatic
    fun injectKV(key: String?, value: Any?) {
        if (isDegrade()) {
            return
        }
        if (key.isNullOrEmpty()) {
            return
        }
        // ConcurrentHashMap rejects null values, so nulls are dropped instead of stored.
        if (value == null) {
            return
        }
        map[key] = value
    }

    /**
     * 根据配置的Key数组，在map中找到对应的Value
     * 请注意，这里如果map里找不到对应的键，则不会打包进KVResult
     * e.g.
     * {
     *     [ "name", "age" ]
     * } =>
     *     {
     *          "name": xxx,
     *          "age": nnn
     *     }
     */
    private fun getKVResult(keyArray: JSONArray?): HashMap<String, Any?> {
        val kvResult = HashMap<String, Any?>()
        keyArray ?: return kvResult
        try {
            for (i in 0 until keyArray.length()) {
                // optString turns non-string entries into text and missing ones into "", which is
                // skipped.
                val key = keyArray.optString(i)
                if (key.isNotEmpty()) {
                    if (map.containsKey(key)) {
                        kvResult[key] = map[key]
                    }
                }
            }
        } catch (e: Exception) {
        }
        return kvResult
    }

    /**
     * 根据配置中keyName对应的Key数组，在map中查找数据体
     * e.g.
     * personal: [ "name", "age" ] =>
     * {
     *     "name": xxx,
     *     "age": nnn
     * }
     */
    @JvmStatic
    fun getParamsList(keyName: String?): HashMap<String, Any?>? {
        if (isDegrade()) {
            return null
        }
        val historyKeyArray = getParamsKey(keyName)
        // Returns null only when degraded; a missing name or a missing or malformed config yields
        // an empty map.
        return getKVResult(historyKeyArray)
    }

    private fun getParamsKey(key: String?): JSONArray? {
        if (isDegrade()) {
            return null
        }
        if (key.isNullOrEmpty()) return null
        try {
            val configs = JDMobileConfig.getInstance().getConfigs("JDPersonal", "commonRequestParams")
            val historyKeyString = configs?.get(key)
            historyKeyString ?: return null
            // The config value must be JSON array text such as ["name","age"]; a parse failure is
            // caught and gives null.
            return JSONArray(historyKeyString)
        } catch (e: Exception) {
        }
        return null
    }

    // JDPersonal配置中的开关为"1"时降级
    private fun isDegrade(): Boolean {
        val config = JDMobileConfig.getInstance().getConfigs("JDPersonal", "paramsInjectDegrade")
        return config?.get("switch") == "1"
    }
}
