/*
 * Routes pop-up commands, which arrive in a Bundle as a JSON string, to show, refresh or close
 * overlay layers, and keeps each live layer's container and content view keyed by layer id.
 * dispatchPop parses the command and hands its "params" object to showLayer, refreshLayer or
 * closeLayer. These report failure through negative codes on IXViewCallBack.onError, and report
 * success through layerShowSuccess or layerClose. A layer is built either from locally mocked H5
 * data or from one of two configured tags, each with its own data parser, layout and background.
 * Clicks on tag layers, the timed auto-close and closeLayer all drop entries from layerContainers,
 * so that map is the shared record of which layers are open.
 */
package com.weltetia.common.XView2.event

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.weltetia.app.mall.bundle.babeltools.BabelUIThreadUtil
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig
import com.weltetia.common.XView2.XView2
import com.weltetia.common.XView2.XView2Constant.CloseReason
import com.weltetia.common.XView2.XViewFrameLayout
import com.weltetia.common.XView2.entity.ClickEvent
import com.weltetia.common.XView2.entity.LocalXViewDataIndex
import com.weltetia.common.XView2.utils.BabelXViewLayerUtil
import com.weltetia.common.XView2.utils.XViewTools
import com.weltetia.common.XView2.view.CouponClickListener
import com.weltetia.common.XView2.view.HotAreaLayout

import org.json.JSONObject

class XView2DispatchEventManager(private val context: Context, private val xView2: XView2) {

    /**
     * Open layer containers keyed by trimmed layer id; it is public so ClickEventHandler and
     * closeLayerDelayed can remove entries. Showing a layer again under the same id replaces the
     * entry.
     */
    val layerContainers = mutableMapOf<String, XViewFrameLayout>()
    /**
     * Content view of each shown layer, keyed like layerContainers; refreshLayer reads it to find
     * the view to update.
     */
    private val layerViews = mutableMapOf<String, View>()
    /**
     * The two tag ids that select a layer type in showLayer and refreshLayer; init replaces these
     * starting values with the remote config values.
     */
    private var BABEL_XSHB1: String = "6388"
    private var BABEL_XSHB2: String = "5387"

    init {
        // Reads the "XSHB1" key from the "babelXViewTag" group of the "JDXView" namespace; a null
        // result replaces the field's default rather than keeping it.
        val xshb1_tag: String? = JDMobileConfig.getInstance().getConfig("JDXView", "babelXViewTag", "XSHB1")
        BABEL_XSHB1 = xshb1_tag ?: ""
        val xshb2_tag: String? = JDMobileConfig.getInstance().getConfig("JDXView", "babelXViewTag", "XSHB2")
        BABEL_XSHB2 = xshb2_tag ?: ""
    }

    /**
     * Updates an already shown tag layer in place. If jsonObject is null, layerId is null and the
     * lookup fails with -4. Only a HotAreaLayout content view is refreshed, using the parser that
     * matches its tag; any other view type returns false without reporting an error.
     */
    private fun refreshLayer(jsonObject: JSONObject?, ixViewCallBack: IXViewCallBack?): Boolean {
        var layerId = jsonObject?.optString("layerId")?.trim()
        val layerView = layerId?.let { layerContainers[layerId] }
        if(layerView == null) {
            ixViewCallBack?.onError(-4)
            return false
        }

        val bindView = layerViews[layerId]
        if(bindView is HotAreaLayout) {
            var contentData = when(layerId) {
                BABEL_XSHB1 -> LocalXViewDataIndex.getXViewDataXSHB1(jsonObject)
                BABEL_XSHB2 -> LocalXViewDataIndex.getXViewDataXSHB2(jsonObject)
                else -> null
            }
            if(contentData != null) {
                bindView.setData(contentData)
                bindView.invalidate()
                return true
            }
            // Reached when the id is not one of the two tags or the parser returned null.
            ixViewCallBack?.onError(-5)
        }
        return false
    }

    /**
     * Mock pops are closed by the layer id derived from their parsed entity, the same id showLayer
     * stored them under; other pops use the trimmed "layerId". An id that cannot be found leaves
     * value empty, so the lookup simply misses.
     */
    private fun closeLayer(jsonObject: JSONObject?, ixViewCallBack: IXViewCallBack?): Boolean {
        var value = ""
        if(XViewTools.getPopLocalState(jsonObject)) {
            val xViewEntity = jsonObject?.let { LocalXViewDataIndex.parseXViewEntity(context, it) }
            value = LocalXViewDataIndex.getMockLayerID(xViewEntity) ?: value
        } else {
            value = jsonObject?.optString("layerId")?.trim() ?: value
        }
        val xView2Container = layerContainers[value]
        if(xView2Container != null) {
            xView2Container.destroy()
            layerContainers.remove(value)
            // reports success only when a callback was notified
            if(ixViewCallBack != null) {
                // Reports close reason 9 for a close requested through the dispatcher, as distinct
                // from the click-supplied reason and the timeout reason.
                ixViewCallBack.layerClose(value, 9)
                return true
            }
        }
        return false
    }

    private fun createCouponClickListener(layerId: String, xView2Container: XViewFrameLayout, ixViewCallBack: IXViewCallBack?) : CouponClickListener {
        return ClickEventHandler(ixViewCallBack, layerId, xView2Container, this)
    }

    /**
     * Click listener for tag layers. It keeps the manager so it can reach its private context and
     * remove the layer from the shared map. The JSON handed to onClick carries the event's name
     * and jump url.
     */
    private class ClickEventHandler(private val callback: IXViewCallBack?, private val layerId: String, private val container: XViewFrameLayout, private val manager: XView2DispatchEventManager) : CouponClickListener {
        override fun onClick(view: View, clickEvent: ClickEvent) {
            val jsonObject = JSONObject()
            jsonObject.put("name", clickEvent.name)
            val jumpUrl = clickEvent.jumpUrl
            jsonObject.put("url", jumpUrl)
            val eventType = clickEvent.eventType ?: ""
            // A null eventType becomes "" and matches neither branch, so such clicks are ignored.
            when(eventType) {
                "closeButton" -> {
                    callback?.onClick(layerId, clickEvent.clickType, jsonObject.toString())
                    // Listeners hear the click and the close before the container is destroyed,
                    // and the map entry is dropped last so later lookups miss.
                    callback?.layerClose(layerId, clickEvent.closeReason)
                    container.destroy()
                    manager.layerContainers.remove(layerId)
                }
                "onClick" -> {
                    callback?.onClick(layerId, clickEvent.clickType, jsonObject.toString())
                    // Without a url the click is still reported, but no navigation happens.
                    if(!TextUtils.isEmpty(jumpUrl)) {
                        XViewTools.clickJump(manager.context, jumpUrl)
                    }
                }
            }
        }
    }

    /**
     * Creates a layer and registers it in both maps. Errors: -1 for null input, -2 for an empty
     * layerId, and -3 for an unknown tag or a mock layer whose id or view could not be produced.
     */
    private fun showLayer(jsonObject: JSONObject?, ixViewCallBack: IXViewCallBack?): Boolean {
        if(jsonObject == null) {
            ixViewCallBack?.onError(-1)
            return false
        }
        if(XViewTools.getPopLocalState(jsonObject)) {
            // h5 mock 数据
            val xViewEntity = LocalXViewDataIndex.parseXViewEntity(context, jsonObject)
            val xViewH5ContainerLayout = LocalXViewDataIndex.getXViewH5ContainerLayout(xViewEntity)
            val xViewH5ContentLayout = LocalXViewDataIndex.getXViewH5ContentLayout()
            val xView2Container = XViewFrameLayout(context)
            // The background colour string goes through BabelXViewLayerUtil before parsing; each
            // layer type passes its own value.
            xView2Container.setBackgroundColor(Color.parseColor(BabelXViewLayerUtil.getContainerBgColor("00fff000")))
            xView2Container.bind(xView2, xViewH5ContainerLayout, xViewH5ContentLayout)
            val layerId = LocalXViewDataIndex.getMockLayerID(xViewEntity)
            if(layerId == null) {
                ixViewCallBack?.onError(-3)
                return false
            }
            // The entity's originUrl is overwritten with the mock layer id before the view is
            // requested.
            xViewEntity?.originUrl = layerId
            // The first lambda moves the produced view into this container's content area. The
            // view is detached from any earlier parent first, because Android rejects adding a
            // child that already has a parent. The second lambda destroys the container.
            val xViewH5View = LocalXViewDataIndex.getXViewH5View(context, xViewEntity, xView2Container, ixViewCallBack, { v ->
                val parent = v?.parent
                if(parent is ViewGroup){
                    parent.removeView(v)
                }
                xView2Container.mContentContainer?.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }, {
                xView2Container.destroy()
            })
            if(xViewH5View == null) {
                ixViewCallBack?.onError(-3)
                return false
            }
            // Mock layers are registered without a layerShowSuccess call here, unlike the tag
            // branches.
            layerViews.put(layerId, xViewH5View)
            layerContainers.put(layerId, xView2Container)
            return true

        } else {
            // The id is trimmed, so " 42 " and "42" select the same layer.
            var layerId: String = jsonObject.optString("layerId").trim()
            if(TextUtils.isEmpty(layerId)) {
                ixViewCallBack?.onError(-2)
                return false
            }
            when(layerId) {
                BABEL_XSHB1 -> {
                    val xViewDataXSHB1 = LocalXViewDataIndex.getXViewDataXSHB1(jsonObject)
                    val xViewDataXSHB1Container = LocalXViewDataIndex.getXViewDataXSHB1Container()
                    val xshb1ContentLayout = LocalXViewDataIndex.getXSHB1ContentLayout()
                    val xView2Container =  XViewFrameLayout(context)
                    xView2Container.setBackgroundColor(Color.parseColor(BabelXViewLayerUtil.getContainerBgColor("000000b2")))
                    xView2Container.bind(xView2, xViewDataXSHB1Container, xshb1ContentLayout)
                    val view = LocalXViewDataIndex.getXSHB1View(context, xViewDataXSHB1, xView2Container)
                    view.setOnCouponClickListener(createCouponClickListener(layerId, xView2Container, ixViewCallBack))
                    xView2Container.mContentContainer?.addView(view)
                    ixViewCallBack?.layerShowSuccess(layerId)
                    // closes the layer automatically after 5 seconds
                    BabelUIThreadUtil.postOnUiThreadDelay(Runnable {
                        // The identity check keeps a stale timer from closing a newer layer. For
                        // example, if a layer is shown at 0 s, closed at 2 s and shown again at 3
                        // s, the timer firing at 5 s finds the new container, which is not ===,
                        // and does nothing. Inside this lambda, this is the manager.
                        if(layerContainers[layerId] === xView2Container) {
                            closeLayerDelayed(ixViewCallBack, layerId, xView2Container, this)
                        }
                    }, 5000)
                    // 存数据
                    layerViews[layerId] = view
                    layerContainers[layerId] = xView2Container
                    return true
                }
                BABEL_XSHB2 ->  {
                    // Unlike the first tag, this layer has no timed close, and its view receives
                    // the callback directly.
                    val xViewDataXSHB2 = LocalXViewDataIndex.getXViewDataXSHB2(jsonObject)
                    val xViewDataXSHB2Container = LocalXViewDataIndex.getXViewDataXSHB2Container()
                    val xshb2ContentLayout = LocalXViewDataIndex.getXSHB2ContentLayout()
                    val xView2Container =  XViewFrameLayout(context)
                    xView2Container.setBackgroundColor(Color.parseColor(BabelXViewLayerUtil.getContainerBgColor("00000000")))
                    xView2Container.bind(xView2, xViewDataXSHB2Container, xshb2ContentLayout)
                    val view = LocalXViewDataIndex.getXSHB2View(context, xViewDataXSHB2, xView2Container, ixViewCallBack)
                    view.setOnCouponClickListener(createCouponClickListener(layerId, xView2Container, ixViewCallBack))
                    xView2Container.mContentContainer?.addView(view)
                    ixViewCallBack?.layerShowSuccess(layerId)
                    // 存数据
                    layerViews[layerId] = view
                    layerContainers[layerId] = xView2Container
                    return true
                }
                else -> {
                    ixViewCallBack?.onError(-3)
                    return false
                }
            }
        }
    }

    /**
     * Expects bundle "params" to be a JSON string such as {"action":" showLayer
     * ","params":{"layerId":"…"}}. Here action is trimmed to "showLayer" and the inner object
     * becomes data. A missing or empty string, or an unknown method name, returns silently.
     */
    fun dispatchPop(context: Context?, bundle: Bundle?, ixViewCallBack: IXViewCallBack) {
        var methodName: String = bundle?.getString("params") ?: return
        if(methodName.isEmpty()) return
        try {
            val jsonObject = JSONObject(methodName)
            methodName = jsonObject.let {
                when {
                    // action takes precedence; methodName is read only when action is empty, and
                    // it is not trimmed.
                    TextUtils.isEmpty(it.optString("action")) -> {
                        return@let it.optString("methodName")
                    }
                    else -> {
                        return@let it.optString("action").trim { c -> c <= ' ' }
                    }
                }
            }
            if(TextUtils.isEmpty(methodName)) return

            // A missing inner "params" yields an empty object, so showLayer fails with -2 rather
            // than -1.
            val data = jsonObject.optJSONObject("params") ?: JSONObject()
            // The Boolean results are discarded; callers learn the outcome only through the
            // callback.
            when(methodName) {
                "refreshLayer" ->
                    refreshLayer(data, ixViewCallBack)
                "showLayer" ->
                    showLayer(data, ixViewCallBack)
                "closeLayer" ->
                    closeLayer(data, ixViewCallBack)
                else -> return
            }
        } catch (e: Exception) {
            // Malformed JSON throws JSONException, which is caught here, so a bad command never
            // reaches the handlers.
            e.printStackTrace()
        }
    }

    fun findXView2Container(layerId: String?): XViewFrameLayout? {
        // A null id, or one with no open layer, gives null.
        return layerId?.run { layerContainers[layerId]}
    }

    fun findXView2ContentView(layerId: String?): View? {
        // Returns the container's content area, not the view stored in layerViews.
        return layerId?.run { layerContainers[layerId]?.mContentContainer}
    }

    companion object {
        /** A layer's automatic close after its delay: listeners hear close reason 12, then the container is destroyed and dropped. */
        @JvmStatic
        fun closeLayerDelayed(ixViewCallBack: IXViewCallBack?, layerId: String, xView2Container: XViewFrameLayout, manager: XView2DispatchEventManager) {
            ixViewCallBack?.layerClose(layerId, CloseReason.TIME_OVER)
            xView2Container.destroy()
            manager.layerContainers.remove(layerId)
        }
    }

}
