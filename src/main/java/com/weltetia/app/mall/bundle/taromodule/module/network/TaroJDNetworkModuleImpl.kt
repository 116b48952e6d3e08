/*
 * Bridges script-side network calls to the app's HTTP stack and picture uploader, answering each
 * call through a TaroPromise. request reads the option map, and requestWithHttpSetting turns it
 * into an HttpSetting queued on an async pool, with a RequestListener that settles the promise.
 * uploadImage checks its inputs and hands a built upload request to JDPicUploader with an
 * UploadListener. The internal helpers resultAppendHeaders, resultAppendProtocolType and
 * createJsonBuffer shape response results, and two config switches read at construction gate
 * whether headers and the protocol flag are added.
 */
package com.weltetia.app.mall.bundle.taromodule.module.network

import config.ConfigSwitch

import com.weltetia.app.mall.bundle.JDPicUploader.JDPicUploader
import com.weltetia.app.mall.bundle.taromodule.module.api.TaroJDNetworkModule
import com.weltetia.common.login.SafetyManager
import com.weltetia.common.network.HttpGroupUtils
import com.weltetia.jdsdk.config.Configuration
import com.weltetia.jdsdk.network.toolbox.HttpResponse
import com.weltetia.jdsdk.network.toolbox.HttpSetting
import com.weltetia.sdk.baseinfo.BaseInfo
import com.weltetia.sdk.oklog.OKLog
import com.zenvevik.api.TaroAppContext
import com.zenvevik.api.TaroContext
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.bridge.TaroPromise
import com.zenvevik.api.module.TaroModule

import java.io.File
import java.nio.ByteBuffer
import java.util.HashMap
import java.util.LinkedHashMap

import kotlin.text.Charsets

import org.json.JSONObject

class TaroJDNetworkModuleImpl(val context: TaroContext) : TaroModule(context), TaroJDNetworkModule {

    /**
     * Both switches are read once when the module is built, so a config change only affects
     * modules created afterwards.
     */
    private val resultAppendHeadersEnable = ConfigSwitch.isConfigEnabled("taro", "config", "resultAppendHeaders", "1", "1")
    private val resultAppendProtocolTypeEnable = ConfigSwitch.isConfigEnabled("taro", "config", "resultAppendProtocolType", "1", "1")

    override fun getName() = "JDNetwork"

    override fun request(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        if (option != null) {
            val url = option.getString("url") ?: ""
            val data = option.getMap("data")
            val customParams = option.getMap("customParams")
            val headers = option.getMap("header")
            // A missing timeout falls back to DEFAULT_TIMEOUT. The value is a double and is
            // truncated by toInt when applied, so 1500.9 becomes 1500.
            val timeout = option.getDouble("timeout", DEFAULT_TIMEOUT)
            val method = option.getString("method") ?: "POST"
            val dateType = option.getString("dateType") ?: "json"
            val enableHttpDNS = option.getBoolean("enableHttpDNS", false)
            val functionId = option.getMap("colorParams")?.getString("functionId")
            // When colorParams is absent, both this flag and isFirstMainRequest are null rather
            // than false. Later checks treat null differently per helper.
            val returnResponseHeaders = option.getMap("colorParams")?.getBoolean("returnResponseHeaders", false)
            val isFirstMainRequest = option.getMap("colorParams")?.getBoolean("isFirstMainRequest", false)
            val enableLoading = option.getBoolean("enableLoading", false)
            requestWithHttpSetting(
                url = url,
                functionId = functionId,
                data = data,
                header = headers,
                timeout = timeout,
                method = method,
                enableHttpDNS = enableHttpDNS,
                dataType = dateType,
                promise = promise,
                customParams = customParams,
                returnResponseHeaders = returnResponseHeaders,
                isFirstMainRequest = isFirstMainRequest,
                enableLoading = enableLoading,
            )
        } else {
            promise?.reject("option shouldn't be null")
        }
    }

    override fun uploadImage(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        // Each rejection returns at once, so the promise is settled only once. The final reject
        // below runs when option is null, and also when submit returns null.
        option?.also {
            val appKey = it.getString("appkey")
            val filePath = it.getString("filePath")
            if (appKey == null) {
                promise?.reject("require appKey")
                return
            }
            if (filePath == null) {
                promise?.reject("require filePath")
                return
            }
            val file = File(filePath)
            if (!file.exists()) {
                promise?.reject("file does not exist")
                return
            }
            if (JDPicUploader.submit(
                    JDPicUploader.newRequestBuilder()
                        .appKey(appKey)
                        .loginType(JDPicUploader.LOGIN_TYPE.LOGIN_TYPE_APP)
                        .cookie(SafetyManager.getCookies())
                        .clientVersion(BaseInfo.getAppVersionName())
                        .file(file)
                        .build(),
                    UploadListener(promise)
                ) != null
            ) {
                return
            }
        }
        promise?.reject("option shouldn't be null")
    }

    private fun requestWithHttpSetting(
        url: String,
        functionId: String?,
        data: TaroMap.ReadableMap?,
        header: TaroMap.ReadableMap?,
        timeout: Double,
        method: String,
        enableHttpDNS: Boolean,
        dataType: String,
        promise: TaroPromise?,
        customParams: TaroMap.ReadableMap?,
        returnResponseHeaders: Boolean?,
        isFirstMainRequest: Boolean?,
        enableLoading: Boolean
    ) {
        val setting = HttpSetting().apply {
            // A non-null functionId, even an empty one, switches to function-id mode with a
            // configured host, and url is then ignored. Otherwise the url, which may be "", is
            // used directly.
            functionId?.let { id ->
                host = Configuration.getProperty("taro_test_host", "api.mall.example")
                setFunctionId(id)
            } ?: let {
                setUrl(url)
            }
            data?.toHashMap()?.forEach {
                putJsonParam(it.key, it.value)
            }
            header?.let { headerMap ->
                val headers: LinkedHashMap<String, String> = LinkedHashMap()
                // Values are stringified with toString and null values are dropped. LinkedHashMap
                // keeps the caller's key order.
                headerMap.keySetIterator().let {
                    while (it.hasNextKey()) {
                        val key = it.nextKey()
                        headerMap.getAny(key)?.let { headers.put(key, it.toString()) }
                    }
                }
                setHeaderMap(headers)
            }
            callTimeout = timeout.toInt()
            // Only the exact string "POST" sets isPost, so "post" or "GET" both give false.
            isPost = "POST" == method
            setUseFastJsonParser(true)
            isEnableHttpDns = enableHttpDNS
            setEffect(if (enableLoading) 1 else 0)
            setFirstMainRequest(isFirstMainRequest == true)
            // Custom params are added only for a non-empty functionId. customParams are written
            // after isTaro and taroPageInfo, so a caller key with either name overrides them.
            // Non-string values become "".
            functionId?.apply {
                if (this.isEmpty()) {
                    return@apply
                }
                val taroPageInfo = buildSdkCommonParams()
                val customParamsMap = HashMap<String, String>()
                customParamsMap[TARO_PAGE_INFO] = taroPageInfo.toString()
                customParamsMap[IS_TARO] = "1"
                customParams?.toHashMap()?.forEach { customParamsMap[it.key] = (it.value as? String) ?: "" }
                putCustomMapParams(customParamsMap)
            }
            setOnQueueCancelListener {
                promise?.reject("request failed cause queue cancel")
            }
        }.apply {
            // Set in a second apply so the listener is attached after all other settings, and it
            // receives the outer module through this@TaroJDNetworkModuleImpl.
            listener = RequestListener(promise, dataType, this@TaroJDNetworkModuleImpl, returnResponseHeaders)
        }

        // The activity-bound pool is used only when loading is requested and an activity exists.
        // Otherwise the default pool takes the request.
        if (enableLoading && context.currentActivity != null) {
            HttpGroupUtils.getHttpGroupaAsynPool(context.currentActivity)
        } else {
            HttpGroupUtils.getHttpGroupaAsynPool()
        }.add(setting)
    }

    internal fun resultAppendHeaders(httpResponse: HttpResponse, result: TaroMap.WritableMap, returnResponseHeaders: Boolean?) {
        if (!resultAppendHeadersEnable) {
            return
        }
        // Only an explicit false suppresses headers here, so null (colorParams absent) still
        // appends them. createJsonBuffer, by contrast, requires true.
        if (returnResponseHeaders == false) {
            return
        }
        val header = httpResponse.header
        header?.also {
            val headers = TaroMap.createWritableMap(it)
            result.putMap("headers", headers)
        }
    }

    internal fun resultAppendProtocolType(httpResponse: HttpResponse?, result: TaroMap.WritableMap) {
        if (!resultAppendProtocolTypeEnable) {
            return
        }
        result.putBoolean("isPrivateProtocol", isPrivateProtocol(httpResponse))
    }

    private fun isPrivateProtocol(httpResponse: HttpResponse?): Boolean {
        // A null response or any protocol value other than 1 gives false.
        return httpResponse?.protocol == 1
    }

    private fun buildSdkCommonParams(): JSONObject {
        return JSONObject().apply {
            put("sdkVersion", TaroAppContext.getSDKVersion())
            val bundleMeta = context.bundleMeta
            // Missing bundle metadata yields empty strings, so the JSON always carries all four
            // keys.
            put("bundleId", bundleMeta?.id ?: "")
            put("bundleVersion", bundleMeta?.version ?: "")
            put("bundlePageCode", bundleMeta?.pageCode ?: "")
            if (OKLog.D) {
                toString()
            }
        }
    }

    // Writes the result object straight into a direct buffer: {"<dataKey>":<body>[,"headers":{...}][,"isPrivateProtocol":bool]}
    internal fun createJsonBuffer(
        dataKey: String,
        dataType: String,
        httpString: String?,
        header: Map<String, String>?,
        returnResponseHeaders: Boolean?,
        httpResponse: HttpResponse?
    ): ByteBuffer {
        val jsonHeader = "\"$dataKey\":".toByteArray(Charsets.UTF_8)
        // For "json" the body bytes are inserted verbatim and must already be valid JSON, with
        // null or empty becoming {}. Any other dataType is escaped and wrapped in quotes, so null
        // becomes "".
        val body = if (dataType == "json") {
            if (httpString.isNullOrEmpty()) "{}".toByteArray(Charsets.UTF_8) else httpString.toByteArray(Charsets.UTF_8)
        } else {
            "\"${formatJsonString(httpString)}\"".toByteArray(Charsets.UTF_8)
        }
        val headersBytes: ByteArray?
        val headersKeyBytes: ByteArray?
        if (resultAppendHeadersEnable && returnResponseHeaders == true && !header.isNullOrEmpty()) {
            headersKeyBytes = ",\"headers\":".toByteArray(Charsets.UTF_8)
            headersBytes = StringBuilder("{").apply {
                var first = true
                header.forEach { (key, value) ->
                    if (!first) {
                        append(',')
                    }
                    // Keys and values are escaped like the body, so a header value containing a
                    // quote stays a valid JSON string.
                    append('"').append(formatJsonString(key)).append("\":").append('"').append(formatJsonString(value)).append('"')
                    first = false
                }
                append('}')
            }.toString().toByteArray(Charsets.UTF_8)
        } else {
            headersKeyBytes = null
            headersBytes = null
        }

        val protocolTypeKeyBytes: ByteArray?
        val protocolTypeBytes: ByteArray?
        if (resultAppendProtocolTypeEnable) {
            protocolTypeKeyBytes = ",\"isPrivateProtocol\":".toByteArray(Charsets.UTF_8)
            protocolTypeBytes = (if (isPrivateProtocol(httpResponse)) "true" else "false").toByteArray(Charsets.UTF_8)
        } else {
            protocolTypeKeyBytes = null
            protocolTypeBytes = null
        }

        // The two 1s account for the opening and closing braces. Sizes are counted in UTF-8 bytes,
        // so multibyte characters fit. Example: dataKey "data" with a null json body gives 7 + 1 +
        // 2 + 1 = 11 bytes. With the protocol switch on, 21 bytes for the key and 5 for false make
        // 37.
        val bufferLength = jsonHeader.size + 1 + body.size + 1 + (headersKeyBytes?.size?.plus(headersBytes?.size ?: 0) ?: 0) +
                (protocolTypeKeyBytes?.size?.plus(protocolTypeBytes?.size ?: 0) ?: 0)
        // The capacity exactly matches the bytes written below, so any extra put would overflow.
        val buffer = ByteBuffer.allocateDirect(bufferLength)
        buffer.put('{'.code.toByte())
        buffer.put(jsonHeader)
        buffer.put(body)
        if (headersKeyBytes != null && headersBytes != null) {
            buffer.put(headersKeyBytes)
            buffer.put(headersBytes)
        }
        if (protocolTypeKeyBytes != null && protocolTypeBytes != null) {
            buffer.put(protocolTypeKeyBytes)
            buffer.put(protocolTypeBytes)
        }
        buffer.put('}'.code.toByte())
        // flip sets the limit to the written length and rewinds the position to 0, so readers see
        // exactly the JSON.
        buffer.flip()
        return buffer
    }

    private fun formatJsonString(str: String?): String {
        // The backslash is replaced first so that backslashes added by later replacements are not
        // doubled again.
        return str?.replace("\\", "\\\\")?.replace("\"", "\\\"")?.replace("\n", "\\n")?.replace("\r", "\\r")?.replace("\t", "\\t") ?: ""
    }

    companion object {
        private const val TAG = "TaroJDNetworkModuleImpl"

        /**
         * Applied when the option map has no timeout entry.
         */
        private const val DEFAULT_TIMEOUT = 60000.0

        private const val IS_TARO = "isTaro"
        private const val TARO_PAGE_INFO = "taroPageInfo"

        private const val UPLOAD_FAIL = 0
        private const val UPLOAD_SUCCESS = 1
    }
}
