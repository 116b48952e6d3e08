/*
 * Shows and tracks page layers. show resolves the page owner to a live Activity, picks a handler
 * by render type, claims the layerId slot in the shared LayerRenderCache, and attaches the handler
 * to a container once preparation reports success. Each failure reports an error through
 * CallbackDispatcher and, once the slot is claimed, removes the layer and finishes it with a code.
 * A PageTracker listener added on construction resumes, pauses or finishes cached layers whose
 * page tag matches. dispose removes that listener and finishes every cached layer.
 */
package com.weltetia.common.XView2.v3.render.impl

import android.app.Activity
import androidx.fragment.app.Fragment
import app.xview.layer.ConfigCallback
import app.xview.layer.DslLayerHandler
import app.xview.layer.LayerRenderCache
import app.xview.layer.XView1LayerHandler
import app.xview.layer.XViewContainer
import com.jd.xview.JDXViewLog
import com.weltetia.common.XView2.event.IXViewCallBack
import com.weltetia.common.XView2.utils.BabelXViewLayerUtil
import com.weltetia.common.XView2.v3.common.XViewErrorCode
import com.weltetia.common.XView2.v3.context.PageContext
import com.weltetia.common.XView2.v3.context.PageLifecycleListener
import com.weltetia.common.XView2.v3.context.PageTracker
import com.weltetia.common.XView2.v3.dispatcher.CallbackDispatcher
import com.weltetia.common.XView2.v3.dispatcher.InFlightRegistry
import com.weltetia.common.XView2.v3.model.DispatchRequest
import com.weltetia.common.XView2.v3.model.LayerConfig
import com.weltetia.common.XView2.v3.render.LayerLifecycle
import com.weltetia.common.XView2.v3.render.LayerRenderer

/**
 * 弹窗渲染实现。
 */
class XViewRenderer : LayerRenderer {
    /**
     * Kept in a field so that dispose removes the same object that init added.
     */
    private val trackerListener = TrackerListener()

    init {
        // Each renderer adds its own listener to PageTracker, so several live renderers mean
        // several listeners acting on the one shared cache.
        if (!PageTracker.listeners.contains(trackerListener)) {
            PageTracker.listeners.add(trackerListener)
        }
    }

    override fun show(
        config: LayerConfig,
        context: PageContext,
        callback: IXViewCallBack?,
        request: DispatchRequest
    ) {
        // The owner can be null here, and that case is reported as a common trigger failure before
        // any slot is claimed.
        val owner = context.owner.get()
        if (owner == null) {
            JDXViewLog.e("XView", "show ignored, owner GC'd for layerId=${config.layerId}")
            CallbackDispatcher.emitPostRegisterError(
                config,
                XViewErrorCode.XVIEW_TRIGGER_COMMON_FAIL,
                callback
            )
            return
        }
        // owner may be an Activity directly, or a Fragment hosted by one.
        val activity = when (owner) {
            is Activity -> owner
            is Fragment -> owner.activity
            else -> null
        }?.takeUnless { it.isFinishing }
        // Null covers three cases: an owner that is neither an Activity nor a Fragment, a Fragment
        // whose activity is null, or an Activity that is finishing.
        if (activity == null) {
            JDXViewLog.e(
                "XView",
                "show ignored, owner not resolvable to alive Activity, layerId=${config.layerId}"
            )
            CallbackDispatcher.emitPostRegisterError(
                config,
                XViewErrorCode.XVIEW_TRIGGER_RELATED_PAGE_NOT_FOUND,
                callback
            )
            return
        }
        // Null when the owner is the Activity itself, so the container is built for the Activity
        // alone.
        val fragment = owner as? Fragment
        val container = XViewContainer(activity, fragment)
        // Only render types 6 (DSL handler) and 7 (XView1 handler) are supported. For example,
        // renderType 5 gives null and ends with a view-create-fail error.
        val handler: ConfigCallback? = when (config.layer.renderType) {
            6 -> {
                DslLayerHandler(config, context, callback, request)
            }

            7 -> {
                XView1LayerHandler(config, context, callback, request)
            }

            else -> {
                null
            }
        }
        if (handler == null) {
            JDXViewLog.e(
                "XView",
                "创建视图失败 renderType=${config.layer.renderType} layerId=${config.layerId}"
            )
            CallbackDispatcher.emitPostRegisterError(
                config,
                XViewErrorCode.XVIEW_LOAD_VIEW_CREATE_FAIL,
                callback
            )
            return
        }
        // putIfAbsent(layerId) claims the slot atomically, so the same layerId
        // can't be shown twice at once.
        val previous = LayerRenderCache.layerCache.putIfAbsent(handler.config.layerId, handler)
        // Null means this call inserted the handler. Otherwise another handler already holds the
        // slot and is left untouched.
        if (previous == null) {
            try {
                val renderCallback: (Boolean) -> Unit = { success ->
                    onPrepareFinished(config, callback, handler, activity, container, success)
                }
                // Preparation succeeds when the handler is in the CREATED or PREPARING state. The
                // result goes straight to onPrepareFinished, which attaches the layer or cleans it
                // up.
                val loadDataBool = handler.inStates(
                    ConfigCallback.State.CREATED,
                    ConfigCallback.State.PREPARING,
                )
                renderCallback.invoke(loadDataBool)
            } catch (e: Throwable) {
                JDXViewLog.e(
                    "XView",
                    "弹窗准备阶段 prepare异常了 layerId=${config.layerId} e: ${e.message}"
                )
                CallbackDispatcher.emitPostRegisterError(
                    config,
                    XViewErrorCode.XVIEW_LOAD_COMMON_ERROR,
                    callback
                )
                // The two-argument remove only removes the slot if it still maps to this handler.
                // If onPrepareFinished already removed and finished it before throwing, finish is
                // not called a second time.
                if (LayerRenderCache.layerCache.remove(config.layerId, handler)) {
                    handler.finish(1009)
                }
            }
        } else {
            JDXViewLog.e("XView", "创建视图失败 当前已存在同 LayerID的弹窗正在显示中……")
            // Release the in-flight claim for this layerId so a later trigger isn't blocked.
            InFlightRegistry.release(config.layerId)
            CallbackDispatcher.emitEarlyError(
                config,
                XViewErrorCode.XVIEW_TRIGGER_SAME_GROUP_ALREADY_ON_SCREEN,
                callback
            )
        }
    }

    /**
     * Does nothing for a layerId that is not cached. The layer is removed before it is finished,
     * so the page listeners no longer see it.
     */
    override fun close(layerId: String, context: PageContext) {
        val lifecycle = LayerRenderCache.layerCache[layerId] ?: return
        LayerRenderCache.removeLayer(layerId)
        lifecycle.finish(1008)
    }

    fun dispose() {
        PageTracker.listeners.remove(trackerListener)
        // Snapshot first, then clear, then finish every layer.
        val all = LayerRenderCache.layerCache.values.toList()
        // The map is emptied before any layer is finished, and the snapshot keeps the list of
        // layers to finish.
        LayerRenderCache.layerCache.clear()
        all.forEach { it.finish(1007) }
    }

    class TrackerListener : PageLifecycleListener {
        /**
         * Every cached layer whose page tag equals the entered page's tag is resumed.
         */
        override fun onPageEnter(context: PageContext) {
            val pageTag = context.pageTag
            LayerRenderCache.layerCache.values.forEach { lifecycle ->
                if (lifecycle.pageContext.pageTag == pageTag) lifecycle.onResume()
            }
        }

        override fun onPageLeave(previous: PageContext) {
            val pageTag = previous.pageTag
            val toFinish = mutableListOf<LayerLifecycle>()
            LayerRenderCache.layerCache.values.forEach { lifecycle ->
                if (lifecycle.pageContext.pageTag != pageTag) return@forEach
                // When a page is left, layers whose jmpCls passes isConvertBool are finished. All
                // others are only paused, so onPageEnter can resume them.
                if (BabelXViewLayerUtil.isConvertBool(lifecycle.config.layer.jmpCls)) {
                    toFinish += lifecycle
                } else {
                    lifecycle.onPause()
                }
            }
            // Removal and finishing happen after the loop, so the map is not changed while its
            // values are being iterated.
            toFinish.forEach {
                LayerRenderCache.layerCache.remove(it.config.layerId)
                it.finish(1007)
            }
        }

        /**
         * On destroy, every layer of the page is finished, whatever its jmpCls.
         */
        override fun onPageDestroy(context: PageContext) {
            val pageTag = context.pageTag
            // Collect the layers of this page first, then remove and finish each one.
            val toFinish = LayerRenderCache.layerCache
                .values
                .filter { it.pageContext.pageTag == pageTag }
            toFinish.forEach {
                LayerRenderCache.layerCache.remove(it.config.layerId)
                it.finish(1007)
            }
        }
    }

    companion object {
        private const val TAG = " XViewRenderer"

        /**
         * Expects the lifecycle to be cached under config.layerId already. A false success gives a
         * load error and finish code 1009. Success with a live activity attaches the container and
         * keeps the layer cached. Success with a finishing activity gives a page-mismatch error
         * and code 1007.
         */
        @JvmStatic
        fun onPrepareFinished(
            config: LayerConfig,
            back: IXViewCallBack?,
            lifecycle: LayerLifecycle,
            activity: Activity,
            container: XViewContainer,
            success: Boolean,
        ) {
            val errorCode: Int
            if (!success) {
                JDXViewLog.e("XView", "弹窗准备阶段失败 layerId=${config.layerId}")
                CallbackDispatcher.emitPostRegisterError(
                    config,
                    XViewErrorCode.XVIEW_LOAD_COMMON_ERROR,
                    back,
                )
                errorCode = 1009
            } else {
                // Checked again because the activity may have started finishing after show
                // resolved it.
                if (!activity.isFinishing) {
                    try {
                        lifecycle.attach(container)
                    } catch (e: Throwable) {
                        JDXViewLog.e(
                            "XView",
                            "弹窗onAttach 异常: layerId=${config.layerId} e: ${e.message}"
                        )
                        CallbackDispatcher.emitPostRegisterError(
                            config,
                            XViewErrorCode.XVIEW_RENDER_COMMON_ERROR,
                            back,
                        )
                        LayerRenderCache.removeLayer(config.layerId)
                        lifecycle.finish(1009)
                    }
                    // A successfully attached layer stays cached; a failed attach has been
                    // removed and finished above.
                    return
                } else {
                    JDXViewLog.e(
                        "XView",
                        "弹窗准备阶段，关联页面 finish 了, layerId=${config.layerId}"
                    )
                    CallbackDispatcher.emitPostRegisterError(
                        config,
                        XViewErrorCode.XVIEW_RENDER_PAGE_MISMATCH,
                        back,
                    )
                    errorCode = 1007
                }
            }
            // Shared cleanup for the two outcomes that do not attach the layer. Each of them has
            // already reported its error above.
            LayerRenderCache.removeLayer(config.layerId)
            lifecycle.finish(errorCode)
        }
    }
}
