package app.xview.layer

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.weltetia.common.XView2.event.IXViewCallBack
import com.weltetia.common.XView2.utils.BabelXViewLog
import com.weltetia.common.XView2.v3.common.XViewErrorCode
import com.weltetia.common.XView2.v3.context.PageContext
import com.weltetia.common.XView2.v3.dispatcher.CallbackDispatcher
import com.weltetia.common.XView2.v3.model.DispatchRequest
import com.weltetia.common.XView2.v3.model.LayerConfig
import com.weltetia.common.XView2.v3.render.LayerLifecycle
import com.weltetia.common.XView2.v3.render.impl.LayerContainerView

/**
 * One layer as the renderer drives it: attach puts its container view into the page and asks the
 * handler to render the content; the content reports ready, the page pauses and resumes it, and
 * finish removes it and reports the close once.
 *
 * Subclasses render one kind of content: [DslLayerHandler] (renderType 6) and
 * [XView1LayerHandler] (renderType 7).
 */
abstract class ConfigCallback(
    override val config: LayerConfig,
    override val pageContext: PageContext,
    @JvmField val callback: IXViewCallBack?,
    /** The request that triggered the layer; its raw JSON carries the caller's state. */
    @JvmField val dataProvider: DispatchRequest
) : LayerLifecycle {

    enum class State { CREATED, PREPARING, SHOWN, PAUSED, FINISHED }

    @Volatile
    var state: State = State.CREATED
        private set

    @JvmField
    val layerConfig: LayerConfig = config

    /** The page the layer is attached to; null before attach and after finish. */
    @JvmField
    var container: XViewContainer? = null

    /** The layer's own view in the page's decor view; null before attach and after finish. */
    @JvmField
    var layerView: LayerContainerView? = null

    fun inStates(vararg states: State): Boolean = state in states

    /** Loads the layer's content into [layerView]; ends with [notifyReady] or [finish]. */
    abstract fun renderLayer()

    abstract fun onActivityAttached(activity: Activity)

    open fun releaseXView() {}

    open fun stopXView() {}

    open fun hideXView() {}

    open fun resumeXView() {}

    override fun attach(container: XViewContainer) {
        if (state != State.CREATED) return
        val activity = container.getActivity()
        if (activity == null) {
            CallbackDispatcher.emitPostRegisterError(config, XViewErrorCode.XVIEW_RENDER_PAGE_MISMATCH, callback)
            finish(1007)
            return
        }
        state = State.PREPARING
        this.container = container
        val view = LayerContainerView(activity, config, activity)
        // A tap outside the content reports the click and, when blankCls is set, closes with 1011.
        view.blankClickHandler = LayerCallbackHolder(config.layer, callback, ErrorCodeCallback(this))
        // Hidden until the content is ready.
        view.visibility = View.INVISIBLE
        if (!XViewContainer.insertByZIndex(activity, view, false)) {
            CallbackDispatcher.emitPostRegisterError(config, XViewErrorCode.XVIEW_RENDER_ADD_PARENT_CONTAINER_FAIL, callback)
            finish(1009)
            return
        }
        layerView = view
        onActivityAttached(activity)
        callback?.onStart(config.layerId)
        renderLayer()
    }

    /** The content is ready: the layer becomes visible and is reported shown. */
    fun notifyReady() {
        if (state != State.PREPARING) return
        val view = layerView ?: return
        state = State.SHOWN
        view.visibility = View.VISIBLE
        callback?.onLayerReady(config.layerId)
        callback?.layerShowSuccess(config.layerId)
    }

    fun onContentReady() = notifyReady()

    override fun onResume() {
        if (state != State.PAUSED) return
        state = State.SHOWN
        resumeXView()
    }

    override fun onPause() {
        if (state != State.SHOWN) return
        state = State.PAUSED
        stopXView()
    }

    /** A failure or a close request from the content, with its reason code. */
    fun onError(code: Int) = finish(code)

    fun close(code: Int) = finish(code)

    override fun finish(code: Int) {
        if (state == State.FINISHED) return
        state = State.FINISHED
        BabelXViewLog.d("XView", "layer finish layerId=${config.layerId} code=$code")
        LayerRenderCache.removeLayer(config.layerId)
        hideXView()
        releaseXView()
        layerView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        layerView = null
        container = null
        callback?.layerClose(config.layerId, code)
    }
}
