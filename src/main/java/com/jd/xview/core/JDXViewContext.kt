/*
 * Holds per-instance state, screen scaling and event dispatch for a rendered view tree.
 * Construction seeds a concurrent state map from the input parameters and mirrors it into
 * StateManager, and updateWithState later merges into it or replaces it. Assigning rootView
 * schedules an onXViewCreated event on the main-thread scope. The makeEvent methods send
 * XViewEvent objects through XViewEventBus and then notify the delegate. cleanup cancels that
 * scope.
 */
package com.jd.xview.core

import android.content.Context
import android.view.ViewGroup
import com.jd.xview.JDXViewDelegate
import com.jd.xview.JDXViewLog
import com.jd.xview.event.XViewEvent
import com.jd.xview.event.XViewEventBus
import com.jd.xview.model.JDXViewTTTDslModel
import com.jd.xview.resource.ResourceLoader
import com.jd.xview.view.JDXViewUIComponentBaseView
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.jd.aips.common.utils.FsBaseInfoUtils as ScreenMetrics

/**
 * JDXView 上下文 Kotlin 实现
 * 
 * 管理JDXView的生命周期、状态管理、资源加载等功能
 */
class JDXViewContext(
    val context: Context,
    private val inputParams: Map<String, Any?>
) {
    
    companion object {
        private const val TAG = "JDXViewContext"
        
        // 默认尺寸常量
        const val DEFAULT_DESIGN_WIDTH = 375f
        const val DEFAULT_DESIGN_HEIGHT = 667f
    }

    // 协程作用域
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    
    // 委托回调
    var delegate: JDXViewDelegate? = null

    // 根视图是否已触发过首次可见回调
    private var firstVisibleNotified = false
    
    // 状态数据（使用线程安全的ConcurrentHashMap）
    private val _state = ConcurrentHashMap<String, Any>()
    /**
     * Returns a copy, so callers get a snapshot that later updates neither change nor can write
     * through.
     */
    val state: Map<String, Any> get() = _state.toMap()
    
    var rootView: JDXViewUIComponentBaseView? = null
        set(value) {
            field = value
            value?.let { rootView ->
                scope.launch {
                    delay(5)
                    makeEventOnCreatedXView(rootView)
                }
            }
        }
    
    var superView: android.view.ViewGroup? = null

    // 资源加载器
    val resourceLoader = ResourceLoader(context)

    // 设置基准设计尺寸（从DSL注入，非模板尺寸）
    private var dslDesignWidth: Float = DEFAULT_DESIGN_WIDTH * 2f
    /**
     * The base starts at twice the defaults, 750 by 1334, and only setDesignSize changes it.
     */
    private var dslDesignHeight: Float = DEFAULT_DESIGN_HEIGHT * 2f
    /**
     * Computed once on first read, so later design-size changes do not affect it.
     */
    val scaleToFitDevice: Float by lazy {
        calculateScaleFactor()
    }

    /**
     * Runs after the property initializers above, so _state already exists when initializeState
     * fills it.
     */
    init {
        initializeContext()
    }
    
    /**
     * 计算模板缩放比例
     * 按 DSL 设计基准尺寸与屏幕尺寸的宽/高比计算，取较小值以适配屏幕
     */
    private fun calculateScaleFactor(): Float {
        val screenWidth = ScreenMetrics.getScreenWidth(context)
        val screenHeight = ScreenMetrics.getScreenHeight(context)
        val designW = dslDesignWidth
        val designH = dslDesignHeight
        // Each axis ratio falls back to 1 when its design dimension is not positive. Example: a
        // 1080x2400 screen over 750x1334 gives 1.44 and about 1.80, and the smaller value, 1.44,
        // is used so the design fits on both axes.
        val wScale = if (designW > 0f) screenWidth / designW else 1f
        val hScale = if (designH > 0f) screenHeight / designH else 1f
        val effectiveScale = min(wScale, hScale)
        val info = "DSL设计尺寸: ${designW}x${designH}, 屏幕尺寸: ${screenWidth}x${screenHeight}, 生效缩放: $effectiveScale"
        logInfo(info)
        return effectiveScale
    }
    
    /**
     * 初始化上下文
     */
    private fun initializeContext() {
        initializeState()
        
        logInfo("XViewContext initialized successfully")
    }
    
    /**
     * 初始化状态
     */
    private fun initializeState() {
        // 若input里有state字段，优先使用；其余inputParams字段作为补充的初始状态
        (inputParams["state"] as? Map<String, Any?>)?.forEach { (k, v) -> if (v != null) _state[k] = v }
        // Nested state entries are written first and other top-level keys only fill gaps, so the
        // nested map wins. Both passes drop null values because ConcurrentHashMap rejects them.
        // Example: {state:{a:1}, a:2, b:3} yields a=1, b=3.
        inputParams.forEach { (key, value) ->
            if (key != "state" && value != null) {
                _state.putIfAbsent(key, value)
            }
        }
        // 如果有状态数据，使用 StateManager 进行更新
        if (_state.isNotEmpty()) {
            // StateManager receives a copy, not the live map, and the call is skipped when no
            // entry was produced.
            StateManager.setStates(null, _state.toMutableMap())
        }
        logInfo("Initial state set: ${_state.size} entries")
    }
    
    /**
     * 获取屏幕宽度
     */
    val screenWidth: Int
        get() = ScreenMetrics.getScreenWidth(context)
    
    /**
     * 获取屏幕高度
     */
    val screenHeight: Int
        get() = ScreenMetrics.getScreenHeight(context)
    
    // ======================== 事件处理方法 ========================
    
    /**
     * 当元素被点击时调用
     * 
     * @param itemView 被点击的视图组件
     * @param clickEvent 事件对象
     */
    fun makeEventOnClickComponentView(
        itemView: JDXViewUIComponentBaseView,
        clickEvent: XViewEvent? = null
    ) {
        // When no event is passed in, a broadcast onClick event is built with the clicked view as
        // receiver. The bus dispatch comes before the delegate callback.
        val finalEvent = clickEvent ?: XViewEvent().apply {
            name = "onClick"
            body = mutableMapOf("elementName" to itemView.modelName)
            receiver = itemView
            broadcast = true
        }
        
        // 传递给事件总线
        XViewEventBus.dispatchEventStatic(finalEvent)
        
        // 记录日志
        logInfo("${itemView.modelId} - ${itemView.modelName} 元素被点击")
        
        // 调用 delegate 回调
        delegate?.onClickComponentView(itemView, finalEvent)
    }
    
    /**
     * XView创建完成时调用
     * 
     * @param rootView 根视图对象，作为事件接收者
     */
    fun makeEventOnCreatedXView(rootView: JDXViewUIComponentBaseView) {
        val event = XViewEvent().apply {
            receiver = rootView  // 明确指定事件接收者为根视图
            body = mutableMapOf()
            broadcast = true
            name = "onXViewCreated"
            receiverName = null
        }
        XViewEventBus.dispatchEventStatic(event)
    }
    
    /**
     * 当元素播放完成时调用
     * 
     * @param itemView 完成播放的视图组件
     */
    fun makeEventOnPlayFinishForComponentView(itemView: JDXViewUIComponentBaseView) {
        val event = XViewEvent().apply {
            name = "onPlayFinish"
            body = mutableMapOf("elementName" to itemView.modelName)
            receiver = itemView
            broadcast = true
        }
        
        XViewEventBus.dispatchEventStatic(event)
        
        logInfo("${itemView.modelId} - ${itemView.modelName} 元素播放完成")
        
        delegate?.onClickComponentView(itemView, event)
    }
    
    /**
     * 当可见性变化时调用
     * 
     * @param view 发生可见性变化的视图组件
     */
    fun makeEventOnVisibleChangeForComponentView(view: JDXViewUIComponentBaseView) {
        // The bus event goes out for any view, but the delegate callbacks below fire only for the
        // root.
        val event = XViewEvent().apply {
            name = "onXViewVisibleChange"
            body = mutableMapOf("elementName" to rootView?.modelName)
            receiver = null  // 由于是触发类事件，receiver为空
            broadcast = true
        }
        XViewEventBus.dispatchEventStatic(event)
        
        // 只有根视图才触发可见性回调
        if (view.isRoot) {
            JDXViewLog.e("XView_RenderJDXViewContext", "XView可见状态变更: ${ if (view.shouldBeVisible) "可见✔️" else "不可见🫥"}")
            // 变为可见时
            if (view.shouldBeVisible && !firstVisibleNotified) {
                // The flag is never reset, so the first-visible callback fires at most once per
                // context, while the changed callback fires on every root change.
                firstVisibleNotified = true
                logInfo("XView首次可见")
                // 调用首次可见回调
                delegate?.onFirstVisibleOnRootComponentView(view)
            }
            
            // 每次可见状态变化都触发的回调
            delegate?.onVisibleChangedOnRootComponentView(view)
        }
    }
    
    // ======================== 生命周期方法 ========================
    
    /**
     * 从模板设置设计尺寸
     */
    fun setDesignSizeFromTemplate(template: JDXViewTTTDslModel?) {
         // The template does not affect the base, which is always set to 750x1334. Canvas and
         // floor sizes are read only for logging, and default to 0 when absent.
         try {
             // 强制使用 DSL 注入的固定尺寸来驱动缩放
             setDesignSize(DEFAULT_DESIGN_WIDTH * 2f, DEFAULT_DESIGN_HEIGHT * 2f)
             val len = template?.canvasConfig?.width ?: 0
             val panelWidth = template?.canvasConfig?.height ?: 0
             val floorWidth = template?.floorConfig?.width ?: 0
             val floorHeight = template?.floorConfig?.height ?: 0
             val info = "注入DSL缩放基准尺寸(固定): ${DEFAULT_DESIGN_WIDTH * 2f}x${DEFAULT_DESIGN_HEIGHT * 2f}; " +
                         "模板尺寸 canvas=${len}x${panelWidth}, floor=${floorWidth}x${floorHeight}" +
                         "（模板尺寸用于元素实际尺寸乘以比例，非缩放基准）"
             logInfo(info)
         } catch (e: Exception) {
             logError("Failed to set design size from template", e)
         }
    }
    
    /**
     * 设置设计尺寸
     */
    private fun setDesignSize(width: Float?, height: Float?) {
        // Null or non-positive values leave the dimension unchanged, which keeps the scale
        // division away from zero.
        width?.let { if (it > 0f) dslDesignWidth = it }
        height?.let { if (it > 0f) dslDesignHeight = it }
    }

    fun updateWithState(newState: Map<String, Any>, replace: Boolean = false) {
        // With replace, keys absent from newState disappear. Without it, newState overwrites
        // matching keys and keeps the rest. In both cases StateManager then receives a copy of the
        // whole map.
        if (replace) {
            _state.clear()
        }

        _state.putAll(newState)
        StateManager.setStates(null, _state.toMutableMap())

        notifyStateChanged()
    }
    
    /**
     * 清理资源
     */
    fun cleanup() {
        // 取消协程
        scope.cancel()

        // 清理资源加载器
        resourceLoader.cleanup()
    }
    
    // ======================== 字符串表达式转StateString ========================
    
    /**
     * 字符串表达式转StateString，当前固定返回空字符串
     * 
     * @param expression 字符串表达式
     * @return StateString 值
     */
    fun stateStringValueFromString(
        expression: String
    ): String {
        return ""
    }
    
    // ======================== 内部方法 ========================
    
    private fun logInfo(message: String) {
        JDXViewLog.i(TAG, message)
    }
    
    private fun logError(message: String, throwable: Throwable? = null) {
        // Only the throwable's message is logged, not its stack trace.
        JDXViewLog.e(TAG, "$message throwable = ${throwable?.message}")
    }
    
    private fun notifyStateChanged() {
        // 通知状态变化（如有需要）
    }
}
