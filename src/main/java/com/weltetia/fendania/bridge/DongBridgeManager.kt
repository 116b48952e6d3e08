/*
 * Holds process-wide registries shared by every bridge: two name-to-class plugin maps, a list of
 * business delegates and an ordered list of interceptors. Lookups by name prefer the annotated map
 * over the function map, and delegates are matched by their class's simple name. Concurrent maps
 * and copy-on-write lists let registration happen while bridges read or iterate, and each is
 * created lazily on first use.
 */
package com.weltetia.fendania.bridge

import androidx.annotation.Keep
import com.weltetia.fendania.bridge.base.IDongBridgeCommonInterceptor
import com.weltetia.fendania.bridge.base.IDongBridgeDelegate
import com.weltetia.fendania.bridge.base.IDongBridgeManager
import com.weltetia.fendania.bridge.base.IDongBridgePlugin
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

@Keep
object DongBridgeManager {
    var webDebug = true

    private const val TAG = "DongBridgeManager"

    private val mAnnoClassMap: MutableMap<String, Class<out IDongBridgePlugin>> by lazy {
        ConcurrentHashMap<String, Class<out IDongBridgePlugin>>()
    }
    private val mFnClassMap: MutableMap<String, Class<out IDongBridgePlugin>> by lazy {
        ConcurrentHashMap<String, Class<out IDongBridgePlugin>>()
    }


    private val mIDongBridgeDelegateList: MutableList<IDongBridgeDelegate> by lazy {
        CopyOnWriteArrayList<IDongBridgeDelegate>()
    }

    /**
     * Returns the first delegate in registration order whose class simple name equals the plugin
     * name; a null name matches none.
     */
    internal fun getDongBridgeDelegateByName(pluginName: String?): IDongBridgeDelegate? {
        return mIDongBridgeDelegateList.firstOrNull {
            it.javaClass.simpleName == pluginName
        }
    }

    /**
     * Returns the live list itself, so later registrations show up in it.
     */
    fun getDongBridgeDelegates(): List<IDongBridgeDelegate> {
        return mIDongBridgeDelegateList
    }

    private val interceptors: MutableList<IDongBridgeCommonInterceptor> by lazy {
        CopyOnWriteArrayList<IDongBridgeCommonInterceptor>()
    }

    fun getPluginClass(pluginName: String): Class<out IDongBridgePlugin>? {
        // An annotated registration shadows a function registration of the same name.
        return mAnnoClassMap[pluginName] ?: mFnClassMap[pluginName]
    }

    /**
     * Checks if an annotated plugin is registered with the specified name.
     *
     * @param pluginName plugin name
     * @return true if registered, false otherwise
     */
    fun isAnnotatePluginRegistered(pluginName: String): Boolean {
        return mAnnoClassMap.containsKey(pluginName)
    }

    fun isPluginRegistered(pluginName: String): Boolean {
        // Checks only the function map, so a name registered only through registerAnnoPlugin gives
        // false.
        return mFnClassMap.containsKey(pluginName)
    }


    fun registerAnnoPlugin(pluginName: String, pluginClass: Class<out IDongBridgePlugin>) {
        // A repeated name replaces the earlier class; the same holds for registerPlugin.
        mAnnoClassMap[pluginName] = pluginClass
    }


    fun registerPlugin(pluginName: String, pluginClass: Class<out IDongBridgePlugin>) {
        mFnClassMap[pluginName] = pluginClass
    }

    fun getRegisterPlugins(): Map<String, Class<out IDongBridgePlugin>> {
        // Exposes only the function map, as the live map rather than a copy.
        return mFnClassMap
    }

    fun registerBridgeDelegate(joyBridge: IDongBridgeDelegate) {
        // There is no duplicate check, so adding the same delegate twice stores it twice; lookup
        // still returns the first.
        mIDongBridgeDelegateList.add(joyBridge)
    }

    fun addInterceptor(interceptor: IDongBridgeCommonInterceptor) {
        interceptors.add(interceptor)
    }


    /**
     * Runs the interceptors in order and returns the first non-empty result.
     * A failing interceptor is skipped.
     * @param request bridge request object
     * @return the first non-empty interceptor result, or null
     */
    fun intercept(bridgeManager: IDongBridgeManager, request: Request?): String? {
        if (request == null) {
            return null
        }

        // Insertion order decides priority: with A returning "" and B returning "x", the result is
        // "x"; copy-on-write iteration is unaffected by concurrent addInterceptor calls.
        interceptors.forEach {
            val result = kotlin.runCatching {
                it.intercept(bridgeManager, request)
            }.onFailure { t ->
                if (webDebug) {
                    t.message
                }
            }.getOrNull()
            if (!result.isNullOrEmpty()) {
                // stop
                return result
            }
        }

        return null
    }
}
