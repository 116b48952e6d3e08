/*
 * Dispatches the layer configs that match a page's identity through a DispatchPipeline when the
 * page is entered, and clears that page's leftover state when it is destroyed. If a custom
 * selector is installed, every layer it accepts is dispatched at once. Otherwise immediate layers
 * go out right away, and on-ready layers wait until the owner is visible. That wait uses either a
 * CommitVisibleDelegate on a CommonMFragment's web view or a pre-draw listener on the root view,
 * stored in OwnerRegistry.delegates under the owner and removed again on destroy.
 */
package com.weltetia.common.XView2.v3.dispatcher

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import app.cache3.LayerRegistry
import com.weltetia.common.XView2.v3.context.OwnerRegistry
import com.weltetia.common.XView2.v3.context.PageContext
import com.weltetia.common.XView2.v3.context.PageLifecycleListener
import com.weltetia.common.XView2.v3.context.ViewPreDrawListener
import com.weltetia.common.XView2.v3.context.CommitVisibleDelegate
import com.weltetia.common.XView2.v3.model.LayerConfig
import com.weltetia.common.XView2.v3.model.TriggerSource
import com.weltetia.common.web.ui.CommonMFragment
import com.weltetia.hybrid.ui.JDWebView
import xview.timerule.LayerStateStore

/**
 * 自动触发器：响应 [com.weltetia.common.XView2.v3.context.PageLifecycleListener]，
 * 在页面进入时按选择器筛选 [LayerConfig]，并通过 [DispatchPipeline] 执行调度。
 */
class AutoDispatcher(private val pipeline: DispatchPipeline) : PageLifecycleListener {

    // 默认选择器
    private val defaultSelector: LayerSelector = DefaultLayerSelector

    // 自定义选择器（由 setSelector 安装，可在运行时切换）
    @Volatile
    private var customSelector: ((LayerConfig) -> Boolean)? = null

    override fun onPageEnter(context: PageContext) {
        // 自定义选择器优先：若已调用 setSelector()，仅对自定义选择器命中的图层执行调度
        customSelector?.let { selector ->
            LayerRegistry.matchLayers(context.identity)
                .filter { selector(it) }
                .forEach { pipeline.dispatch(it, context, TriggerSource.AUTO_ON_ENTER) }
            // Returning here skips the default path, so layers the custom selector accepts are
            // dispatched immediately and never wait for readiness.
            return
        }

        // 默认行为：由 DefaultLayerSelector 区分立即触发与就绪后触发的图层
        val matched = LayerRegistry.matchLayers(context.identity)

        // 提前过滤出 onReady 图层：空列表时跳过桥接调用，避免不必要的回调注册
        val readyConfigs = matched.filter { defaultSelector.isOnReady(it) }

        // Immediate layers are sent before the owner reference is checked, so they go out even
        // when the owner has already been collected.
        matched.filter { defaultSelector.isImmediate(it) }
            .forEach { pipeline.dispatch(it, context, TriggerSource.AUTO_ON_ENTER) }

        if (readyConfigs.isEmpty()) return

        // If the owner is already gone, the on-ready layers are dropped for this entry.
        val owner = context.owner.get() ?: return
        // 页面就绪后派发 onReady 图层（owner 已回收则跳过）
        val onReady = {
            if (context.owner.get() != null) {
                // The lambda looks the owner up again at call time because it may run much later,
                // after the page is gone.
                readyConfigs.forEach { pipeline.dispatch(it, context, TriggerSource.AUTO_ON_ENTER) }
            }
        }

        // 检查 owner 当前是否已 visible，避免漏接 commit* 回调
        synchronized(OwnerRegistry) {
            // A true entry means the owner is already visible, so a commit or pre-draw callback
            // may never come. A null or false entry falls through to registering one.
            val isReady = OwnerRegistry.ready[owner]
            if (isReady == true) {
                // 页面已 visible，立即派发
                onReady.invoke()
                return
            }
        }

        when (owner) {
            // Fragment
            is Fragment -> {
                // CommonMFragment 用 commitVisible 管线
                if (owner is CommonMFragment) {
                    // A throwing getter is treated like a missing web view, which sends the
                    // fragment down the pre-draw path instead.
                    val webView: JDWebView? = try {
                        owner.jdWebView
                    } catch (_: Throwable) {
                        null
                    }
                    if (webView != null) {
                        val delegate = CommitVisibleDelegate(owner, onReady)
                        try {
                            // A registration failure is swallowed. The delegate is still stored
                            // and the method returns, so the pre-draw path is not tried.
                            webView.registerDelegate(delegate)
                        } catch (_: Throwable) {
                        }
                        // Keyed by owner, so a later entry for the same owner replaces the stored
                        // delegate. onPageDestroy removes it.
                        OwnerRegistry.delegates[owner] = delegate
                        return
                    }
                }

                // 通用 Fragment：等待 rootView 预绘制时再触发
                val rootView: View? = owner.view
                // With no view yet, or a dead observer, nothing is registered and execution
                // reaches the end of the method, so the on-ready layers are not dispatched for
                // this entry.
                if (rootView != null) {
                    val observer = rootView.viewTreeObserver
                    if (observer.isAlive) {
                        val listener = ViewPreDrawListener(rootView, owner, onReady)
                        OwnerRegistry.delegates[owner] = listener
                        observer.addOnPreDrawListener(listener)
                        return
                    }
                }
            }
            // Activity
            is Activity -> {
                // The window may be null, in which case nothing is registered for the Activity.
                val rootView: View? = owner.window?.decorView
                if (rootView != null) {
                    val observer = rootView.viewTreeObserver
                    if (observer.isAlive) {
                        val listener = ViewPreDrawListener(rootView, owner, onReady)
                        OwnerRegistry.delegates[owner] = listener
                        observer.addOnPreDrawListener(listener)
                        return
                    }
                }
            }
        }

        // 其他路径（View 等）
    }

    /**
     * Leaving a page takes no action. All cleanup happens in onPageDestroy.
     */
    override fun onPageLeave(previous: PageContext) {
    }

    /**
     * Page 销毁时清理残留状态：
     *
     * 1. **LayerStateStore**：清除该 ownerTag 的所有图层状态记录。
     *
     * 2. **OwnerRegistry**：从 ready / delegates 集合中移除 owner。
     *
     * 3. **InFlightRegistry + CallbackDispatcher**：取消该 ownerTag 所有进行中的任务，
     *    并通过 emitDirectClose 发出 close 回调。
     */
    override fun onPageDestroy(context: PageContext) {
        // 1. 清除该 ownerTag 的图层状态记录
        val ownerTag = context.ownerTag
        // Matching keys are copied into a list first so the map is not modified while its entries
        // are being iterated.
        val states = LayerStateStore.layerStates
        states.entries.asSequence()
            .filter { it.value.ownerTag == ownerTag }
            .map { it.key }
            .toList()
            .forEach { states.remove(it) }

        // 2. 清理 OwnerRegistry（防止 owner 内存泄漏）
        context.owner.get()?.let { owner ->
            synchronized(OwnerRegistry) {
                // Taken under the same lock as the readiness check in onPageEnter, so that check
                // sees either the old entry or none.
                OwnerRegistry.ready.remove(owner)
                OwnerRegistry.delegates.remove(owner)
            }
        }

        // 3. 取消该 owner 所有进行中的任务，向 Service 发出 close
        InFlightRegistry.snapshot()
            .filter { it.ownerTag == context.ownerTag }
            .toList()
            .forEach { job ->
                val found = InFlightRegistry.findAndCancel(job.config.layerId)
                // A null result means the job was no longer registered, so no close callback is
                // sent for it. Otherwise the close is sent with code 1007.
                if (found != null) {
                    CallbackDispatcher.emitDirectClose(
                        job.config.layerId,
                        1007,
                        job.bizCallback,
                        job.config
                    )
                }
            }
    }

    /**
     * 安装自定义选择器，替代默认选择器。
     * 传 `null` 恢复默认行为。
     */
    fun setSelector(selector: ((LayerConfig) -> Boolean)?) {
        // The field is volatile, so the next onPageEnter on any thread sees the new selector.
        customSelector = selector
    }

    /**
     * 移除自定义选择器，恢复 [DefaultLayerSelector] 默认行为。
     */
    fun useDefaultSelector() {
        // Same effect as calling setSelector(null).
        customSelector = null
    }
}
