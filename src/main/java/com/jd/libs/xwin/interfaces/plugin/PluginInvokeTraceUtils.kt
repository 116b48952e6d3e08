/*
 * Reports WebView bridge and plugin calls as exposure events, unless a toggle is off or a remote
 * filter matches the call. Each of the three public trace methods checks getTraceToggle, then
 * filterReport, then builds an ordered JSON payload and sends it through ReportAdapter.reportExpo
 * with a query-free url and an optional pageId. filterReport gets the filter from getConfigData,
 * which parses the wvMtaFilterConfig value once and keeps it for the life of this object. The
 * toggle is read again on every call. An Exception during a report is logged through XLog instead
 * of reaching the caller.
 */
package com.jd.libs.xwin.interfaces.plugin

import android.content.Context
import android.text.TextUtils

import com.jd.framework.json.JDJSON
import com.jd.libs.xconsole.XLog
import com.jd.libs.xwin.base.utils.ConfigAdapter
import com.jd.libs.xwin.base.utils.ReportAdapter
import com.jd.libs.xwin.base.utils.WebBizUtils

import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

/**
 * 插件调用统计
 */
object PluginInvokeTraceUtils {

    const val EVENT_ID = "webview_js_brige_data"

    const val TYPE_NORMAL = "normal"
    const val TYPE_XBRIDGE = "xbridge"

    const val TAG = "PluginInvokeTraceUtils"

    /**
     * 过滤配置：key 为插件名，值为 "1"（过滤该插件全部调用），
     * 或以 ";" 分隔的多项，每项为 "action" 或 "action,params"
     */
    private var configData: JSONObject? = null

    /**
     * 是否过滤本次上报
     * @param pluginName 插件名
     * @param actionName 方法名
     * @param params 参数
     */
    private fun filterReport(pluginName: String?, actionName: String?, params: String?): Boolean {
        // No filter config, or one that failed to parse, means every call is reported.
        val fetch = getConfigData() ?: return false
        // 命中插件名
        return if (fetch.keys().asSequence().toList().toString().contains(pluginName.toString())) {
            // The check above matches pluginName as a substring of the joined key list, e.g.
            // "Share" inside "[JDHybridSharePlugin]". optString needs the exact key, so such a
            // partial hit returns "" and the call is not filtered.
            val queryItem = fetch.optString(pluginName, "")
            // Example: {"JDHybridNavigationPlugin":"setTitle;configBtn,home"} filters every
            // setTitle call and only those configBtn calls whose params contain home.
            return when {
                queryItem.isEmpty() -> {
                    // 不过滤
                    false
                }

                "1" == queryItem -> {
                    // 过滤该插件全部调用
                    true
                }

                else -> hitConfig(queryItem.split(";"), actionName, params)
            }
        } else {
            false
        }
    }

    /**
     * Set by the first getConfigData call and never reset, so the filter config is parsed at most
     * once.
     */
    private val hasParsed = AtomicBoolean(false)

    @Synchronized
    private fun getConfigData(): JSONObject? {
        // Only the first caller parses the config. Later callers get the cached result, even when
        // it is null because the value was empty or not valid JSON, so the config is never read
        // again. A caller that arrives while the first parse is still running waits for it.
        if (hasParsed.compareAndSet(false, true).not()) {
            return configData
        }
        try {
            val value = ConfigAdapter.getString("wvMtaFilterConfig", "")
            if (value.isEmpty()) {
                return null
            }
            configData = JSONObject(value)
        } catch (e: Throwable) {
        }
        return configData
    }

    /**
     * Returns true as soon as one rule matches. A rule "action" matches when actionName contains
     * it, so "set" matches "setTitle"; a rule "action,text" also needs params to contain text.
     * Trailing empty pieces are dropped first, so "scan," acts like "scan". Empty rules, rules
     * with an empty action and rules with three or more pieces never match, and a null actionName
     * never matches.
     */
    private fun hitConfig(config: List<String>?, actionName: String?, params: String?): Boolean {
        var result = false

        config?.let {
            for (item in config) {
                val target = item.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                when {
                    target.size == 1 && target[0].isNotEmpty() && actionName?.contains(target[0]) == true -> {
                        result = true
                        break
                    }

                    target.size == 2 && TextUtils.isEmpty(target[0]).not() && actionName?.contains(target[0]) == true && params?.contains(
                        target[1]
                    ) == true -> {
                        result = true
                        break
                    }

                    else -> {
                        continue
                    }
                }
            }
        }
        return result
    }

    /**
     * Passes true as the default value to ConfigAdapter, and is called again for every report.
     */
    fun getTraceToggle(): Boolean {
        return ConfigAdapter.getBoolean("pluginInvokeTraceToggle", true)
    }

    /**
     * Plugin/action form of a JS-interface report: type is normal and the names go under the
     * plugin and action keys, unlike javaInterfaceInvokeTrace, which uses object and method.
     */
    fun javaInterface2BridgePluginTrace(context: Context, url: String, pluginName: String, actionName: String, callback: String, params: String?, pageId: String?) {
        try {
            if (getTraceToggle().not()) {
                return
            }

            // 命中过滤配置则不上报
            if (filterReport(pluginName, actionName, params)) {
                return
            }

            val expo = HashMap<String, String>()
            val clickData = HashMap<String, String>()
            expo["event_id"] = EVENT_ID
            // LinkedHashMap keeps insertion order, so json_param lists url, type, plugin, action
            // and callback, then params only when params is non-empty.
            val json = LinkedHashMap<String, String>()
            json["url"] = url
            json["type"] = TYPE_NORMAL
            json["plugin"] = pluginName
            json["action"] = actionName
            json["callback"] = callback
            if (params.isNullOrEmpty().not()) {
                json["params"] = params!!
            }
            expo["json_param"] = JDJSON.toJSONString(json)
            // Only clickData carries the url after WebBizUtils.excludeQuery; the full url stays
            // inside json_param.
            clickData["noqueryurl"] = WebBizUtils.excludeQuery(url)
            if (pageId != null) {
                clickData["pageId"] = pageId
            }
            ReportAdapter.reportExpo(context, expo, clickData)
        } catch (e: Exception) {
            XLog.e(e.message)
        }
    }

    /**
     * callback defaults to "" but comes before pageId, which has no default, so callers must pass
     * pageId by name to use that default; a null callback is also stored as "".
     */
    fun javaInterfaceInvokeTrace(context: Context, url: String, pluginName: String, actionName: String, params: String?, callback: String? = "", pageId: String?) {
        try {
            if (getTraceToggle().not()) {
                return
            }

            // 命中过滤配置则不上报
            if (filterReport(pluginName, actionName, params)) {
                return
            }

            val expo = HashMap<String, String>()
            val clickData = HashMap<String, String>()
            expo["event_id"] = EVENT_ID
            val json = LinkedHashMap<String, String>()
            json["url"] = url
            json["type"] = TYPE_NORMAL
            json["object"] = pluginName
            json["method"] = actionName
            json["callback"] = callback ?: ""
            if (params.isNullOrEmpty().not()) {
                json["params"] = params!!
            }
            expo["json_param"] = JDJSON.toJSONString(json)
            clickData["noqueryurl"] = WebBizUtils.excludeQuery(url)
            if (pageId != null) {
                clickData["pageId"] = pageId
            }
            ReportAdapter.reportExpo(context, expo, clickData)
        } catch (e: Exception) {
            XLog.e(e.message)
        }
    }

    /**
     * Same payload as javaInterface2BridgePluginTrace except that type is xbridge; url comes
     * before context here, so positional calls must keep that order.
     */
    fun pluginInvokeTrace(url: String, context: Context, pluginName: String, actionName: String, callback: String, params: String?, pageId: String?) {
        try {
            if (getTraceToggle().not()) {
                return
            }

            // 命中过滤配置则不上报
            if (filterReport(pluginName, actionName, params)) {
                return
            }

            val expo = HashMap<String, String>()
            val clickData = HashMap<String, String>()
            expo["event_id"] = EVENT_ID
            val json = LinkedHashMap<String, String>()
            json["url"] = url
            json["type"] = TYPE_XBRIDGE
            json["plugin"] = pluginName
            json["action"] = actionName
            json["callback"] = callback
            if (params.isNullOrEmpty().not()) {
                json["params"] = params!!
            }
            expo["json_param"] = JDJSON.toJSONString(json)
            clickData["noqueryurl"] = WebBizUtils.excludeQuery(url)
            if (pageId != null) {
                clickData["pageId"] = pageId
            }
            ReportAdapter.reportExpo(context, expo, clickData)
        } catch (e: Exception) {
            XLog.e(e.message)
        }
    }
}
