/*
 * Decides, for the host taken from bId, whether a bridge call to a plugin and action may run, and
 * hands out plugin instances cached per object. setBizConfig parses a JSON config into bizConfig
 * and rebuilds the grey cache. checkBiz then reads that config, builds the black list lazily, and
 * matches both lists against the host. getPlugin creates plugins through DongBridgeManager on
 * first use, reuses them afterwards and falls back to nativeDefaultPlugin. The onError, onFunction
 * and onSuccess methods pass results on to bridge when it is present.
 */
package com.weltetia.fendania.bridge.capability

import com.weltetia.fendania.bridge.DongBridgeManager
import com.weltetia.fendania.bridge.Request
import com.weltetia.fendania.bridge.Response
import com.weltetia.fendania.bridge.base.IDongBridge
import com.weltetia.fendania.bridge.base.IDongBridgePlugin
import com.weltetia.fendania.bridge.data.SylaNixGreyItem
import com.weltetia.fendania.bridge.data.BizSylaNixConfig
import java.net.URI
import org.json.JSONArray
import org.json.JSONObject

/**
 * 业务级桥接能力实现
 */
class BizBridgeCapability(
    private val bridge: IDongBridge?,
    private val bId: String?
) {
    /**
     * Written only inside getPlugin's synchronized block and keyed by plugin name, so each name
     * gets at most one instance per capability object.
     */
    private val nativeLocalPluginMap: HashMap<String, IDongBridgePlugin> by lazy { createNativeLocalPluginMap() }

    // 业务级API控制缓存
    private var bizConfig: BizSylaNixConfig? = null
    private var nativeDefaultPlugin: IDongBridgePlugin? = null

    fun getPlugin(pluginName: String?): IDongBridgePlugin? {
        // A null or empty name skips the lookup and falls back to the default plugin. A name that
        // DongBridgeManager cannot resolve also yields null here and falls back the same way.
        val pluginByName = pluginName?.takeIf { it.isNotEmpty() }?.let { name ->
            synchronized(this) {
                nativeLocalPluginMap[name]
                    ?: DongBridgeManager.getPluginClass(name)?.newInstance()?.also { plugin ->
                        nativeLocalPluginMap[name] = plugin
                    }
            }
        }
        // apply returns nativeDefaultPlugin unchanged, so the result can still be null.
        return pluginByName ?: nativeDefaultPlugin.apply {
            if (this == null) {
                logD("_callNative -> Use native default plugin to process this calling of $pluginName")
            }
        }
    }

    // 根据 bId 对 plugin 调用进行校验
    fun isPluginAllowed(plugin: String?, action: String?): Boolean {
        return checkBiz(plugin, action)
    }

    // 黑名单与灰度缓存（黑名单在 checkBiz 中惰性构建，灰度在 setBizConfig 时构建）
    private var bizBlackCache: List<String>? = null
    private val bizGreyCache: MutableMap<String, Set<String>> = LinkedHashMap()

    // 根据 bId 和 plugin:action 组合判断是否允许
    private fun checkBiz(plugin: String?, action: String?): Boolean {
        // With no config loaded, or a bId that yields no host, every call is allowed.
        val cfg = bizConfig ?: return true
        val host = resolveHost(bId) ?: return true

        // 1) 黑名单：仅按 host 的 contains 判断；命中即拒绝
        val blackList = (bizBlackCache ?: (cfg.black?.split(Regex("[,;]"))?.map { it.trim() }
            ?.filter { it.isNotEmpty() } ?: emptyList()).also {
            bizBlackCache = it
        })
        // Matching is by substring, so an entry h1 rejects any host that contains h1.
        if (blackList.any { host.contains(it) }) return false

        // 2) 灰度：仅当 host 的 contains 命中某个 key 时启用；未命中则放行
        val grey = cfg.grey ?: return true
        // The first grey key found in the host wins, in the config's key order; a host that
        // matches no key is allowed.
        val targetKey = grey.keys.firstOrNull { host.contains(it) } ?: return true
        // Once the host falls under a grey key, a call missing either plugin or action is rejected
        // before the key's set is consulted.
        if (plugin.isNullOrBlank() || action.isNullOrBlank()) return false
        val allowed = bizGreyCache[targetKey] ?: return true
        val item = "$plugin:$action"
        // Grey entries deny. With grey {"k":[{"plu":"p","act":"a"}]}, plugin p with action a is
        // rejected on a host containing k, while p with action b passes.
        return !allowed.contains(item)
    }

    private fun resolveHost(url: String?): String? {
        return try {
            if (url.isNullOrBlank()) return null
            // Only http and https values are parsed as URIs and reduced to their host, which can
            // be null. Any other bId is used whole as the host. A malformed URI makes the catch
            // return null, which checkBiz treats as allowed.
            if (url.lowercase().startsWith("http://") || url.lowercase().startsWith("https://")) URI(url).host else url
        } catch (e: Exception) {
            null
        }
    }

    fun setBizConfig(jsonStr: String?) {
        try {
            // Null or empty input returns early and keeps the previous config and caches. A parse
            // error thrown before the assignment below does the same.
            if (jsonStr.isNullOrEmpty()) return
            val root = JSONObject(jsonStr)
            val black = root.optString("black")
            val greyObj = root.optJSONObject("grey")
            val temp = LinkedHashMap<String, MutableList<SylaNixGreyItem>>()
            greyObj?.keys()?.forEach { key ->
                val listArr = greyObj.optJSONArray(key) ?: JSONArray()
                val list = mutableListOf<SylaNixGreyItem>()
                for (i in 0 until listArr.length()) {
                    val item = listArr.getJSONObject(i)
                    val plu = item.optString("plu")
                    val act = item.optString("act")
                    list.add(SylaNixGreyItem(plu, act))
                }
                temp[key] = list
            }
            // A blank black string is stored as null, which checkBiz reads as an empty black list.
            bizConfig = BizSylaNixConfig(black.takeIf { it.isNotBlank() }, temp)
            // 重置缓存
            bizBlackCache = null
            bizGreyCache.clear()
            bizConfig?.grey?.forEach { (k, v) ->
                bizGreyCache[k] = v.map { "${it.plu}:${it.act}" }.toSet()
            }
        } catch (e: Exception) {
            e.toString()
        }
    }

    private fun logD(msg: String) { if (msg.isNotEmpty()) { } }

    /**
     * These three callbacks forward only when bridge is non-null; otherwise the result is dropped.
     */
    fun onError(request: Request, resp: Response) { bridge?.onError(request, resp) }

    fun onFunction(request: Request, response: Response) { bridge?.onFunction(request, response) }

    fun onSuccess(request: Request, resp: Response) { bridge?.onSuccess(request, resp) }

    companion object {
        private const val TAG = "BizBridgeCapability"
        fun createNativeLocalPluginMap(): HashMap<String, IDongBridgePlugin> {
            return HashMap()
        }
    }
}
