/*
 * Routes web page bridge calls to a lazily built FendaNia worker, either directly when the plugin
 * is registered there and a switch allows it, or when remote config marks the plugin as migrated
 * for the current page URL. Three plugin names are rewritten into other plugin and action pairs
 * before dispatch, and the network case adds cookie, user agent and referer data taken from the
 * page controller. Replies arrive through the IWorkerBridge callbacks and are passed on to a
 * DongBridgeHandler built on the same controller.
 */
package dong.bridge

import android.net.Uri
import android.text.TextUtils
import com.jd.libs.xconsole.XLog
import com.jd.libs.xwin.base.controller.XWinViewController
import com.jd.libs.xwin.base.utils.ConfigAdapter
import com.jd.libs.xwin.base.utils.WebBizUtils
import com.jd.xbridge.BridgeCall
import com.weltetia.fendania.FendaNia
import com.weltetia.fendania.FendaNiaBuilder
import com.weltetia.fendania.bridge.Request
import com.weltetia.fendania.bridge.Response
import com.weltetia.fendania.interfaces.IWorkerBridge
import switches.AppSwitches
import app.filechooser.UrlHostMatcher
import org.json.JSONException
import org.json.JSONObject

class HybridDongBridgeManager(val pageController: XWinViewController) : IWorkerBridge {

    companion object {
        private const val TAG = "HybridDongBridgeManager"
    }


    /**
     * Receives every success and error reply that FendaNia sends back through onSuccess and
     * onError.
     */
    private val bridgeCallback = DongBridgeHandler(pageController)

    /**
     * Null until the first getFendaNia call, then reused until onDestroy.
     */
    private var fendaNia: FendaNia? = null

    @Throws(JSONException::class)
    private fun buildParams(params: Any?): String? {
        val paramString = params as? String
        // A non-String value, an empty string or invalid JSON yields null, so the request is sent
        // on with null params.
        val requestParams = if (!paramString.isNullOrEmpty()) runCatching { JSONObject(paramString) }.getOrNull() else null
        requestParams?.put("space", requestParams.optString("space_name"))
        // Must run before the next line overwrites "key", so configName keeps the old key; e.g.
        // {"space_name":"a","key":"b","jsonkey":"c"} becomes space "a", configName "b", key "c". A
        // missing field becomes an empty string through optString.
        requestParams?.put("configName", requestParams.optString("key"))
        requestParams?.put("key", requestParams.optString("jsonkey"))
        return requestParams?.toString()
    }

    private fun getFendaNia(): FendaNia {
        // The page URL is captured at first build, so later navigation does not change this
        // instance; passing this as workerBridge routes replies to onSuccess and onError.
        return fendaNia ?: FendaNiaBuilder(pageController.context,"DongHybrid", pageController.finalUrl)
            .bizSylaNixData(AppSwitches.INSTANCE.getString("workerSylaNix", ""))
            .needEngine(false)
            .workerBridge(this)
            .build().also { fendaNia = it }
    }

    /**
     * 个性化配置
     */
    @Throws(IllegalAccessException::class, InstantiationException::class, JSONException::class)
    private fun getMobileConfig(request: BridgeCall) {
        XLog.d(TAG, "callNative getMobileConfig ")
        // 个性化配置参数转换
        if ("getConfig" == request.action) {
            // Only these two actions are renamed and get rewritten params; any other action keeps
            // its name and params but is still sent to the new plugin.
            request.action = "getMobileConfig"
            request.params = this.buildParams(request.params)
        } else if ("getConfigs" == request.action) {
            request.action = "getMobileConfigs"
            request.params = this.buildParams(request.params)
        }
        request.plugin = "DongMobileConfigPlugin"
        this.getFendaNia().callNative(request.toJsonString())
    }

    /**
     * app信息查询
     */
    @Throws(IllegalAccessException::class, InstantiationException::class)
    private fun getAppInfo(request: BridgeCall): String {
        XLog.d(TAG, "callNative getAppInfo ")
        request.plugin = "DongDevicePlugin"
        request.action = "getAppInfo"
        // The returned string is ignored by callNative, which only reports that the call was
        // dispatched.
        return this.getFendaNia().callNative(request.toJsonString())
    }


    /**
     * 普通网络请求
     */
    @Throws(IllegalAccessException::class, InstantiationException::class, JSONException::class)
    private fun networker(request: BridgeCall) {
        XLog.d(TAG, "callNative networker")
        // Throws if params is not a String; callNative catches this and returns false.
        var search = request.params as String
        request.plugin = "DongNetworkPlugin"
        request.action = "fetch"
        if(search.isNotEmpty()) {
            val params = JSONObject(search)
            //静态cookie ，动态cookie，不带cookie
            val headerType = params.optString("headerType")
            val url = params.optString("url")
            var referer = ""
            if (params.has("header")) {
                val header = params.optJSONObject("header")
                // Tries "Referer" first and falls back to lowercase "referer".
                referer = header?.optString("Referer")?:""
                if (TextUtils.isEmpty(referer)) {
                    referer = header?.optString("referer")?:""
                }
            }

            // 动态cookie 逻辑 或者 非合法域名 需要使用 cookie数据
            val legalDomain = isLegalDomain(url)
            // Page data is attached for dynamic-cookie requests (headerType "1") and for any
            // target whose host fails isLegalDomain.
            if (headerType == "1" || !legalDomain) {
                val finalUrl = pageController.finalUrl
                // For a legal target the page's own cookies are sent; for any other target,
                // cookies stored for the target URL.
                var cookie = if (legalDomain) pageController.getCookie(finalUrl) else pageController.getCookie(url)
                var ua = pageController.webView.userAgent
                // referer处理
                if (referer.isEmpty() && headerType == "1" && !finalUrl.isNullOrEmpty()) {
                     // Only dynamic-cookie requests without their own referer get the page URL
                     // with its query removed.
                     referer = WebBizUtils.excludeQuery(finalUrl)
                }
                if (cookie.isNullOrEmpty()) {
                    // Ensures customCookie is never empty.
                    cookie = "a=1"
                }
                params.put("customCookie", cookie)
                if (!ua.isNullOrEmpty()) {
                    params.put("userAgent", ua)
                }
                if (referer!!.isNotEmpty()) {
                    params.put("referer", referer)
                }
            } else {
                // 如果原来传了referer 则主动透出
                if (referer.isNotEmpty()) {
                    params.put("referer", referer)
                }

            }

            // Params are replaced only when they were non-empty; an empty string is forwarded as
            // is.
            search = params.toString()
            request.params = search
        }
        getFendaNia().callNative(request.toJsonString())

    }

    fun callNative(request: BridgeCall):Boolean {
        try{
            // First path: a registered plugin is forwarded unchanged when the switch is on, which
            // it is by default.
            if (AppSwitches.INSTANCE.getBoolean("isOpenDongBridgeH5Check", true) && this.getFendaNia().isPluginRegistered(request.plugin ?: "")) {

                this.getFendaNia().callNative(request.toJsonString())
                return true
            }
            if (isBridgeMigrated(request)) {
                when (request.plugin) {
                    "SwitchQueryPlugin" -> {
                        this.getMobileConfig(request)
                        return true
                    }

                    "AppUnitePlugin" -> {
                        this.getAppInfo(request)
                        return true
                    }

                    "ColorQueryPlugin" -> {
                        this.networker(request)
                        return true
                    }
                }

                // Migrated plugins other than the three above are forwarded unchanged.
                this.getFendaNia().callNative(request.toJsonString())
                return true

            }
        }catch (e: Exception){
            e.printStackTrace()
        }
      // Reached when neither path applies or any step threw, letting the caller handle the call
      // another way.
      return false
    }

    // 是否命中排灰范围
    private fun isBridgeMigrated(request: BridgeCall): Boolean {
        val plugin = request.plugin
        val action = request.action
        val url = pageController.finalUrl ?: ""
        XLog.d(TAG, "check migration plugin=$plugin, action=$action, url=$url")
        // A per-plugin full-rollout value of "*" matches every page; any other non-empty value is
        // treated as a host list for the current URL.
        val globalScope = ConfigAdapter.getString("TDFullQuantityPlugin", request.plugin, "")

        // 命中全量插件开启
        if (!globalScope.isNullOrEmpty()) {
            if (globalScope == "*") {
                XLog.d(TAG, "命中全量插件 plugin=${request.plugin} scope=*")
                return true
            }
            val currentUrl = pageController.finalUrl ?: ""
            if (UrlHostMatcher.isUrlInHostList(currentUrl, globalScope)) {
                XLog.d(TAG, "命中全量插件 plugin=${request.plugin} urlRule=${globalScope} currentUrl=$currentUrl")
                return true
            }
        }
        // The gray switch names a config section whose "action" and "url" keys decide the match.
        var planSwitcher = ConfigAdapter.getString("TDPluginGraySwitch", request.plugin, "")
        if(planSwitcher.isNullOrEmpty() ) {
            return false
        }
        val actions = ConfigAdapter.getString( planSwitcher, "action", "")
        val urlRule = ConfigAdapter.getString( planSwitcher, "url", "")
        // A section without a URL rule never matches.
        if(urlRule.isNullOrEmpty()) {
            return false
        }

        return try {
            val currentUrl = pageController.finalUrl ?: ""
            if (!UrlHostMatcher.isUrlInHostList(currentUrl, urlRule)) {
                return false
            }
            // An empty action list enables every action of the plugin.
            if (actions.isNullOrEmpty()) {
                XLog.d(TAG, "命中灰度插件 plugin=${request.plugin} urlRule=${urlRule} actions=ALL currentUrl=$currentUrl")
                return true
            }
            // Exact match against comma-separated names: actions "a,b" with request action "b"
            // returns true, "ab" returns false.
            if (request.action in actions.split(",")) {
                XLog.d(TAG, "命中灰度插件 plugin=${request.plugin} urlRule=${urlRule} action=${request.action} currentUrl=$currentUrl")
                return true
            }
            false
        }catch (e: Exception){
            false
        }
    }

    private fun isLegalDomain(url: String): Boolean {
        // With the check off, every URL counts as legal.
        val sEnableColorRequestSafeCheck = ConfigAdapter.getBoolean("colorRequestSafeCheck", true)
        if (sEnableColorRequestSafeCheck) {
            val uri = runCatching { Uri.parse(url) }.getOrNull()
            // URLs that fail to parse or have no host also count as legal.
            if (uri != null && !uri.host.isNullOrEmpty()) {
                if (!uri.host!!.endsWith(".store.example")) {
                    // Semicolon-separated host suffixes; empty entries are dropped.
                    val sNativeHttpHosts = ConfigAdapter.getString("native-http-host", ".store.example")?.split(";")?.filter { it.isNotEmpty() }
                    // A null list makes this comparison false, so the URL counts as legal; e.g.
                    // host "api.other.net" against ".store.example;.foo" returns false.
                    if (sNativeHttpHosts?.none { uri.host!!.endsWith(it) } == true) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * 销毁销毁
     */
    fun onDestroy() {
        // Does nothing if no FendaNia was ever built.
        fendaNia?.onDestroy()
    }

    /*
    桥接成功
    */
    override fun onSuccess(request: Request, resp: Response) {
        bridgeCallback.onBridgeSuccess(request, resp)
    }


    /*
桥接封装错误
*/
    override fun onError(request: Request, resp: Response) {
        bridgeCallback.onBridgeError(request, resp)
    }
}
