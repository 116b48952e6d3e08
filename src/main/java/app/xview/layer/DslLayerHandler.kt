/*
 * Loads a layer whose content is a DSL document fetched by URL, and turns taps on its components
 * into host callbacks and layer shutdowns. renderLayer checks renderData.url, then hands the fetch
 * to JCache with a DslFetchCallback that carries the activity, layer, targets and a
 * DslReadyHandler bound to this handler. ClickDelegate is an inner class, so it reads the same
 * config, callback and container as the handler and ends the layer through the shared finish
 * method. buildJumpParams and the toMap extension are small JSON helpers.
 */
package app.xview.layer

import android.app.Activity
import android.text.TextUtils
import com.jd.framework.json.JDJSON
import com.jd.framework.json.JDJSONObject
import com.jd.xview.JDXViewDelegate
import com.jd.xview.event.XViewEvent
import com.jd.xview.model.ClickEvent
import com.jd.xview.view.JDXViewUIComponentBaseView
import com.weltetia.common.XView2.event.IXViewCallBack
import com.weltetia.common.XView2.utils.BabelXViewLayerUtil
import com.weltetia.common.XView2.utils.BabelXViewLog
import com.weltetia.common.XView2.utils.XViewTools
import com.weltetia.common.XView2.v3.common.XViewErrorCode
import com.weltetia.common.XView2.v3.context.PageContext
import com.weltetia.common.XView2.v3.dispatcher.CallbackDispatcher
import com.weltetia.common.XView2.v3.model.DispatchRequest
import com.weltetia.common.XView2.v3.model.LayerConfig
import com.weltetia.jdsdk.xdownloader.JCache
import org.json.JSONObject
import java.util.LinkedHashMap
import pagetype.CacheRequest
import pagetype.PageType

/**
 * ═══════════════════════════════════════════════════════════════════════════
 *  XView DSL Layer Handler — 新版 XView（DSL 框架）
 * ──────────────────────────────────────────────────────────────────────────
 *
 *   renderLayer()
 *     ↓ 从 layer.renderData.url 直接拿 DSL URL
 *     ↓ url 为空 → XVIEW_LOAD_DSL_PARSE_ERROR + finish(1009)
 *   CacheRequest → JCache 拉取（CACHE_MODE_AUTO），结果交给 DslFetchCallback
 *
 * ClickDelegate 处理 DSL 组件点击：xview_close / xview_openapp。
 */
class DslLayerHandler(
    config: LayerConfig,
    pageContext: PageContext,
    callback: IXViewCallBack?,
    request: DispatchRequest
) : ConfigCallback(config, pageContext, callback, request) {

    override fun renderLayer() {
        val url = config.layer.renderData?.url
        // A null or empty URL counts as a parse error; the error is emitted before finish(1009),
        // and the early return keeps the fetch from starting.
        if (url.isNullOrEmpty()) {
            BabelXViewLog.e("XView", "renderData.url empty, layerId=${config.layerId}")
            CallbackDispatcher.emitPostRegisterError(config, XViewErrorCode.XVIEW_LOAD_DSL_PARSE_ERROR, callback)
            finish(1009)
            return
        }
        // The activity may be null when no container is attached; it is passed to DslFetchCallback
        // as it is.
        val activity = container?.getActivity()
        val readyHandler = DslReadyHandler(this)
        if (url.isEmpty()) {
            readyHandler.invoke(null)
        } else {
            // Builds the request for the XVIEW page type with CACHE_MODE_AUTO, and the same url is
            // also handed to DslFetchCallback.
            val cacheRequest = CacheRequest(url, "", PageType.XVIEW, CacheRequest.CacheMode.CACHE_MODE_AUTO)
            JCache.Holder.INSTANCE.downloader.requestDownload(
                cacheRequest,
                DslFetchCallback(activity, config.layer, config.targetsEntity, readyHandler, url)
            )
        }
    }

    override fun onActivityAttached(activity: Activity) {
    }

    /**
     * 点击回调：
     *   - xview_close：可选跳转，回调 onClick 后关弹层
     *   - xview_openapp：回调 onClick 并跳转，jmpCls 为真时关弹层
     */
    inner class ClickDelegate : JDXViewDelegate {
        override fun onClickComponentView(
            view: JDXViewUIComponentBaseView,
            event: XViewEvent
        ) {
            // A tap that isFastClick flags is dropped before any parsing, so it neither jumps nor
            // finishes the layer.
            if (XViewTools.isFastClick()) return
            // The click payload is read from event.body under clickEvent; a missing or differently
            // typed entry makes both type and customParams null.
            val clickEvent = event.body["clickEvent"] as? ClickEvent
            val type = clickEvent?.type
            // customParams 转成 JSON 对象，解析失败视为 null
            val customParams: JDJSONObject? =
                clickEvent?.customParams?.let {
                    // Text is used as it is, and other objects are first serialized with JDJSON,
                    // so a map with openapp=x becomes {"openapp":"x"} before parsing.
                    val json = when (it) {
                        is CharSequence -> it.toString()
                        else -> runCatching { JDJSON.toJSONString(it) }.getOrNull()
                    }
                    runCatching { JDJSON.parseObject(json) }.getOrNull()
                }

            // Every click type needs customParams, so an xview_close tap without valid params
            // neither jumps nor closes the layer.
            if (customParams == null) {
                BabelXViewLog.e(
                    "XView",
                    "openApp -> customParams数据为空或非法 raw=${clickEvent?.customParams}"
                )
                return
            }
            val activity = container?.getActivity()
            val openApp = customParams.optString("openapp")
            val jumpName = customParams.optString("name")
            val closeType = customParams.optString("type")
            // xview_close is tested first, and any type other than it and xview_openapp falls to
            // the empty branch.
            val isClose = type == "xview_close"
            val cb = callback
            val layerId = config.layerId
            when {
                isClose -> {
                    // On a close tap the jump is optional and happens only when openapp is
                    // non-empty, before the callback and finish.
                    if (!TextUtils.isEmpty(openApp)) {
                        XViewTools.clickJump(activity, openApp)
                    }
                    // The type field of customParams picks the close flavour: "1" reports click
                    // kind 1 and finish(1002), while anything else, including a missing value,
                    // reports kind 3 and finish(1003).
                    when (closeType) {
                        "1" -> {
                            cb?.onClick(layerId, 1, buildJumpParams(openApp, jumpName).toString())
                            finish(1002)
                        }
                        else -> {
                            cb?.onClick(layerId, 3, buildJumpParams(openApp, jumpName).toString())
                            finish(1003)
                        }
                    }
                }
                "xview_openapp" == type -> {
                    // Here the callback fires before the jump, and the layer stays open unless
                    // jmpCls converts to true, in which case finish(1001) follows.
                    cb?.onClick(layerId, 3, buildJumpParams(openApp, jumpName).toString())
                    XViewTools.clickJump(activity, openApp)
                    // jmpCls 为真时跳转后关闭弹层
                    if (BabelXViewLayerUtil.isConvertBool(config.layer.jmpCls)) {
                        finish(1001)
                    }
                }
                else -> {
                    // 未识别 type，忽略
                }
            }
        }

        override fun onDisplayImageUrl(view: JDXViewUIComponentBaseView, url: String, callback: (String) -> Unit) {}
        override fun onCustomRemoveXViewAction(view: JDXViewUIComponentBaseView, callback: (Boolean, Int, String, Map<String, Any>?) -> Unit) {}
        override fun onFirstVisibleOnRootComponentView(view: JDXViewUIComponentBaseView) {}
        override fun onVisibleChangedOnRootComponentView(view: JDXViewUIComponentBaseView) {}
    }

    /**
     * Builds the JSON sent as text with onClick, and a null argument leaves its key out; with
     * openapp "x" and name "y" the result is {"url":"x","name":"y"}.
     */
    private fun buildJumpParams(appName: String?, appPkg: String?): JSONObject {
        return JSONObject().apply {
            appName?.let { put("url", it) }
            appPkg?.let { put("name", it) }
        }
    }

    companion object {
    @JvmStatic
    fun JSONObject.toMap(): LinkedHashMap<String, Any> {
        val map = LinkedHashMap<String, Any>()
        val keys = keys()
        while (keys.hasNext()) {
            val key = keys.next()
            when (val v = opt(key)) {
                null, JSONObject.NULL -> {}
                else -> map[key] = v
            }
        }
        return map
    }
}
}
