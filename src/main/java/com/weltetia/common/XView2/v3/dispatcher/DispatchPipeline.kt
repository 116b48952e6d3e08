package com.weltetia.common.XView2.v3.dispatcher

import app.xview.layer.LayerRenderCache
import com.weltetia.common.XView2.event.IXViewCallBack
import com.weltetia.common.XView2.v3.common.XViewErrorCode
import com.weltetia.common.XView2.v3.context.PageContext
import com.weltetia.common.XView2.v3.model.DispatchRequest
import com.weltetia.common.XView2.v3.model.DispatchResult
import com.weltetia.common.XView2.v3.model.LayerConfig
import com.weltetia.common.XView2.v3.model.TriggerSource
import com.weltetia.common.XView2.v3.permission.PermissionGate
import com.weltetia.common.XView2.v3.render.LayerRenderer
import xview.timerule.ChannelGate
import xview.timerule.DispatchRequestContext
import xview.timerule.LayerStateStore
import xview.timerule.MutexGate
import xview.timerule.PriorityGate
import xview.timerule.SceneGate
import xview.timerule.TimeWindowPermission

/**
 * Dispatch pipeline — runs gate chain, conflict checks, then hands the
 * trigger off to the v3 [LayerRenderer].
 *
 * Resolves the renderer lazily via [renderer].
 */
class DispatchPipeline(
    private val renderer: () -> LayerRenderer?
) {

    /**
     * Run the gate chain + register the job + hand off to the renderer.
     * Errors are delivered through onComplete(errorData) plus onError(code).
     */
    fun dispatch(
        config: LayerConfig,
        context: PageContext,
        source: TriggerSource,
        channel: String? = null,
        ignorePriority: Boolean = false,
        bizCallback: IXViewCallBack? = null,
        request: DispatchRequest = DispatchRequest.byLayerId(config.layerId)
    ): DispatchResult {
        val reqCtx = DispatchRequestContext(config, context, source, ignorePriority)
        // AUTO_ON_ENTER skips ChannelGate. Gates run in list order and the first rejection is
        // returned, so later gates never see a rejected request.
        val gates: List<PermissionGate> = when (source) {
            TriggerSource.AUTO_ON_ENTER -> listOf(
                SceneGate, TimeWindowPermission, PriorityGate, MutexGate
            )
            else -> listOf(
                SceneGate, TimeWindowPermission, ChannelGate(channel),
                PriorityGate, MutexGate
            )
        }
        for (gate in gates) {
            val rejection = gate.check(reqCtx)
            if (rejection != null) {
                // Nothing is registered yet, so the early variant leaves the registry and render
                // cache untouched.
                CallbackDispatcher.emitEarlyError(config, rejection.xvErrorCode, bizCallback)
                return rejection
            }
        }

        // Reject a layer that is already rendered or in flight
        if (LayerRenderCache.layerCache[config.layerId] != null
            || InFlightRegistry.find(config.layerId) != null
        ) {
            // A layer already present is reported with the same-group code.
            val code = XViewErrorCode.XVIEW_TRIGGER_SAME_GROUP_ALREADY_ON_SCREEN
            CallbackDispatcher.emitEarlyError(config, code, bizCallback)
            return DispatchResult.Rejected(config.layerId, source, code)
        }

        // Resolved on every dispatch and only after all checks pass; a null renderer rejects
        // without registering anything.
        val rendererBridge = renderer()
        if (rendererBridge == null) {
            val code = XViewErrorCode.XVIEW_TRIGGER_RENDER_TYPE_UNSUPPORTED
            CallbackDispatcher.emitEarlyError(config, code, bizCallback)
            return DispatchResult.Rejected(config.layerId, source, code)
        }

        // Register the job before handing off to the renderer.
        val job = InFlightRegistry.register(config, context, bizCallback)
        // With the job registered first, a close or error delivered from inside show finds an
        // entry to release.
        rendererBridge.show(config, context, CallbackDispatcher(job), request)
        return DispatchResult.Accepted(config.layerId, source)
    }

    /**
     * Close the layer via the renderer. Cancels InFlightRegistry entry +
     * drives the matching instance via [LayerRenderer.close].
     */
    fun close(layerId: String): Boolean {
        // Only in-flight jobs can be closed. Cancelling first nulls the dispatcher's biz, so the
        // renderer's own later close callbacks do not reach biz a second time.
        val job = InFlightRegistry.findAndCancel(layerId) ?: return false
        // Clear the layer state before emitting the close.
        LayerStateStore.remove(layerId)
        CallbackDispatcher.emitDirectClose(
            layerId = layerId,
            reason = 1008,
            biz = job.bizCallback,
            config = job.config
        )
        // Biz hears the close before the renderer is asked; with no renderer, only the bookkeeping
        // and the biz notification happen.
        renderer()?.close(layerId, job.context)
        return true
    }
}
