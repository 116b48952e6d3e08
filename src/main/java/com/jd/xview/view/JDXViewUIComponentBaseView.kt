/*
 * Builds an Android FrameLayout from a DSL element model. It keeps the view's Yoga layout node,
 * its bound event actions and its child views in step with that model. Configuration stores the
 * model and derives the element type. It then checks whether the view should start hidden, applies
 * background, border, visibility and Yoga settings, runs the subclass hook, and can optionally
 * bind events. Bound clicks build an onClick XViewEvent from the model plus StateManager state.
 * That event goes first to this view's XViewEventHandler and then to jdxContext. Bus events reach
 * receiveEvent after passing canReceiveEvent. Children are added to the internal list, the Android
 * view tree and the parent Yoga node together, and lookups walk that list recursively. cleanup
 * undoes the bus subscription, handlers and Yoga nodes for the whole subtree.
 */
package com.jd.xview.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.yoga.YogaEdge
import com.facebook.yoga.YogaNode
import com.facebook.yoga.YogaPositionType
import com.jd.xview.JDXViewLog
import com.jd.xview.action.XViewApiCallback
import com.jd.xview.core.EventBus2
import com.jd.xview.core.JDXViewContext
import com.jd.xview.core.JDXViewEvent
import com.jd.xview.core.StateManager
import com.jd.xview.core.VariableProcessor
import com.jd.xview.core.YogaLayoutManager
import com.jd.xview.event.JDXViewEventActionsBind
import com.jd.xview.event.XViewEvent
import com.jd.xview.event.XViewEventBus
import com.jd.xview.event.XViewEventBusProtocol
import com.jd.xview.event.XViewEventHandler
import com.jd.xview.model.ClickEvent
import com.jd.xview.model.JDXViewElementType
import com.jd.xview.model.JDXViewTTTDslElementConfig
import com.jd.xview.model.JDXViewTTTDslElementModel
import com.weltetia.tracker.EventCollector

open class JDXViewUIComponentBaseView(val jdxContext: JDXViewContext) : FrameLayout(jdxContext.context),
    XViewEventBusProtocol {
    /**
     * Only a view with this flag set makes updateVisibility also dispatch EventBus2 VISIBLE_CHANGE
     * and notify jdxContext. It can only be set inside the module.
     */
    var isRoot: Boolean = false
        internal set

    // 事件处理器
    var eventHandler: XViewEventHandler? = null

    // 元素数据
    var element: JDXViewTTTDslElementModel? = null
        /**
         * Assigned only by configureElementInternal and cleared back to null by cleanup. modelId,
         * modelName and the click event body all read from it.
         */
        private set

    // 元素配置数据
    var elementConfig: JDXViewTTTDslElementConfig? = null

    // 元素类型
    var elementType: JDXViewElementType? = JDXViewElementType.UNKNOWN
        /**
         * Starts as UNKNOWN and is replaced by fromValue on every configure. findChildrenByType
         * compares against it.
         */
        private set

    /**
     * Yoga节点引用，用于管理复杂布局
     */
    private var yogaNode: YogaNode? = null

    /**
     * 视图可见性状态管理 - 默认为可见
     */
    var shouldBeVisible: Boolean = true
        /**
         * The initial-hide precheck lowers this to false before applyBaseConfiguration reads it.
         * Nothing in configure raises it again, so only updateVisibility can turn it back to true.
         */
        internal set

    // 子视图列表
    private val mutableChildren = mutableListOf<JDXViewUIComponentBaseView>()
    /**
     * This is a read-only view of the live backing list, so it reflects later addChild and
     * removeChild calls. getChildren returns a snapshot copy instead.
     */
    val childrenView: List<JDXViewUIComponentBaseView> get() = mutableChildren


    // 点击事件处理器
    var clickHandler: (() -> Unit)? = null

    companion object {
        private const val TAG = "JDXViewUIComponentBaseView"
    }

    /** 构造函数设置 */
    init {
        // createYogaNode falls back to these width and height values for a child that was never
        // configured with an elementConfig.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackgroundColor(Color.TRANSPARENT)
    }

    // region 配置管理

    /**
     * 使用元素数据和配置初始化视图
     */
    open fun configureWithElement(element: JDXViewTTTDslElementModel) {
        // Same path as the event-free variant, except that bindEvents runs at the end, which
        // subscribes this view to XViewEventBus and fires onXViewCreated.
        configureElementInternal(element, bindEvents = true)
        logInfo("配置视图完成: ${elementType?.name} - ${element.uuid}")
    }

    /**
     * 使用元素数据和配置初始化视图，不绑定事件
     */
    open fun configureWithElementWithoutEvents(element: JDXViewTTTDslElementModel) {
        // The view is styled and laid out but gets no eventHandler, click listener or bus
        // subscription. receiveEvent therefore does nothing for it.
        configureElementInternal(element, bindEvents = false)
        logInfo("配置视图完成（无事件）: ${elementType?.name} - ${element.uuid}")
    }

    /**
     * 统一的元素配置方法
     */
    private fun configureElementInternal(element: JDXViewTTTDslElementModel, bindEvents: Boolean) {
        // The model and config must be stored first. applyBaseConfiguration reads elementConfig,
        // and subclass hooks and bindEvents read element.
        this.element = element

        this.elementConfig = element.config

        // The type is derived from the raw type value on each call, so reconfiguring with a
        // different model changes it.
        this.elementType = JDXViewElementType.fromValue(this.element?.type)
        val withEvents = if (bindEvents) "" else "（无事件）"
        logInfo("开始配置视图$withEvents: ${elementType?.name} - ${this.element?.uuid}")

        // 预检查是否需要初始隐藏
        if (shouldInitiallyHide(element)) {
            // This is set before applyBaseConfiguration so that the visibility it applies is
            // already GONE. That happens before bindEvents fires onXViewCreated and runs its
            // setVisible action.
            shouldBeVisible = false
            logInfo("预检测到需要初始隐藏，设置为不可见: ${element.uuid}")
        }

        // 执行核心配置步骤
        applyBaseConfiguration()
        // The subclass hook runs after the shared styling, so a subclass can override background
        // or layout. It runs before event binding, so created handlers see the finished view.
        applyElementSpecificConfiguration()

        // 事件绑定（根据参数决定是否执行）
        if (bindEvents) {
            // Event binding comes last, because onXViewCreated is dispatched synchronously inside
            // bindEvents.
            this.bindEvents()
        }
    }

    /**
     * 基础配置应用
     */
    open fun applyBaseConfiguration() {
        // When elementConfig is null, the whole block is skipped. Visibility is then not applied
        // and no Yoga node is produced for this view here.
        elementConfig?.let { config ->
            // 背景色设置
            if (config.backgroundColor.isNotEmpty()) {
                // parseColor yields 0, which is fully transparent, for any string it cannot read.
                // A bad color therefore clears the background instead of failing.
                setBackgroundColor(parseColor(config.backgroundColor))
            }

            // 圆角设置
            applyCornerRadius(config)

            // 描边设置
            applyBorder(config)

            // 可见性设置
            visibility = if (shouldBeVisible) View.VISIBLE else View.GONE

            // Yoga布局配置
            configureYogaLayout(config)
        }
    }

    /**
     * 绑定事件
     */
    open fun bindEvents() {
        // 创建事件处理器实例
        eventHandler =
            XViewEventHandler(this, element?.eventActionsBinds, jdxContext)

        // 订阅全局事件总线
        XViewEventBus.getInstance().subscribe(this)

        // 预先绑定事件
        element?.eventActionsBinds?.forEach { eventBind ->
            when (eventBind.event?.name) {
                "onClick" -> {
                    // 点击事件特殊处理
                    clickHandler = { handleClickEvent(eventBind) }
                    // The listener calls clickHandler at click time rather than capturing the
                    // lambda. Each onClick bind reassigns clickHandler, so with two onClick binds
                    // only the second one's lambda stays.
                    setOnClickListener { clickedView ->
                        // 触发埋点
                        EventCollector.onViewPreClickedStatic(clickedView)
                        // Runs after EventCollector has seen the click. A null clickHandler, for
                        // example after cleanup, makes the click a no-op.
                        clickHandler?.invoke()
                    }
                }

                "onXViewCreated" -> {
                    // 立即触发创建事件
                    val event = XViewEvent().apply {
                        // This event goes only to this view's own eventHandler, not through
                        // XViewEventBus. It is fired once per bindEvents call.
                        this.name = "onXViewCreated"
                        this.sender = this@JDXViewUIComponentBaseView
                        this.senderName = modelName
                        this.body = mutableMapOf<String, Any?>(
                            "elementId" to modelId,
                            "elementName" to modelName,
                            "elementType" to (elementType?.name ?: "UNKNOWN")
                        )
                    }

                    // Failures are only logged; binding continues with the next bind.
                    eventHandler?.handleEvent(event, object : XViewApiCallback {
                        override fun onCallback(success: Boolean, code: Int, message: String?, data: Any?) {
                            if (!success) {
                                logError("创建事件处理失败: ${message ?: "未知错误"}")
                            }
                        }
                    })
                }
            }
        }

        // The logged count is the number of binds in the model, including ones that are neither
        // onClick nor onXViewCreated.
        logInfo("事件绑定完成: ${element?.eventActionsBinds?.size ?: 0}")
    }

    /**
     * 应用元素特定配置 - 子类需要重写
     */
    open fun applyElementSpecificConfiguration() = Unit

    // endregion

    // region 事件处理

    /**
     * 处理点击事件
     */
    open fun handleClickEvent(eventActionBind: JDXViewEventActionsBind) {
        // The event is built fresh on each click, so its body carries the StateManager state as it
        // is at click time. Bound actions run before jdxContext is told about the click.
        val clickEvent = buildClickXViewEvent()
        // 使用事件处理器执行绑定的动作
        eventHandler?.handleEvent(clickEvent, object : XViewApiCallback {
            override fun onCallback(success: Boolean, code: Int, message: String?, data: Any?) {
                if (!success) {
                    logError("点击事件处理失败: ${message ?: "未知错误"}")
                }
            }
        })

        // 通知上下文点击事件
        jdxContext.makeEventOnClickComponentView(this, clickEvent)
    }

    /**
     * 分发点击事件到代理
     */
    open fun dispatchClickEventToDelegate() {
        // Notifies jdxContext with the same kind of click event but runs none of the bound
        // actions.
        val event = buildClickXViewEvent()
        jdxContext.makeEventOnClickComponentView(this, event)
    }


    fun resetVisibleStatusAndUpdate(visible: Boolean) {
    }

    /**
     * 接收事件
     */
    override fun receiveEvent(event: XViewEvent) {
        // 1. 检查是否应该处理此事件
        if (!canReceiveEvent(event)) return

        // 2. 使用事件处理器处理事件
        eventHandler?.handleEvent(event, object : XViewApiCallback {
            // Failures are logged with the event name and code; nothing is retried or rethrown.
            override fun onCallback(success: Boolean, code: Int, message: String?, data: Any?) {
                if (!success) {
                    logError("事件处理失败: ${event.name} - ${message ?: "失败"} (代码: $code)")
                }
            }
        })
    }

    /**
     * 检查是否可以接收事件
     */
    override fun canReceiveEvent(event: XViewEvent): Boolean {
        // 检查自己是否绑定了该事件
        if (eventHandler?.hasBindEvent(event) == true) {
            // A bind on this view accepts the event even if it is not broadcast and not in the
            // fixed list below.
            return true
        }

        // 检查是否是广播事件
        if (event.broadcast) {
            // Click events built by buildClickXViewEvent are always broadcast, so every subscribed
            // view passes this check for them.
            return true
        }

        // 检查是否是需要处理的类型
        val acceptedEvents = setOf(
            "onClick", "onXViewVisibleChange",
            "onXViewCreated", "onXViewFirstAppear",
            "h5PeparePlay", "imgPeparePlay", "videoPeparePlay", "lotPeparePlay"
        )

        // Example: a non-broadcast "onScroll" event with no bind here returns false, while a
        // non-broadcast "onXViewFirstAppear" event returns true.
        return event.name in acceptedEvents
    }

    /**
     * 获取事件广播成员
     */
    override fun getEventBroadcastMembers(): List<XViewEventBusProtocol> {
        // The base view reports no broadcast members; a new empty list is returned on each call.
        return mutableListOf() // 默认实现，子类可以重写
    }

    /**
     * 清理视图资源
     */
    open fun cleanup() {
        // Children are cleaned first, depth-first, so the whole subtree drops its bus
        // subscriptions and handlers before this view does.
        logInfo("开始清理视图资源: ${element?.uuid}")

        // 递归清理所有子视图的资源，防止内存泄漏
        mutableChildren.forEach { child ->
            child.cleanup()
        }
        // Only the internal list is emptied here; removeView is not called for the children.
        mutableChildren.clear()

        // 释放Yoga节点资源
        yogaNode?.let {
            // The node is released by view through YogaLayoutManager; the yogaNode field itself
            // keeps its value.
            YogaLayoutManager.releaseYogaNode(this)
        }

        // 清理事件总线订阅
        XViewEventBus.getInstance().unsubscribe(this)

        // 清理事件处理器
        eventHandler?.clearAllBindings()
        // With eventHandler null, any later receiveEvent, click or created dispatch passes through
        // its safe call without running actions.
        eventHandler = null

        // 清理点击监听器
        clickHandler = null
        // Clearing clickHandler and setOnClickListener(null) together detach both the click lambda
        // and the view's listener.
        setOnClickListener(null)

        // 重置引用
        element = null
        elementConfig = null
        logInfo("视图资源清理完成")
    }

    // endregion

    // region 层级管理

    /**
     * 添加子视图
     */
    open fun addChild(child: JDXViewUIComponentBaseView) {
        // The internal list, the Android view tree and the Yoga tree are updated in that order. If
        // the Yoga step fails, the child still stays in the first two.
        mutableChildren.add(child)
        addView(child)

        // 设置Yoga布局关系
        setupYogaRelationship(child)

        logInfo("添加子视图: ${child.element?.uuid}")
    }


    /**
     * 移除子视图
     */
    open fun removeChild(child: JDXViewUIComponentBaseView) {
        // The child is detached from the list and view tree first; its Yoga node is only detached
        // if both nodes are still registered.
        mutableChildren.remove(child)
        removeView(child)

        // 解除Yoga父子关系
        val parentNode = YogaLayoutManager.getYogaNode(this)
        val childNode = YogaLayoutManager.getYogaNode(child)
        if (parentNode != null && childNode != null) {
            val index = parentNode.indexOf(childNode)
            // A negative index means the child node is not under this parent's node, so nothing is
            // removed.
            if (index >= 0) {
                parentNode.removeChildAt(index)
            }
        }

        logInfo("移除子视图: ${child.element?.uuid}")
    }

    // endregion

    // region 查找工具方法

    private fun logInfo(message: String) {
        JDXViewLog.i(TAG, message)
    }

    /**
     * The throwable's message is appended as text, which shows "null" when no throwable is passed.
     */
    private fun logError(message: String, throwable: Throwable? = null) { JDXViewLog.e(TAG, "$message throwable = ${throwable?.message}") }

    /**
     * 查找指定类型的子视图
     */
    fun findChildrenByType(type: JDXViewElementType): List<JDXViewUIComponentBaseView> {
        // Walks the tree depth-first in pre-order and never includes this view itself. Example:
        // with children A(type T) and B, where B has child C(type T), the result is [A, C].
        val results = mutableListOf<JDXViewUIComponentBaseView>()

        mutableChildren.forEach { child ->
            if (child.elementType == type) {
                results.add(child)
            }
            results.addAll(child.findChildrenByType(type))
        }

        return results
    }

    fun findChildByUUID(uuid: String): JDXViewUIComponentBaseView? {
        // This view itself matches first, compared through modelId.
        if (modelId == uuid) {
            return this
        }
        // The direct children are scanned before any deeper search, so a matching direct child
        // wins over a match nested under an earlier sibling.
        return mutableChildren.find { it.element?.uuid == uuid } ?: run {
            for (child in mutableChildren) {
                // The non-local return exits findChildByUUID with the first match found in
                // depth-first order.
                child.findChildByUUID(uuid)?.let { return it }
            }
            null
        }
    }

    /**
     * 根据标识符查找视图
     */
    fun findElementByName(name: String): JDXViewUIComponentBaseView? {
        // Unlike findChildrenByType, this lookup includes this view. It returns the first match in
        // pre-order depth-first order.
        if (modelName == name) {
            return this
        }

        mutableChildren.forEach { child ->
            child.findElementByName(name)?.let { return it }
        }

        return null
    }

    // endregion

    // region 工具方法

    /**
     * 获取模型名称
     */
    val modelName: String get() {
        // A customConfig name takes priority over xvname. If neither is set, the result is "".
        return this.element?.customConfig?.name ?: element?.xvname ?: ""
    }

    /**
     * 获取模型ID
     */
    val modelId: String get() {
        // Returns "" when no element is set, for example after cleanup.
        return this.element?.uuid ?: ""
    }

    /**
     * 获取上下文
     */
    val baseContext: Context get() = jdxContext.context

    /**
     * 获取子视图列表的副本
     */
    fun getChildren(): List<JDXViewUIComponentBaseView> = mutableChildren.toList()

    /**
     * 获取Yoga节点用于布局优化
     */
    fun getYogaNode(): YogaNode? {
        return yogaNode
    }


    /**
     * 解析颜色字符串
     */
    fun parseColor(colorString: String): Int {
        // Any exception, including NumberFormatException from the rgb parsers or
        // IllegalArgumentException from Color.parseColor, is logged and turns into 0.
        return try {
            when {
                colorString.startsWith("#") -> Color.parseColor(colorString)
                // "rgba" must be tested before "rgb", because every "rgba(" string also starts
                // with "rgb".
                colorString.startsWith("rgba") -> parseRgbaColor(colorString)
                colorString.startsWith("rgb") -> parseRgbColor(colorString)
                // Bare hex of 6 or 8 characters gets a "#" prepended. For example, "ff0000"
                // becomes "#ff0000", while a 3-character string falls to else and yields 0.
                colorString.length == 6 -> Color.parseColor("#$colorString")
                colorString.length == 8 -> Color.parseColor("#$colorString")
                else -> 0
            }
        } catch (e: Exception) {
            logError("解析颜色失败: $colorString", e)
            0
        }
    }

    private fun parseRgbaColor(rgba: String): Int {
        // Takes the text between the parentheses and splits on commas; spaces around the parts are
        // trimmed later.
        val parts = rgba.substringAfter("rgba(").substringBefore(")").split(",")
        return if (parts.size >= 3) {
            // The alpha is a 0 to 1 fraction scaled to 0 to 255. For example, "rgba(255,0,0,0.5)"
            // gives 0.5 × 255 = 127.5, which truncates to 127.
            val alpha = if (parts.size > 3) (parts[3].trim().toFloat() * 255).toInt() else 255
            Color.argb(alpha, parts[0].trim().toInt(), parts[1].trim().toInt(), parts[2].trim().toInt())
        } else {
            0
        }
    }

    private fun parseRgbColor(rgb: String): Int {
        val parts = rgb.substringAfter("rgb(").substringBefore(")").split(",")
        return if (parts.size >= 3) {
            // Color.rgb always yields a fully opaque color; a fourth part, if present, is ignored.
            Color.rgb(parts[0].trim().toInt(), parts[1].trim().toInt(), parts[2].trim().toInt())
        } else {
            0
        }
    }

    /**
     * 应用圆角设置
     */
    private fun applyCornerRadius(config: JDXViewTTTDslElementConfig) {
        // Only radiusTopLeft is read, and it becomes one uniform radius for all four corners. A
        // radius of 0 or less leaves the background as it was.
        config.cornerInfo?.let { corner ->
            val radius = corner.radiusTopLeft
            if (radius > 0) {
                val drawable = GradientDrawable().apply {
                    cornerRadius = radius.toFloat()
                    if (config.backgroundColor.isNotEmpty()) {
                        setColor(parseColor(config.backgroundColor))
                    }
                }
                // This replaces the plain background color set earlier, so the fill is repeated on
                // the drawable.
                background = drawable
            }
        }
    }

    /**
     * 应用描边设置
     */
    private fun applyBorder(config: JDXViewTTTDslElementConfig) {
        // A border needs both a width above 0 and a color string. When both are present, this
        // drawable replaces the corner drawable, so it carries the radius and fill itself.
        config.frameInfo?.let { frame ->
            if (frame.borderWidth > 0 && frame.borderColor.isNotEmpty()) {
                val drawable = GradientDrawable().apply {
                    setStroke(
                        frame.borderWidth,
                        parseColor(frame.borderColor)
                    )

                    if (config.backgroundColor.isNotEmpty()) {
                        setColor(parseColor(config.backgroundColor))
                    }

                    config.cornerInfo?.let {
                        // Unlike applyCornerRadius, the radius is applied here without a check for
                        // a value above 0.
                        cornerRadius = it.radiusTopLeft.toFloat()
                    }
                }
                background = drawable
            }
        }
    }

    /**
     * 构建点击事件对象
     */
    internal fun buildClickXViewEvent(): XViewEvent {
        // 1. 提取 TTT dsl 中定义的点击事件配置
        val clickEventConfig = element?.dataPath?.clickEvent

        // 2. 获取 Kotlin 端持有的数据源完整状态
        val fullState = this.element?.let { StateManager.getFullStateData(it.uuid) } ?: mutableMapOf()

        // 3. 在事件触发时，使用 VariableProcessor 动态替换变量
        val processedCustomParams = clickEventConfig?.customParams?.let { params ->
            VariableProcessor.processActionParams(params, fullState)
        } ?: mapOf<String, Any>()

        // The click payload exists only when the DSL model defines a clickEvent; its customParams
        // have already had variables replaced against the current state.
        val eventPayload = clickEventConfig?.let {
            ClickEvent().apply {
                this.type = it.type
                this.customParams = processedCustomParams
            }
        }
        // Full state is copied in first, so the fixed keys written afterwards overwrite any state
        // entries with the same names, such as elementId.
        val ttt_event_body = mutableMapOf<String, Any?>().apply {
            // 将所有状态信息合并到body中，以便统一处理
            putAll(fullState)

            put("elementId", modelId)
            put("elementName", modelName)
            put("elementName", modelName)
            put("elementType", elementType?.name ?: "UNKNOWN")

            // These four keys are present only when the model has a clickEvent. rawClickEvent
            // keeps the unprocessed config next to the processed customParams.
            eventPayload?.let {
                put("clickEvent", it)
                put("rawClickEvent", clickEventConfig)
                put("clickType", clickEventConfig?.type)
                put("customParams", processedCustomParams)
            }
        }

        return XViewEvent().apply {
            this.name = "onClick"
            this.sender = this@JDXViewUIComponentBaseView
            this.senderName = this@JDXViewUIComponentBaseView.modelName
            // Sender and receiver are both this view.
            this.receiver = this@JDXViewUIComponentBaseView
            // Being broadcast means every view subscribed to the bus passes canReceiveEvent for
            // this event.
            this.broadcast = true
            this.body = ttt_event_body
        }
    }

    // endregion

    private fun setupYogaRelationship(child: JDXViewUIComponentBaseView) {
        // Any Yoga failure is caught and logged, so addChild still completes with the child in the
        // list and view tree.
        try {
            val parentNode = getOrCreateYogaNode(this)
            val childNode = getOrCreateYogaNode(child)

            // The child is appended after the parent's existing children, so Yoga order follows
            // addChild call order.
            if (parentNode != null && childNode != null) {
                // 建立父子关系
                parentNode.addChildAt(childNode, parentNode.childCount)

                // 根据位置类型配置子节点
                configureChildPosition(child, childNode)

                logYogaRelationship(child, parentNode, childNode)
            }
        } catch (e: Exception) {
            JDXViewLog.e(TAG, "建立Yoga父子关系失败: ${e.message}")
        }
    }

    // ================== Yoga布局集成方法 ==================

    /**
     * 按当前配置生成本视图的Yoga节点
     */
    private fun configureYogaLayout(config: JDXViewTTTDslElementConfig) {
        // The node is rebuilt from config on every applyBaseConfiguration call, using the
        // context's scaleToFitDevice setting.
        yogaNode = YogaLayoutManager.configureYogaLayout(this, config, jdxContext.scaleToFitDevice)
    }

    /**
     * 获取或创建Yoga节点
     */
    private fun getOrCreateYogaNode(view: JDXViewUIComponentBaseView): YogaNode? {
        // An already registered node is reused, so a child configured before addChild keeps its
        // node.
        return YogaLayoutManager.getYogaNode(view) ?: createYogaNode(view)
    }

    /**
     * 创建新的Yoga节点
     */
    private fun createYogaNode(view: JDXViewUIComponentBaseView): YogaNode? {
        val config = view.elementConfig

        // A view with a config gets a node built from that config. One without a config gets a
        // default built from its layoutParams.
        return when {
            config != null -> {
                YogaLayoutManager.configureYogaLayout(view, config, jdxContext.scaleToFitDevice)
            }

            else -> {
                val layoutParams = view.layoutParams
                layoutParams?.let { params ->
                    val defaultConfig = JDXViewTTTDslElementConfig().apply {
                        // The raw LayoutParams width and height are passed through as they are,
                        // with the origin at 0,0. If layoutParams is null, no node is created and
                        // the relationship is skipped.
                        width = params.width
                        height = params.height
                        x = 0
                        y = 0
                    }
                    YogaLayoutManager.configureYogaLayout(view, defaultConfig, jdxContext.scaleToFitDevice)
                }
            }
        }
    }

    /**
     * 配置子节点位置类型
     */
    private fun configureChildPosition(child: JDXViewUIComponentBaseView, childNode: YogaNode) {
        val childConfig = child.elementConfig
        // A parent with linearLayoutStyle is treated as a linear container when deciding child
        // positioning.
        val parentHasLinear = this.elementConfig?.linearLayoutStyle != null
        val isAbsolute = childConfig?.position == "absolute"

        // 如果父视图有Linear布局，只有显式声明absolute的子节点使用绝对定位
        val useAbsolutePosition = when {
            parentHasLinear -> isAbsolute
            isAbsolute -> true
            hasExplicitPosition(childConfig) -> true
            else -> false
        }

        // Only the relative case changes the node. Absolute children keep whatever position
        // settings configureYogaLayout gave them.
        if (!useAbsolutePosition) {
            // 相对定位模式
            childNode.positionType = YogaPositionType.RELATIVE

            // 清除绝对位置偏移
            clearAbsolutePosition(childNode)
        }
    }

    /**
     * 检查是否有显式的绝对位置配置
     */
    private fun hasExplicitPosition(config: JDXViewTTTDslElementConfig?): Boolean {
        // Only an x or y above 0 counts as explicit, so a child at 0,0 or at negative coordinates
        // is treated as having none.
        return config != null && (config.x > 0 || config.y > 0)
    }

    /**
     * 清除绝对位置偏移
     */
    private fun clearAbsolutePosition(node: YogaNode) {
        try {
            // Yoga treats NaN as undefined, so these calls drop any left, top, right or bottom
            // offsets left over from configuration.
            node.setPosition(YogaEdge.LEFT, Float.NaN)
            node.setPosition(YogaEdge.TOP, Float.NaN)
            node.setPosition(YogaEdge.RIGHT, Float.NaN)
            node.setPosition(YogaEdge.BOTTOM, Float.NaN)
        } catch (_: Exception) {
            // 忽略清除位置时的异常
        }
    }

    /**
     * 记录Yoga关系日志
     */
    private fun logYogaRelationship(child: JDXViewUIComponentBaseView, parentNode: YogaNode, childNode: YogaNode) {
        val config = child.elementConfig
        val parentHasLinear = this.elementConfig?.linearLayoutStyle != null
        val isAbsolute = config?.position == "absolute"
        // This repeats the decision from configureChildPosition for logging only. The two must be
        // changed together or the log will disagree with the layout.
        val useAbsolute = if (parentHasLinear) isAbsolute else isAbsolute || hasExplicitPosition(config)

        JDXViewLog.i(TAG, "建立Yoga父子关系: parent=${this.element?.uuid ?: "root"}, " +
                "child=${child.element?.uuid}, parentHasLinear=$parentHasLinear, absolute=$useAbsolute")
    }

    /**
     * 判断是否需要在初始化时隐藏
     */
    private fun shouldInitiallyHide(element: JDXViewTTTDslElementModel): Boolean {
        // 检查 onXViewCreated 事件中是否有 setVisible 操作
        val eventActionsBinds = element.eventActionsBinds

        // With no binds at all, the view is never hidden up front.
        if (eventActionsBinds.isNullOrEmpty()) {
            return false
        }

        // The view is hidden up front only when an onXViewCreated bind holds a setVisible action
        // with value false. That action's targetName (a comma-separated list of names) must hold
        // this element's name or be empty.
        val selfName = element.customConfig?.name
        // Example: with targetName "a, b" and selfName "b", the split parts are "a" and " b", and
        // the trimmed " b" matches. The value must be Boolean false, so the string "false" does
        // not hide the view.
        return eventActionsBinds.any { eventBind ->
            eventBind.event?.name == "onXViewCreated" &&
                    eventBind.actions.any { action ->
                        action.name == "setVisible" &&
                                action.params["value"] == false &&
                                // 检查目标是否包含当前元素名称
                                ((!selfName.isNullOrEmpty() && action.targetName?.split(",")?.any { it.trim() == selfName } == true) ||
                                        action.targetName.isNullOrEmpty()) // 如果没有指定目标，假设是自己
                    }
        }
    }

    /**
     * 更新可见性状态
     */
    open fun updateVisibility(visible: Boolean) {
        // The flag and the real visibility are updated together, so a later applyBaseConfiguration
        // keeps the same state.
        shouldBeVisible = visible
        visibility = if (visible) View.VISIBLE else View.GONE

        if (isRoot) {
            // Only the root view announces the change, both on EventBus2 and to jdxContext; child
            // views change silently.
            EventBus2.dispatchEvent(JDXViewEvent(EventBus2.EventType.VISIBLE_CHANGE, this, mapOf("visible" to visible)), true)
            jdxContext.makeEventOnVisibleChangeForComponentView(this)
        }
    }

    /**
     * 根据状态数据更新视图 - 子类可以重写
     */
    open fun updateWithState(state: Map<String, Any>) {
    }
}
