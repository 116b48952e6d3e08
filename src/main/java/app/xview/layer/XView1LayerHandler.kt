/*
 * Shows a layer through the older WebView-based XView container and maps that container's
 * lifecycle onto this handler's shared ready, loading and finish flow. renderLayer checks that an
 * activity and the layer view's content container exist, copies layer settings into an XViewEntity
 * and schedules an XViewCreateTask on the UI thread with an XView1CallBack. That callback turns
 * XView events into notifyReady, onLayerLoading, request forwarding and finish codes. The stop,
 * hide, resume and release overrides act on the xView field, and each does nothing while it is
 * null.
 */
package app.xview.layer

import android.app.Activity
import app.xview.HostParams
import app.xview.XViewEntity
import com.weltetia.common.XView.XView
import com.weltetia.common.XView.XViewCallBack
import com.weltetia.common.XView.XViewCreateTask
import com.weltetia.common.XView2.event.IXViewCallBack
import com.weltetia.common.XView2.utils.BabelXViewLayerUtil
import com.weltetia.common.XView2.utils.BabelXViewLog
import com.weltetia.common.XView2.v3.common.XViewErrorCode
import com.weltetia.common.XView2.v3.context.PageContext
import com.weltetia.common.XView2.v3.dispatcher.CallbackDispatcher
import com.weltetia.common.XView2.v3.model.DispatchRequest
import com.weltetia.common.XView2.v3.model.LayerConfig
import com.weltetia.common.utils.XViewH5Tools

/**
 * ═══════════════════════════════════════════════════════════════════════════
 *  XView 1.0 Layer Handler — 走老 WebView 容器
 * ──────────────────────────────────────────────────────────────────────────
 *
 *   renderLayer()
 *     ↓ 需要 activity 和 contentContainer，缺一则上报错误 + finish(1009)
 *     ↓ 组装 XViewEntity，在 UI 线程执行 XViewCreateTask
 *   XView1CallBack 把 XView 的回调转成 ready / loading / finish
 *
 * 释放时调用 xView.onDestroy()/recycle()。
 */
class XView1LayerHandler(
    config: LayerConfig,
    pageContext: PageContext,
    callback: IXViewCallBack?,
    request: DispatchRequest
) : ConfigCallback(config, pageContext, callback, request) {

    /**
     * releaseXView sets this back to null, so a second release does nothing.
     */
    var xView: XView? = null

    override fun renderLayer() {
        val activity = container?.getActivity()
        val code: XViewErrorCode
        // Both failure paths fall through to the shared error tail below, while the success path
        // returns before it.
        if (activity != null) {
            val contentContainer = layerView?.contentContainer
            if (contentContainer != null) {
                val layer = config.layer
                val entity = XViewEntity().apply {
                    // 交互：userInteraction 字段控制要不要拦截底层的触摸
                    isIntercepted = BabelXViewLayerUtil.isConvertBool(layer.userInteractionEnabled)
                    // url 取自 renderData
                    url = layer.renderData?.url ?: ""
                    needCloseButton = layer.xView1needCloseButton
                    // jmpCls 控制是否点击后自动 close
                    needAutoClose = "1" == layer.jmpCls
                    // Auto display is the inverse of the preload check, so a layer that
                    // canWebViewLayerPreLoaded accepts gets needAutoDisplay false.
                    needAutoDisplay = !BabelXViewLayerUtil.canWebViewLayerPreLoaded(layer)
                    // Seconds become milliseconds: a timer of 5 gives 5000, and a missing timer
                    // gives 0.
                    autoRemoveDelayTime = (layer.timer?.sec ?: 0) * 1000L
                    cacheEnabled = layer.notWaitResource
                    zoomEnabled = layer.needLoadingActivity
                    debugEnabled = layer.needWhiteBackground
                    hostName = layer.configCloseButton
                }
                val callBack = XView1CallBack(entity.url ?: "")
                val bridgeDelegate = GeolocationCallbackAdapter(this)

                // Creation is handed to the UI thread, so renderLayer may return before the view
                // exists, and readiness comes later through onXViewReady.
                XViewH5Tools.runOnUiThread(
                    XViewCreateTask(bridgeDelegate, activity, contentContainer, entity, callBack)
                )
                return
            }
            BabelXViewLog.e("XView", "XView1Bridge awaitReadyAsync: container gone layerId=${config.layerId}")
            code = XViewErrorCode.XVIEW_RENDER_ADD_PARENT_CONTAINER_FAIL
        } else {
            BabelXViewLog.e("XView", "XView1Bridge awaitReadyAsync: activity gone layerId=${config.layerId}")
            code = XViewErrorCode.XVIEW_TRIGGER_RELATED_PAGE_NOT_FOUND
        }
        // Emits the code picked above, page not found without an activity or container failure
        // without a content container, and then ends the layer with 1009.
        CallbackDispatcher.emitPostRegisterError(config, code, callback)
        finish(1009)
    }

    override fun onActivityAttached(activity: Activity) {
    }

    override fun releaseXView() {
        // Destroys before recycling, then clears the field so stop, hide and resume do nothing
        // afterwards.
        xView?.let { it.onDestroy(); it.recycle() }
        xView = null
    }

    override fun stopXView() {
        xView?.onStop()
    }

    override fun hideXView() {
        xView?.hideXViewDialogView(false)
    }

    override fun resumeXView() {
        xView?.onResume()
    }

    inner class XView1CallBack(loadingUrl: String) : XViewCallBack {
        override fun onStart() {
        }

        /**
         * The container reporting ready is what calls notifyReady; renderLayer itself does not.
         */
        override fun onXViewReady() {
            notifyReady()
        }

        override fun onXViewDisplayed() {
        }

        override fun onXViewVisibleChanged(isVisible: Boolean) {
        }

        /**
         * The url is ignored, and only the layerId is reported to the host callback.
         */
        override fun onXViewLoadingUrl(url: String?) {
            callback?.onLayerLoading(config.layerId)
        }

        override fun onXVivewClosed() {
            // Without an xView there is no close way to read, so the layer ends with 0.
            val close = xView ?: return run {
                finish(0)
            }
            // 按 XView 的关闭方式映射释放原因
            val reason = when (close.closeWay) {
                // For example, closeWay 1 finishes with 1019, an unknown value such as 5 falls
                // back to 1009, and closeWay 2 gives the same 1010 as the close button.
                2 -> 1010
                1 -> 1019
                0 -> 1018
                else -> 1009
            }
            finish(reason)
        }

        override fun onCloseButtonClicked() {
            finish(1010)
        }

        /**
         * The container's code is only logged; every error is reported as XVIEW_LOAD_H5_FAIL and
         * ends with 1009, the same code the render failures use.
         */
        override fun onError(code: Int) {
            BabelXViewLog.e("XView", "XView1Bridge onError code=$code layerId=${config.layerId}")
            CallbackDispatcher.emitPostRegisterError(config, XViewErrorCode.XVIEW_LOAD_H5_FAIL, callback)
            finish(1009)
        }

        /**
         * Forwards the host request unchanged, tagged with this layer's id.
         */
        override fun onXViewRequest(request: HostParams?) {
            callback?.onXViewRequest(request, config.layerId)
        }
    }
}
