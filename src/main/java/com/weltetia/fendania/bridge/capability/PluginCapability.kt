/*
 * Controls which plugin calls a module may make and holds the plugin instances for one bridge
 * container. Construction loads DongBridgeGraySwitch.apiConfigs through setModuleConfig, which
 * fills moduleConfig and the per-module grey cache. isPluginAllowed then checks the host from bId
 * against the black list and against the grey entries for this moduleId. hasInsidePermission
 * checks moduleId and the plugin name against the global white and black lists. Plugins are
 * created on demand through DongBridgeManager or registered directly, and destroy tears them down,
 * while lifecycle methods and dispatchMessage forward messages to bridge.
 */
package com.weltetia.fendania.bridge.capability

import com.weltetia.fendania.bridge.DongBridgeGraySwitch
import com.weltetia.fendania.bridge.DongBridgeManager
import com.weltetia.fendania.bridge.Response
import com.weltetia.fendania.bridge.base.IDongBridge
import com.weltetia.fendania.bridge.base.IDongBridgeDestroyable
import com.weltetia.fendania.bridge.base.IDongBridgePlugin
import com.weltetia.fendania.bridge.data.SylaNixGreyItem
import com.weltetia.fendania.bridge.data.SylaNixGreyWithCid
import com.weltetia.fendania.bridge.data.ModuleSylaNixConfig
import com.weltetia.fendania.utils.DWLog
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * 插件级桥接能力实现
 */
class PluginCapability(
    private val bridge: IDongBridge?,
    private val moduleId: String?,
    private val bId: String?
) {
    /**
     * getPlugin is not synchronized here. Two concurrent misses can each create an instance.
     * putIfAbsent keeps the first one stored, and every caller returns that stored instance.
     */
    private val nativeLocalPluginMap: ConcurrentHashMap<String, IDongBridgePlugin> by lazy { createNativeLocalPluginMap() }

    /**
     * Destroys every stored plugin that implements IDongBridgeDestroyable, then clears the map, so
     * later getPlugin calls build fresh instances.
     */
    fun destroy() {
        nativeLocalPluginMap.values.forEach { (it as? IDongBridgeDestroyable)?.destroy() }
        nativeLocalPluginMap.clear()
    }

    fun dispatchMessage(resp: Response) {
        bridge?.dispatchMessage(resp)
    }

    // 模块级API控制缓存
    private var moduleConfig: ModuleSylaNixConfig? = null

    // 黑名单与灰度缓存（黑名单在 checkModule 中惰性构建，灰度在 setModuleConfig 时构建）
    private var moduleBlackCache: List<String>? = null
    /**
     * Keyed first by cid, then by host key. Each set holds bare plugin names and "plugin:action"
     * strings.
     */
    private var moduleGreyCache: MutableMap<String, MutableMap<String, Set<String>>> = LinkedHashMap()

    /**
     * This block must stay after the property declarations above. Kotlin runs initializers in
     * declaration order, so moving it earlier would let those initializers overwrite what
     * setModuleConfig stores.
     */
    init { setModuleConfig(DongBridgeGraySwitch.apiConfigs) }

    fun getPlugin(pluginName: String?): IDongBridgePlugin? {
        // Null or empty names return null, and unlike BizBridgeCapability there is no default
        // plugin. When putIfAbsent finds an instance already stored, the freshly built one is
        // destroyed.
        return pluginName?.takeIf { it.isNotEmpty() }?.let { name ->
            nativeLocalPluginMap[name] ?: DongBridgeManager.getPluginClass(name)?.newInstance()?.let { plugin ->
                nativeLocalPluginMap.putIfAbsent(name, plugin)?.also {
                    (plugin as? IDongBridgeDestroyable)?.destroy()
                } ?: plugin
            }
        }
    }

    fun hasInsidePermission(pluginName: String?): Boolean {
        // The whitelist is checked first, so a name on both lists is allowed. A name on neither
        // list is allowed as well.
        if (DongBridgeGraySwitch.bridgeSourceWhiteList.contains(this.moduleId) ||
            DongBridgeGraySwitch.bridgeSourceWhiteList.contains(pluginName)
        ) {
            DWLog.d(TAG, "Access continue - in whitelist")
            return true
        }
        if (DongBridgeGraySwitch.bridgeSourceBlackList.contains(this.moduleId) ||
            DongBridgeGraySwitch.bridgeSourceBlackList.contains(pluginName)
        ) {
            DWLog.d(TAG, "Access denied - in blacklist")
            return false
        }
        return true
    }

    // 根据 moduleId 对 plugin 调用进行校验
    fun isPluginAllowed(plugin: String?, action: String?): Boolean {
        return checkModule(plugin, action)
    }

    private fun checkModule(plugin: String?, action: String?): Boolean {
        // With no config, or no host from bId, the call is allowed.
        val cfg = moduleConfig ?: return true
        val host = resolveHost(bId) ?: return true
        // The list is split on commas and semicolons, trimmed, stripped of empty entries, and
        // cached until setModuleConfig resets it.
        val blackList = (moduleBlackCache ?: (cfg.black?.split(Regex("[,;]"))?.map { it.trim() }
            ?.filter { it.isNotEmpty() } ?: emptyList()).also {
            moduleBlackCache = it
        })
        if (blackList.any { host.contains(it) }) return false
        // A null moduleId skips the grey check, so only the black list applies.
        val thisModuleId = moduleId ?: return true

        // 需要在当前模块的配置里找到命中 host 的 key
        val moduleGroup = moduleGreyCache[thisModuleId] ?: return true
        // Only the group whose cid equals this moduleId is searched, and the first host key found
        // in the host applies, in insertion order.
        val targetKey = moduleGroup.keys.firstOrNull { host.contains(it) } ?: return true
        val items = moduleGroup[targetKey] ?: return true
        // Under a matched host key, a call with no plugin name is rejected.
        if (plugin.isNullOrBlank()) return false
        // A bare plugin entry blocks every call to that plugin. Calls with an action are also
        // checked against "plugin:action".
        return if (action.isNullOrBlank()) {
            !items.contains(plugin)
        } else {
            // With items {p, q:a}, plugin p is rejected with any action, q with action a is
            // rejected, and q with action b passes.
            !items.contains(plugin) && !items.contains("$plugin:$action")
        }
    }

    private fun resolveHost(url: String?): String? {
        return try {
            if (url.isNullOrBlank()) return null
            // Values starting with http or https become their URI host, other values stay as they
            // are, and parse errors return null.
            val extractedUrl = if (url.lowercase().startsWith("http://") || url.lowercase().startsWith("https://")) {
                val javaUri = URI(url)
                javaUri.host
            } else {
                url
            }
            extractedUrl
        } catch (e: Exception) { null }
    }

    fun isPluginRegistered(pluginName: String): Boolean {
        // True for plugins already created or registered here, or known through
        // DongBridgeManager's annotation registration, even before any instance exists.
        return nativeLocalPluginMap.containsKey(pluginName) || DongBridgeManager.isAnnotatePluginRegistered(pluginName)
    }

    // 容器生命周期事件
    fun onPause() { sendLifecycleEvent("ContainerInactive") }

    fun onResume() { sendLifecycleEvent("ContainerActive") }

    fun onStart() { sendLifecycleEvent("ContainerShow") }

    fun onStop() { sendLifecycleEvent("ContainerHide") }

    fun registerPlugin(pluginName: String, plugin: IDongBridgePlugin) {
        // Replaces any instance already stored under the name without destroying it.
        nativeLocalPluginMap[pluginName] = plugin
    }

    fun sendLifecycleEvent(event: String) {
        // The event name is the only non-empty value in the Response; without a bridge the event
        // is dropped.
        bridge?.dispatchMessage(Response("", "", null, event, "", null))
    }

    fun setModuleConfig(jsonStr: String) {
        try {
            // An empty string returns early and keeps the previous config and caches.
            if (jsonStr.isEmpty()) return
            val root = JSONObject(jsonStr)
            val black = root.optString("black")
            val greyArray = root.optJSONArray("grey")
            val list = mutableListOf<SylaNixGreyWithCid>()
            if (greyArray != null) {
                for (i in 0 until greyArray.length()) {
                    val obj = greyArray.getJSONObject(i)
                    val cid = obj.optString("cid")
                    // Grey entries without a value object are skipped.
                    val value = obj.optJSONObject("value") ?: continue
                    val map = LinkedHashMap<String, List<SylaNixGreyItem>>()
                    value.keys().forEach { key ->
                        val arr = value.optJSONArray(key) ?: JSONArray()
                        val items = mutableListOf<SylaNixGreyItem>()
                        for (j in 0 until arr.length()) {
                            val item = arr.getJSONObject(j)
                            val plu = item.optString("plu")
                            val act = item.optString("act")
                            items.add(SylaNixGreyItem(plu, act))
                        }
                        map[key] = items
                    }
                    list.add(SylaNixGreyWithCid(cid, map))
                }
            }
            // The assignment runs only after the whole JSON has parsed, so a malformed item leaves
            // the previous config and caches untouched.
            moduleConfig = ModuleSylaNixConfig(black.takeIf { it.isNotBlank() }, list)
            // 重置缓存
            moduleBlackCache = null
            moduleGreyCache.clear()
            moduleConfig?.grey?.forEach { item ->
                val cid = item.cid
                // Entries that share a cid merge into one group, and a repeated host key keeps the
                // later set.
                val group = moduleGreyCache.getOrPut(cid) { mutableMapOf() }
                item.value.forEach { (host, arr) ->
                    val set = arr.mapNotNull {
                        val plu = it.plu
                        val act = it.act
                        // For example, {plu:p} gives p, {plu:p, act:a} gives p:a, and an entry
                        // with a blank plu is dropped.
                        when {
                            plu.isNullOrBlank() -> null
                            act.isNullOrBlank() -> plu
                            else -> "$plu:$act"
                        }
                    }.toSet()
                    group[host] = set
                }
            }
        } catch (e: Exception) {
            e.toString()
        }
    }

    fun unRegisterPlugin(pluginName: String) {
        // Removes the instance without destroying it. isPluginRegistered may still report the name
        // through DongBridgeManager.
        nativeLocalPluginMap.remove(pluginName)
    }

    companion object {
        private const val TAG = "PluginCapability"
        fun createNativeLocalPluginMap(): ConcurrentHashMap<String, IDongBridgePlugin> {
            return ConcurrentHashMap()
        }
    }
}
