/*
 * Keeps process-wide preview state in a singleton: a per-template map of preview values, plus the
 * websocket and network-request hooks. setPreViewInfo writes values that getPreViewInfo and
 * isOpenPreView read back, looked up first by template id and then by a key string such as the
 * KEY_ constants. createPreviewContainerConfig initializes the SDK if needed before building a
 * fixed live-reload container config. supportLogUpload attaches a wrapped socket to a config, and
 * getLiveAssets turns a JSON payload into ReportParams. The map is a plain HashMap with no
 * locking.
 */
package com.jd.taronative.utils

import android.app.Activity
import android.text.TextUtils
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.image.live.ReportParams
import com.jd.taronative.api.TNContainerConfig
import com.jd.taronative.api.TaroNative
import java.lang.ref.WeakReference
import okhttp3.WebSocket
import org.json.JSONException
import org.json.JSONObject

/**
 * 预览管理类
 */
object PreviewManager {
    const val LIVE_MODULE = "Preview"
    const val KEY_PREVIEW_TEMPLATE = "preViewTemplate"
    const val KEY_PREVIEW_ASSETS = "preViewAssets"
    const val KEY_PREVIEW_JS_CODE = "preViewJSCode"
    const val KEY_PREVIEW_URL = "preViewUrl"
    const val KEY_PREVIEW_SOURCEMAP = "preViewSourceMap"

    const val KEY_PREVIEW_MOCK_DATA = "preViewMockData"

    const val KEY_PREVIEW_DEBUG_DATA = "preViewDebugData"

    const val KEY_PREVIEW_PAGE_URL = "preViewPageUrl"

    const val KEY_IS_USE_PREVIEW_TEMPLATE = "isUsePreViewTemplate" // 是否需要使用PreViewTemplate
    const val KEY_IS_USE_PREVIEW_DATA = "isUsePreViewData"         // 是否需要使用mockData

    const val KEY_PREVIEW_TEMPLATE_ID = "preViewTemplateId"

    private const val LIVE_TEMPLATE_ID = "001"
    private const val LIVE_PAGE = "PreviewActivity"

    // templateId -> (key -> 预览信息)
    private val preViewInfoMap = HashMap<String, HashMap<String, Any?>>()

    private const val EMPTY="[[0,[],[],[],[],[]],{},[],[],[0,0]]"

    //websocket
    var ws: WebSocket? = null

    //网络请求类
    var previewNetworkRequest: IPreviewNetworkRequest? = null

    //初始化
    fun init(previewNetworkRequest: IPreviewNetworkRequest) {
        // previewNetworkRequest stays null until this is called.
        this.previewNetworkRequest = previewNetworkRequest
    }

    fun setPreViewInfo(templateId: String, key: String, value: Any?) {
        // The inner map is created on first use, so info is non-null below and the !! holds.
        if (!preViewInfoMap.containsKey(templateId)) {
            preViewInfoMap[templateId] = HashMap()
        }
        var info = preViewInfoMap[templateId]
        // A null value removes the key, so later reads return null and isOpenPreView returns
        // false; the inner map is kept even when it becomes empty.
        if (value == null) {
            info?.remove(key)
        } else {
            info?.set(key, value)
        }
        preViewInfoMap[templateId] = info!!
    }

    fun getPreViewInfo(templateId: String, key: String): Any? {
        return preViewInfoMap[templateId]?.get(key)
    }

    fun isOpenPreView(templateId: String, key: String): Boolean {
        // True only for a non-empty templateId with a non-null stored value; after
        // setPreViewInfo("a", KEY_PREVIEW_TEMPLATE, x), isOpenPreView("a", KEY_PREVIEW_TEMPLATE)
        // is true, and an empty id always gives false.
        if (!TextUtils.isEmpty(templateId) && getPreViewInfo(templateId, key) != null) {
            return true
        }

        return false
    }

    //创建动态化容器
    @Throws(JSONException::class)
    fun createPreviewContainerConfig(
        activity: Activity,
        lifecycleOwner: LifecycleOwner?,
        viewGroup: ViewGroup
    ): TNContainerConfig {
        // The SDK is initialized before the builder is used; if initializer is null, the safe call
        // skips initialization.
        if (!TaroNative.isInit()) {
            TaroNative.initializer?.initSdk()
        }

        // Module, template id and page are fixed constants, so every preview container shares
        // them, and the activity is held only through a WeakReference.
        val preview = TNContainerConfig.createBuilder(
            LIVE_MODULE,
            LIVE_TEMPLATE_ID,
            viewGroup,
            WeakReference(activity)
        )
            .directJSON(EMPTY)
            .page(LIVE_PAGE)
            .lifecycleOwner(lifecycleOwner)
            .liveReload(true)
            .extra(JSONObject("{\"secretKey\": \"YOUR_SECRET_KEY\"}"))
            .build()
        return preview
    }

    //取消socket
    fun cancel() {
        // Does nothing when ws is null, and it does not clear the field afterwards.
        ws?.cancel()
    }

    //提供直播socket接口给模板
    fun supportLogUpload(config: TNContainerConfig, ws: WebSocket?) {
        // Replaces any socket already on the config; a null ws is passed to LogUploadSocket as it
        // is.
        config.socket = (LogUploadSocket(ws))
    }

    //解析直播asset中的数据
    fun getLiveAssets(payLoad: JSONObject): ReportParams {
        val assets = ReportParams()
        val fileInfoMap = HashMap<String, ReportParams.KeyValue>()
        val fileInfoKeys = payLoad.keys()
        fileInfoKeys.let {
            while (it.hasNext()) {
                val key = it.next()
                val keyValue = ReportParams.KeyValue()
                // Values that are not JSONObjects give a null content instead of throwing.
                val eachPayLoad = payLoad[key] as? JSONObject
                keyValue.key = key
                keyValue.value = eachPayLoad?.optString("content")
                eachPayLoad?.optString("mime")
                // The map key is the part after the first "/": "assets/img/a.png" becomes
                // "img/a.png", and a key without a slash stays whole because indexOf returns -1.
                // Keys that match after trimming overwrite earlier entries.
                if (!TextUtils.isEmpty(keyValue.key)) {
                    fileInfoMap[keyValue.key!!.substring(keyValue.key!!.indexOf("/") + 1)] =
                        keyValue
                }
            }
            // params is set even for an empty payload, leaving an empty map.
            assets.params = fileInfoMap
        }
        return assets
    }
}
