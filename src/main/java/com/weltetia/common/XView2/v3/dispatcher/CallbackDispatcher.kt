/*
 * Adapts renderer callbacks for one in-flight job into calls on that job's business callback, and
 * updates shared bookkeeping when a layer shows, closes or fails. Each override first forwards to
 * the base class. For show, close and error it then touches LayerStateStore, LayerRenderCache,
 * InFlightRegistry or PageManager. Last, it calls the business callback inside safeCall, so any
 * exception is logged and not propagated. The business callback is reached through a getter that
 * re-reads the job's cancelled flag on every access, so cancelling the job mutes later calls
 * without unhooking the dispatcher. Companion helpers send close and error signals directly from a
 * given callback and config, with no dispatcher instance.
 */
package com.weltetia.common.XView2.v3.dispatcher

import app.xview.HostParams
import app.xview.layer.LayerRenderCache
import com.weltetia.common.XView2.entity.LocationEntity
import com.weltetia.common.XView2.event.IXViewCallBack
import com.weltetia.common.XView2.page.PageManager
import com.weltetia.common.XView2.utils.BabelXViewLog
import com.weltetia.common.XView2.utils.XViewCBDataTools
import com.weltetia.common.XView2.v3.common.XViewErrorCode
import com.weltetia.common.XView2.v3.model.LayerConfig
import xview.timerule.LayerStateStore
import org.json.JSONObject

/**
 * Single sink for the V3 trigger after it has been accepted.
 *
 * Contract:
 *  - Biz callbacks are skipped once `job.cancelled` is set.
 *  - DO NOT throw across the bridge; any biz-side crash is logged and
 *    swallowed so the renderer can keep running.
 */
internal class CallbackDispatcher(private val job: InFlightJob) : IXViewCallBack() {

    override fun onLayerReady(layerId: String?) {
        super.onLayerReady(layerId)
        // Both calls sit in one safeCall, so a throwing onComplete skips onLayerReady. The same
        // holds for every paired block below. The result data uses config.url, while layerId is
        // the renderer's argument.
        safeCall("onLayerReady") {
            biz?.onComplete(
                XViewCBDataTools.assembleResultLayerReadyData(layerId, config.url)
            )
            biz?.onLayerReady(layerId)
        }
    }

    override fun layerShowSuccess(layerId: String?) {
        super.layerShowSuccess(layerId)
        // State is recorded only for a live job, so a cancelled show is never registered as on
        // screen. The business callbacks below are muted by the biz getter in that case anyway.
        if (!job.cancelled.get()) {
            // Keyed by config.layerId, not by the layerId argument the renderer passed in.
            LayerStateStore.layerStates[config.layerId] = LayerStateStore.LayerState(
                config.layer.mutexGroupID,
                config.layerId,
                config.layer.priority,
                config.layer.exclusiveType,
                job.ownerTag
            )
            // A layer with no rule passes 0 as its times value.
            PageManager.getInstance().updatePageInfo(
                config.layerId, config.layer.rule?.times ?: 0, 0
            )
        }
        safeCall("layerShowSuccess") {
            biz?.onComplete(
                XViewCBDataTools.assembleResultSuccessData(layerId, config.url)
            )
            biz?.layerShowSuccess(layerId)
        }
    }

    override fun layerClose(layerId: String?, reason: Int) {
        super.layerClose(layerId, reason)
        // Release bookkeeping even when the job was cancelled.
        LayerStateStore.remove(config.layerId)
        // Bookkeeping is released before the business callbacks run. A callback that dispatches
        // the same layer again is then not rejected by DispatchPipeline's already-rendered or
        // in-flight check.
        LayerRenderCache.removeLayer(config.layerId)
        InFlightRegistry.release(config.layerId)
        safeCall("layerClose") {
            biz?.onComplete(
                XViewCBDataTools.assembleResultCloseData(layerId, reason, config.url)
            )
            biz?.layerClose(layerId, reason)
        }
    }

    override fun onStart(layerId: String?) {
        super.onStart(layerId)
        safeCall("onStart") { biz?.onStart(layerId) }
    }

    override fun onLayerLoading(layerId: String?) {
        super.onLayerLoading(layerId)
        safeCall("onLayerLoading") { biz?.onLayerLoading(layerId) }
    }

    override fun onXViewRequest(request: HostParams?, layerId: String?) {
        super.onXViewRequest(request, layerId)
        safeCall("onXViewRequest") { biz?.onXViewRequest(request, layerId) }
    }

    override fun onError(code: Int) {
        super.onError(code)
        // Clears the same three stores as layerClose, with no cancelled check, so a render failure
        // frees the layerId for a later dispatch.
        LayerStateStore.remove(config.layerId)
        LayerRenderCache.removeLayer(config.layerId)
        InFlightRegistry.release(config.layerId)
        // The error data is tagged STEP_RENDER and carries the Int code as a string, while
        // biz.onError gets the raw Int.
        safeCall("onError") {
            biz?.onComplete(
                XViewCBDataTools.assembleResultErrorData(
                    code.toString(),
                    STEP_RENDER,
                    config.layerId,
                    config.url
                )
            )
            biz?.onError(code)
        }
    }

    override fun onClick(layerId: String?, sceneID: Int, extraInfo: String?) {
        super.onClick(layerId, sceneID, extraInfo)
        safeCall("onClick") {
            biz?.onComplete(
                XViewCBDataTools.assembleResultClickData(sceneID, layerId, extraInfo, config.url)
            )
            biz?.onClick(layerId, sceneID, extraInfo)
        }
    }

    override fun nxviewVisibleChanged(layerId: String?, data: JSONObject?) {
        super.nxviewVisibleChanged(layerId, data)
        safeCall("nxviewVisibleChanged") {
            biz?.onComplete(
                XViewCBDataTools.assembleResultCommonData("nxviewVisibleChanged", layerId)
            )
            biz?.nxviewVisibleChanged(layerId, data)
        }
    }

    override fun notifyRefreshLayerData(layerId: String?) {
        super.notifyRefreshLayerData(layerId)
        safeCall("notifyRefreshLayerData") { biz?.notifyRefreshLayerData(layerId) }
    }

    override fun notifyEndPopAni(layerId: String?) {
        super.notifyEndPopAni(layerId)
        safeCall("notifyEndPopAni") { biz?.notifyEndPopAni(layerId) }
    }

    override fun notifyRelease(layerId: String?) {
        super.notifyRelease(layerId)
        safeCall("notifyRelease") {
            biz?.onComplete(
                XViewCBDataTools.assembleResultCommonData("notifyRelease", layerId)
            )
            biz?.notifyRelease(layerId)
        }
    }

    override fun notifyStartPopAni(layerId: String?, aniType: String?, duration: Long?) {
        super.notifyStartPopAni(layerId, aniType, duration)
        safeCall("notifyStartPopAni") { biz?.notifyStartPopAni(layerId, aniType, duration) }
    }

    override fun notifyStartCloseAni(layerId: String?, aniType: String?, duration: Long?) {
        super.notifyStartCloseAni(layerId, aniType, duration)
        safeCall("notifyStartCloseAni") { biz?.notifyStartCloseAni(layerId, aniType, duration) }
    }

    override fun notifyEndCloseAni(layerId: String?) {
        super.notifyEndCloseAni(layerId)
        safeCall("notifyEndCloseAni") { biz?.notifyEndCloseAni(layerId) }
    }

    override fun nXViewPointLocation(layerId: String?): LocationEntity? {
        super.nXViewPointLocation(layerId)
        // Yields null when the job is cancelled, when no business callback is set, or when it
        // threw.
        return safeCallReturning("nXViewPointLocation") {
            biz?.nXViewPointLocation(layerId)
        }
    }

    override fun notifyLayerCanPopStatus(layerId: String?, data: JSONObject?): Boolean {
        super.notifyLayerCanPopStatus(layerId, data)
        // A null biz, a thrown exception or a null reply all fall back to true. The layer may
        // therefore pop unless a live business callback explicitly returns false.
        return safeCallReturning("notifyLayerCanPopStatus") {
            biz?.notifyLayerCanPopStatus(layerId, data)
        } ?: true
    }

    override fun onComplete(result: Any?) {
        super.onComplete(result)
        safeCall("onComplete") { biz?.onComplete(result) }
    }

    /**
     * Evaluated on every access. A job cancelled between onComplete and the typed callback in one
     * block receives the first call but not the second.
     */
    private val biz: IXViewCallBack?
        get() = if (job.cancelled.get()) null else job.bizCallback

    /**
     * Always read through the job, so it is the config the job was registered with.
     */
    private val config: LayerConfig
        get() = job.config

    /**
     * Catches Throwable, Errors included, and logs only its message. Being inline, the lambda is
     * not allocated.
     */
    private inline fun safeCall(name: String, block: () -> Unit) {
        try {
            block()
        } catch (t: Throwable) {
            BabelXViewLog.e(LOG_TAG, "biz callback $name threw: ${t.message}")
        }
    }

    /**
     * Works like safeCall but returns the block's value, or null on throw, so callers must choose
     * their own default, as notifyLayerCanPopStatus does.
     */
    private inline fun <T> safeCallReturning(name: String, block: () -> T?): T? {
        return try {
            block()
        } catch (t: Throwable) {
            BabelXViewLog.e(LOG_TAG, "biz callback $name threw: ${t.message}")
            null
        }
    }

    companion object {
        private const val LOG_TAG = "XView"
        /**
         * Step labels for error data; STEP_RENDER tags failures the renderer reports through
         * onError.
         */
        const val STEP_DISPATCH = "dispatch"
        const val STEP_RENDER = "render"

        /**
         * Direct close of a layer: releases its bookkeeping, then emits
         * BOTH onComplete + layerClose.
         */
        fun emitDirectClose(layerId: String, reason: Int, biz: IXViewCallBack?, config: LayerConfig) {
            // Stores are released before the business callbacks run. The biz passed in is called
            // with no cancelled check, unlike the dispatcher's biz getter. onComplete and
            // layerClose share one try, so a throwing onComplete suppresses layerClose.
            LayerStateStore.remove(config.layerId)
            InFlightRegistry.release(config.layerId)
            try {
                biz?.onComplete(
                    XViewCBDataTools.assembleResultCloseData(layerId, reason, config.url)
                )
                biz?.layerClose(layerId, reason)
            } catch (t: Throwable) {
                BabelXViewLog.e(LOG_TAG, "biz callback layerClose (direct) threw: ${t.message}")
            }
        }

        /**
         * Pre-trigger error: dispatch was rejected before any renderer existed.
         *
         * Does NOT release registry entry or LayerRenderCache — those weren't acquired.
         */
        fun emitEarlyError(
            config: LayerConfig? = null,
            xViewErrorCode: XViewErrorCode,
            biz: IXViewCallBack?
        ) {
            // Passes false, so no store is cleared. A null config makes the payload fall back to
            // the layer-id-not-found entry.
            emitErrorInternal(config, xViewErrorCode, biz, false)
        }

        /**
         * Post-trigger error: error happened AFTER registration. Releases the
         * registry entry + LayerRenderCache entry so the resources are not
         * leaked.
         */
        fun emitPostRegisterError(
            config: LayerConfig,
            xViewErrorCode: XViewErrorCode,
            biz: IXViewCallBack?
        ) {
            // Passes true, so LayerStateStore, LayerRenderCache and InFlightRegistry entries for
            // config.layerId are cleared before notifying.
            emitErrorInternal(config, xViewErrorCode, biz, true)
        }

        private fun emitErrorInternal(
            config: LayerConfig?,
            xViewErrorCode: XViewErrorCode,
            biz: IXViewCallBack?,
            clearBookkeeping: Boolean
        ) {
            // A null config names no entry to clear, so bookkeeping is skipped even when
            // requested.
            if (clearBookkeeping && config != null) {
                LayerStateStore.remove(config.layerId)
                LayerRenderCache.removeLayer(config.layerId)
                InFlightRegistry.release(config.layerId)
            }
            try {
                val msg = if (config != null) {
                    XViewCBDataTools.assembleResultErrorData(
                        xViewErrorCode.code,
                        xViewErrorCode.step,
                        config.layerId,
                        config.url,
                        xViewErrorCode.msg
                    )
                } else {
                    // Without a config, the payload describes XVIEW_TRIGGER_LAYER_ID_NOT_FOUND
                    // with empty layerId and url, whatever code was passed in. For example,
                    // emitEarlyError(null, someCode, biz) sends not-found data, yet onError below
                    // still receives someCode.
                    XViewCBDataTools.assembleResultErrorData(
                        XViewErrorCode.XVIEW_TRIGGER_LAYER_ID_NOT_FOUND.code,
                        XViewErrorCode.XVIEW_TRIGGER_LAYER_ID_NOT_FOUND.step,
                        "",
                        "",
                        XViewErrorCode.XVIEW_TRIGGER_LAYER_ID_NOT_FOUND.msg
                    )
                }
                // onComplete always precedes onError. If either throws, the catch logs it, and
                // store clearing already done stays done.
                biz?.onComplete(msg)
                biz?.onError(xViewErrorCode.code.toInt())
            } catch (t: Throwable) {
                BabelXViewLog.e(LOG_TAG, "biz callback emitError threw: ${t.message}")
            }
        }
    }
}
