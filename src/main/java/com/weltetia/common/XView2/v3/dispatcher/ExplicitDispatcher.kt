package com.weltetia.common.XView2.v3.dispatcher

import android.app.Activity
import androidx.fragment.app.Fragment
import com.weltetia.common.XView2.event.IXViewCallBack
import com.weltetia.common.XView2.v3.common.XViewErrorCode
import com.weltetia.common.XView2.v3.context.PageContext
import com.weltetia.common.XView2.v3.context.PageIdentities
import com.weltetia.common.XView2.v3.model.DispatchRequest
import com.weltetia.common.XView2.v3.model.DispatchResult
import com.weltetia.common.XView2.v3.model.LayerConfig
import com.weltetia.common.XView2.v3.model.TriggerSource
import app.cache3.LayerConfigResolver
import java.lang.ref.WeakReference

/**
 * 显式触发入口：按 Activity / Fragment 解析层配置并交给 [DispatchPipeline.dispatch]。
 *
 * - 解析失败或 page 归属不匹配时，同步回调错误（[CallbackDispatcher.Companion.emitEarlyError]）并返回 Rejected
 * - url 模式跳过 page 归属校验
 * - Activity 与 Fragment 入口行为对等
 */
internal class ExplicitDispatcher(private val pipeline: DispatchPipeline) {

    fun show(
        owner: Activity,
        request: DispatchRequest,
        channel: String? = null,
        ignorePriority: Boolean = false,
        bizCallback: IXViewCallBack? = null
    ): DispatchResult {
        // Either a config or a rejection comes back, never both. On rejection the error callback
        // has already fired synchronously.
        val (cfg, earlyFail) = resolveOrReject(request, owner, bizCallback)
        if (earlyFail != null) return earlyFail
        // Cannot throw, because resolveOrReject pairs a null config only with a non-null
        // rejection.
        cfg!!
        // 显式触发严格按配置声明的维度校验 page 归属；
        // url 模式下 pageKey 为 url 模式标记，跳过校验
        val identity = PageIdentities.ofActivity(owner)
        // On a mismatch the error reaches bizCallback before the return, and the pipeline is never
        // called.
        if (!isUrlMode(cfg) && !cfg.matches(identity)) {
            val err = XViewErrorCode.XVIEW_TRIGGER_PAGE_MISMATCH
            CallbackDispatcher.emitEarlyError(cfg, err, bizCallback)
            return DispatchResult.Rejected(
                cfg.layerId, TriggerSource.EXPLICIT, err,
                "identity=$identity pageKey=${cfg.pageKey}"
            )
        }
        // The owner is held through a WeakReference, so this context does not keep the page alive.
        // The tag is "[Act:" plus the simple class name and the instance's identity hash, as PageTracker builds it.
        val ctx = PageContext(WeakReference(owner), identity, "[Act:${owner.javaClass.simpleName}@${System.identityHashCode(owner)}]")
        return pipeline.dispatch(cfg, ctx, TriggerSource.EXPLICIT, channel, ignorePriority, bizCallback, request)
    }

    /**
     * Fragment 入口：行为与 [show(Activity, ...)] 完全对等
     *
     * 按 [PageIdentities.ofFragment] 取身份并走 `cfg.matches` 校验，
     * url 模式跳过校验
     */
    fun show(
        owner: Fragment,
        request: DispatchRequest,
        channel: String? = null,
        ignorePriority: Boolean = false,
        bizCallback: IXViewCallBack? = null
    ): DispatchResult {
        val (cfg, earlyFail) = resolveOrReject(request, owner, bizCallback)
        if (earlyFail != null) return earlyFail
        cfg!!
        // Fragment 严格按配置声明的维度校验 page 归属（与 Activity 路径对齐）
        val identity = PageIdentities.ofFragment(owner)
        if (!isUrlMode(cfg) && !cfg.matches(identity)) {
            val err = XViewErrorCode.XVIEW_TRIGGER_PAGE_MISMATCH
            CallbackDispatcher.emitEarlyError(cfg, err, bizCallback)
            return DispatchResult.Rejected(
                cfg.layerId, TriggerSource.EXPLICIT, err,
                "identity=$identity pageKey=${cfg.pageKey}"
            )
        }
        // Same as the Activity path except for the identity source and the "[Frag:" tag prefix.
        val ctx = PageContext(WeakReference(owner), identity, "[Frag:${owner.javaClass.simpleName}@${System.identityHashCode(owner)}]")
        return pipeline.dispatch(cfg, ctx, TriggerSource.EXPLICIT, channel, ignorePriority, bizCallback, request)
    }

    /**
     * 解析 cfg + 同步 error 回调
     * 把"无 layerId 也无 url / 找不到层"两类前置错误收敛到一处，避免 Activity / Fragment 重载重复代码
     */
    private fun resolveOrReject(
        request: DispatchRequest,
        owner: Any,
        bizCallback: IXViewCallBack?
    ): kotlin.Pair<LayerConfig?, DispatchResult.Rejected?> {
        // Checked before resolving, so the resolver never gets a request with neither url nor
        // layerId. This rejection carries no layerId.
        if (request.mode == DispatchRequest.Mode.INVALID) {
            val err = XViewErrorCode.XVIEW_TRIGGER_LAYER_ID_NOT_FOUND
            CallbackDispatcher.emitEarlyError(null, err, bizCallback)
            return kotlin.Pair(null, DispatchResult.Rejected(
                null, TriggerSource.EXPLICIT, err, "DispatchRequest 无 layerId 也无 url"))
        }
        val cfg = LayerConfigResolver.resolveLayerConfig(request, owner)
        if (cfg == null) {
            val err = XViewErrorCode.XVIEW_TRIGGER_CONFIG_INVALID
            CallbackDispatcher.emitEarlyError(null, err, bizCallback)
            // In url mode request.layerId is null, so this rejection can carry a null layerId.
            return kotlin.Pair(null, DispatchResult.Rejected(
                request.layerId, TriggerSource.EXPLICIT, err, "LayerStore 未命中 layerId=${request.layerId}"))
        }
        return kotlin.Pair(cfg, null)
    }

    private fun isUrlMode(cfg: LayerConfig): Boolean {
        // Exact, case-sensitive comparison with the marker as written, spaces included. Any other
        // pageKey goes through the identity check.
        return cfg.pageKey == " __XVIEW_URL_MODE__ "
    }
}
