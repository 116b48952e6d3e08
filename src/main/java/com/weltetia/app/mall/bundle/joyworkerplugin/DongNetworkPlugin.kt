/*
 * Exposes a bridge plugin whose only handled action, "fetch", turns a JSON request description
 * into an HttpSetting and queues it on the shared asynchronous HTTP pool. fetch first reads every
 * field into local variables inside one try block, and copies them onto the setting only after all
 * parsing has succeeded. Results come back through a FetchListener that holds this plugin, so
 * failures flow into errorCallBack, which both notifies the caller and reports to
 * FendaNiaException.
 */
package com.weltetia.app.mall.bundle.joyworkerplugin

import android.text.TextUtils
import androidx.annotation.Keep
import com.jd.lib.annotation.DongBridge as DongBridgeRegister
import com.weltetia.app.mall.bundle.joyworkerplugin.utils.FendaNiaException
import com.weltetia.common.network.HttpGroupUtils
import com.weltetia.fendania.bridge.base.IDongBridgeCallback
import com.weltetia.fendania.bridge.base.IDongBridgeManager
import com.weltetia.fendania.bridge.base.IDongBridgePlugin
import com.weltetia.jdsdk.network.toolbox.HttpSetting
import org.json.JSONException
import org.json.JSONObject

@Keep
@DongBridgeRegister(desc = "网络插件", plugin = "DongNetworkPlugin")
class DongNetworkPlugin : IDongBridgePlugin {

    /**
     * Any action other than "fetch" is answered with error code "-2". A null manager still reaches
     * fetch, with a null module id.
     */
    override fun execute(manager: IDongBridgeManager?, action: String, params: String?, callback: IDongBridgeCallback) {
        when (action) {
            // 进行网络请求 获取数据
            "fetch" -> fetch(manager?.moduleId, params, callback)
            else -> callback.onError("-2", "action not found")
        }
    }

    private fun fetch(
        moduleId: String?,
        params: String?,
        callback: IDongBridgeCallback,
    ) {
        if (params.isNullOrEmpty()) {
            callback.onError("-3", "params is empty")
            return
        }
        // "fendaNia"：用以标识dongnative容器中的请求
        val headerParams = hashMapOf<String, String>().apply {
            // Custom headers are merged into this same map, so a customHeader entry named
            // "fendaNia" replaces this marker.
            put("fendaNia", "1")
        }

        // 请求地址
        var url: String? = null

        // 是否post请求（默认是true）
        var isPost = true

        // "functionId"请求参数
        var functionId: String? = null
        // "body"请求参数 json string
        var body: JSONObject? = null
        // "param"请求参数 json string
        var param: JSONObject? = null
        var host = "api.mall.example"

        // "userAgent"标识
        var userAgent: String? = null
        // "customCookie"请求自定义带的cookie
        var customCookie: String? = null

        // "customHeader" 自定义的header json string
        var customHeader: String? = null

        // referer
        var referer: String? = null

        // "needRetryOnNetworkLayer" 网络层是否需要重试 1 需要重试、0 不需要重试 (缺省：1需要重试)
        var needRetryOnNetworkLayer = "1"
        // "needRetryOnBusinessLayer" 业务层是否需要重试 1 需要重试、0 不需要重试 (缺省：1需要重试)
        var needRetryOnBusinessLayer = "1"

        // 超时时间（秒），-1 表示不设置
        var timeout = -1

        // Any exception while reading fields aborts the whole request with code "-1" before
        // anything is queued. This includes an unparsable body, param or customHeader string and
        // an unreadable timeout.
        try {
            val jsonObject = JSONObject(params)
            if (jsonObject.has("url")) {
                url = jsonObject.optString("url")
            }

            if (jsonObject.has("method")) {
                // Only the exact, case-sensitive value "POST" keeps isPost true, so "post", "GET"
                // or an empty string all make it false. A missing method key keeps the default of
                // true.
                isPost = jsonObject.optString("method") == "POST"
            }

            if (jsonObject.has("functionId")) {
                functionId = jsonObject.optString("functionId")
            }

            if (jsonObject.has("userAgent")) {
                userAgent = jsonObject.optString("userAgent")
            }

            if (jsonObject.has("customCookie")) {
                customCookie = jsonObject.optString("customCookie")
            }

            if (jsonObject.has("customHeader")) {
                customHeader = jsonObject.optString("customHeader")
                if (!TextUtils.isEmpty(customHeader)) {
                    val customHeaderJSONObject = JSONObject(customHeader)
                    val iterator = customHeaderJSONObject.keys()
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        // Values are read with optString, so numeric or boolean header values are
                        // stored as text. A key equal to an existing entry, such as the marker,
                        // overwrites it.
                        headerParams[next] = customHeaderJSONObject.optString(next)
                    }
                }
            }

            if (jsonObject.has("needRetryOnNetworkLayer")) {
                needRetryOnNetworkLayer = jsonObject.optString("needRetryOnNetworkLayer", "1")
            }

            if (jsonObject.has("needRetryOnBusinessLayer")) {
                needRetryOnBusinessLayer = jsonObject.optString("needRetryOnBusinessLayer", "1")
            }

            if (jsonObject.has("host")) {
                host = jsonObject.optString("host")
            }

            if (jsonObject.has("body")) {
                // optString returns a nested object's JSON text as well as a plain string, so body
                // may arrive either as an object or as a JSON string and still parses here.
                body = JSONObject(jsonObject.optString("body"))
            }

            if (jsonObject.has("param")) {
                param = JSONObject(jsonObject.optString("param"))
            }

            if (jsonObject.has("referer")) {
                referer = jsonObject.optString("referer")
            }

            if (jsonObject.has("timeout")) {
                timeout = jsonObject.getInt("timeout")
            }

            // cookie
            if (!TextUtils.isEmpty(customCookie) && customCookie!!.isNotEmpty()) {
                // These are set after the customHeader merge, so customCookie overrides any Cookie
                // entry from customHeader. The same order makes userAgent win over a custom
                // User-Agent.
                headerParams["Cookie"] = customCookie
            }

            // userAgent
            if (!TextUtils.isEmpty(userAgent) && userAgent!!.isNotEmpty()) {
                headerParams["User-Agent"] = userAgent
            }

        } catch (e: Exception) {
            callback.onError("-1", "fetch exception :${e.message}")
            return
        }

        val setting = HttpSetting()
        // A non-empty url takes priority and host is then left unset. The host, whether the
        // default or a supplied one, is used only when url is absent or empty.
        if (!TextUtils.isEmpty(url)) {
            setting.url = url
        } else {
            setting.host = host
        }
        setting.functionId = functionId

        // Seconds are converted to milliseconds, e.g. timeout 5 gives callTimeout 5000. A value of
        // 0 is applied as 0, while -1 or lower leaves the setting's own timeout.
        if (timeout > -1) {
            setting.callTimeout = (timeout * 1000)
        }

        body?.let {
            val keys = it.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                try {
                    // Values keep their JSON types. A JSONException skips only that key, and the
                    // loop continues with the rest, as in the param loop below.
                    setting.putJsonParam(key, it.get(key))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        param?.let {
            val keys = it.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                try {
                    setting.putQueryParam(key, it.getString(key))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        setting.headerMap = headerParams

        if (!TextUtils.isEmpty(referer)) {
            setting.setReferer(referer)
        }

        // joyworker这里全部使用fastjson
        setting.setUseFastJsonParser(true)

        // Only the string "1" enables retry, and "0" or any other text disables it. An absent key
        // keeps the default "1".
        if (needRetryOnBusinessLayer == "1") {
            setting.setNeedRetryOnBusinessLayer(true)
        } else {
            setting.setNeedRetryOnBusinessLayer(false)
        }

        if (needRetryOnNetworkLayer == "1") {
            setting.setNeedRetryOnNetworkLayer(true)
        } else {
            setting.setNeedRetryOnNetworkLayer(false)
        }

        setting.isPost = isPost
        // The listener carries this plugin, functionId and moduleId so that any failure can reach
        // errorCallBack for reporting. add queues the request, and fetch returns without waiting.
        setting.setListener(FetchListener(callback, this, functionId, moduleId))
        HttpGroupUtils.getHttpGroupaAsynPool().add(setting)
    }

    internal fun errorCallBack(callback: IDongBridgeCallback, functionId: String?, errorMsg: String?,  moduleId: String?, data: Any? = null) {
        // The error payload is data's string form, which is null when no data is given. The
        // functionId-prefixed message goes only to the report.
        callback.onError("-1", data?.toString())
        FendaNiaException.report(
            moduleId,
            TAG,
            "$functionId: 请求失败 : $errorMsg"
        )
    }

    companion object {
        private const val TAG = "DongNetworkPlugin"
    }

}
