/*
 * Turns a DSL JSON string into a tree of component views with layout and event bindings.
 * createXViewAsync and createXViewSync parse the string, build a JDXViewContext, and hand both to
 * createViewWithModel. That method sets the design size, pre-scans the template for elements
 * hidden by an onXViewCreated setVisible(false) action, and builds a root layout view from the
 * canvas config. It then configures the root's Yoga layout, creates the element views recursively
 * (hidden ones preset to GONE) while collecting their bindings, runs one layout pass over the
 * whole tree, and fixes the root's layout params. Event binding and the ctx.rootView assignment
 * are then queued on the main dispatcher. A click goes from onElementViewClicked to the view's
 * clickHandler, which feeds a click event to the view's event handler and to the context.
 */
package com.jd.xview.core

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.jd.xview.JDXViewDelegate
import com.jd.xview.JDXViewLog
import com.jd.xview.action.XViewApiCallback
import com.jd.xview.event.JDXViewEventActionsBind
import com.jd.xview.event.XViewEventBus
import com.jd.xview.event.XViewEventHandler
import com.jd.xview.model.JDXViewDSL
import com.jd.xview.model.JDXViewElementType
import com.jd.xview.model.JDXViewTTTDslElementConfig
import com.jd.xview.model.JDXViewTTTDslElementModel
import com.jd.xview.model.JDXViewTTTDslModel
import com.jd.xview.view.JDXViewUIComponentBaseView
import com.jd.xview.view.JDXViewUIComponentCloseButtonView
import com.jd.xview.view.JDXViewUIComponentCountDownView
import com.jd.xview.view.JDXViewUIComponentHotzoneView
import com.jd.xview.view.JDXViewUIComponentImageView
import com.jd.xview.view.JDXViewUIComponentLabelView
import com.jd.xview.view.JDXViewUIComponentLottieView
import com.weltetia.tracker.EventCollector
import jd.xview.view.JDXViewUIComponentLayoutView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * XView 渲染模块
 * 
 * 功能：负责视图渲染和布局管理
 * 包含：createXViewAsync、createXViewSync、applyLayout、createRootView、createViewWithModel、createElementViewWithoutEvents
 */
object JDXViewRender {
    
    /**
     * Tag used by logInfo, logError and logWarning, so every message from this object shares one
     * log tag.
     */
    private const val TAG = "JDXViewRender"
    
    /**
     * 元素视图点击事件回调（Java 静态方法）
     *
     * @param view 元素视图
     * @param clickedView 被点击的实际 View
     */
    @JvmStatic
    fun onElementViewClicked(view: JDXViewUIComponentBaseView, clickedView: View) {
        // @JvmStatic lets Java call this as a static method. The clicked view is reported to
        // EventCollector first, then clickHandler runs. clickHandler is only set by
        // bindElementEvents for an onClick binding, so before binding (or with no onClick binding)
        // the click does nothing further.
        EventCollector.onViewPreClickedStatic(clickedView)
        view.clickHandler?.invoke()
    }

    /**
     * 绑定元素的事件和动作
     */
    private fun bindElementEvents(
        view: JDXViewUIComponentBaseView,
        eventActionsBinds: List<JDXViewEventActionsBind>
    ) {
        // One handler is built holding all of the element's bindings, and the view is subscribed
        // to the event bus. Only "onClick" gets a listener installed here. Any exception is logged
        // and swallowed, so a failure part-way can leave the handler set but no subscription or
        // listener.
        try {
            logInfo("开始绑定元素事件: ${view.modelName} (${view.modelId})")

            // 创建并设置事件处理器
            val eventHandler = XViewEventHandler(
                owner = view,
                eventActionsBinds = eventActionsBinds,
                xviewContext = view.jdxContext
            )
            // The handler must be on the view before any click runs, because
            // handleClickEventForView reads view.eventHandler at click time. If it is null, the
            // handler step is skipped.
            view.eventHandler = eventHandler

            // 订阅事件总线
            XViewEventBus.getInstance().subscribe(view)

            // 为每个事件设置相应的监听器
            eventActionsBinds.forEach { bind ->
                when (val eventName = bind.event?.name) {
                    // A binding whose event or event name is null is ignored entirely.
                    null -> {
                        // 没有事件名的绑定不处理
                    }

                    "onClick" -> {
                        // The closure captures this binding. If an element has several onClick
                        // bindings, each loop pass overwrites clickHandler and the listener, so
                        // the last one is the one installed. The handler itself still holds the
                        // full list.
                        view.clickHandler = {
                            handleClickEventForView(view, bind)
                        }
                        // Routing through onElementViewClicked keeps the EventCollector call ahead
                        // of the handler for every click.
                        view.setOnClickListener { clickedView -> onElementViewClicked(view, clickedView) }
                    }

                    else -> {
                        // Other event names get no listener here. They rely only on the handler
                        // and the bus subscription set up above.
                        logInfo("绑定事件: $eventName for ${view.modelName}")
                    }
                }
            }

            logInfo("元素事件绑定完成: ${view.modelName} (${view.modelId})")
        } catch (e: Exception) {
            logError("绑定元素事件失败: ${view.modelName} (${view.modelId})", e)
        }
    }
    
    /**
     * 创建元素视图（不设置事件绑定）
     */
    private fun createElementViewWithoutEvents(
        element: JDXViewTTTDslElementModel,
        parentView: JDXViewUIComponentBaseView,
        ctx: JDXViewContext,
        elementActionsMap: MutableMap<JDXViewUIComponentBaseView, List<JDXViewEventActionsBind>> ,
        elementsNeedingHide: Set<String>
    ) {
        // Builds one view per element, attaches it to parentView, records its bindings in
        // elementActionsMap, then recurses into children. Each call has its own try, so an
        // exception drops only this element and whatever of its subtree was not yet built, while
        // siblings still get created.
        try {
            logInfo("开始创建元素视图（预设置可见性）: ${element.type} - ${element.uuid}")
            // 打印元素布局信息
            val elementConfig = element.config
            // These values only feed the log line below; a missing config logs as null.
            val elementX = elementConfig?.x
            val elementY = elementConfig?.y
            val elementWidth = elementConfig?.width
            val elementHeight = elementConfig?.height
            logInfo("元素配置 - x: $elementX, y: $elementY, width: $elementWidth, height: $elementHeight")

            // The element's type string is mapped through fromValue. Types with no branch go to
            // the else case and are dropped.
            val elementView: JDXViewUIComponentBaseView = when (JDXViewElementType.fromValue(element.type)) {
                JDXViewElementType.IMAGE -> {
                    JDXViewUIComponentImageView(ctx).also { view ->
                        // 预设置可见性
                        if (elementsNeedingHide.contains(element.uuid)) {
                            // Setting shouldBeVisible and GONE before configureWithElement and
                            // before the tree layout means an element targeted by an
                            // onXViewCreated setVisible(false) action starts hidden from the first
                            // layout pass. It is not first shown and then hidden once binding
                            // runs.
                            view.shouldBeVisible = false
                            view.visibility = View.GONE
                            logInfo("预设置组件为GONE: ${element.customConfig?.name} (${element.uuid})")
                        }
                        view.configureWithElement(element)
                        // 临时移除事件绑定，避免重复
                        view.eventHandler = null
                        // After this, the view has no handler and no subscription. Only views that
                        // end up in elementActionsMap get them back, from bindElementEvents.
                        // Elements without bindings stay unsubscribed.
                        XViewEventBus.getInstance().unsubscribe(view)
                    }
                }

                // This branch and the five after it repeat the IMAGE sequence (preset visibility,
                // configure, clear handler, unsubscribe) with a different view class. A change to
                // that order has to be made in all seven.
                JDXViewElementType.TEXT -> {
                    JDXViewUIComponentLabelView(ctx).also { view ->
                        // 预设置可见性
                        if (elementsNeedingHide.contains(element.uuid)) {
                            view.shouldBeVisible = false
                            view.visibility = View.GONE
                            logInfo("预设置组件为GONE: ${element.customConfig?.name} (${element.uuid})")
                        }
                        view.configureWithElement(element)
                        // 临时移除事件绑定，避免重复
                        view.eventHandler = null
                        XViewEventBus.getInstance().unsubscribe(view)
                    }
                }

                JDXViewElementType.LAYOUT -> {
                    JDXViewUIComponentLayoutView(ctx).also { view ->
                        // 预设置可见性
                        if (elementsNeedingHide.contains(element.uuid)) {
                            view.shouldBeVisible = false
                            view.visibility = View.GONE
                            logInfo("预设置组件为GONE: ${element.customConfig?.name} (${element.uuid})")
                        }
                        view.configureWithElement(element)
                        // 临时移除事件绑定，避免重复
                        view.eventHandler = null
                        XViewEventBus.getInstance().unsubscribe(view)
                    }
                }

                JDXViewElementType.COUNTDOWN -> {
                    JDXViewUIComponentCountDownView(ctx).also { view ->
                        // 预设置可见性
                        if (elementsNeedingHide.contains(element.uuid)) {
                            view.shouldBeVisible = false
                            view.visibility = View.GONE
                            logInfo("预设置组件为GONE: ${element.customConfig?.name} (${element.uuid})")
                        }
                        view.configureWithElement(element)
                        // 临时移除事件绑定，避免重复
                        view.eventHandler = null
                        XViewEventBus.getInstance().unsubscribe(view)
                    }
                }

                JDXViewElementType.CLOSE_BUTTON -> {
                    JDXViewUIComponentCloseButtonView(ctx).also { view ->
                        // 预设置可见性
                        if (elementsNeedingHide.contains(element.uuid)) {
                            view.shouldBeVisible = false
                            view.visibility = View.GONE
                            logInfo("预设置组件为GONE: ${element.customConfig?.name} (${element.uuid})")
                        }
                        view.configureWithElement(element)
                        // 临时移除事件绑定，避免重复
                        view.eventHandler = null
                        XViewEventBus.getInstance().unsubscribe(view)
                    }
                }

                JDXViewElementType.HOTZONE -> {
                    JDXViewUIComponentHotzoneView(ctx).also { view ->
                        // 预设置可见性
                        if (elementsNeedingHide.contains(element.uuid)) {
                            view.shouldBeVisible = false
                            view.visibility = View.GONE
                            logInfo("预设置组件为GONE: ${element.customConfig?.name} (${element.uuid})")
                        }
                        view.configureWithElement(element)
                        // 临时移除事件绑定，避免重复
                        view.eventHandler = null
                        XViewEventBus.getInstance().unsubscribe(view)
                    }
                }

                JDXViewElementType.LOTTIE -> {
                    JDXViewUIComponentLottieView(ctx).also { view ->
                        // 预设置可见性
                        if (elementsNeedingHide.contains(element.uuid)) {
                            view.shouldBeVisible = false
                            view.visibility = View.GONE
                            logInfo("预设置组件为GONE: ${element.customConfig?.name} (${element.uuid})")
                        }
                        view.configureWithElement(element)
                        // 临时移除事件绑定，避免重复
                        view.eventHandler = null
                        XViewEventBus.getInstance().unsubscribe(view)
                    }
                }

                else -> {
                    // Returning here skips adding the view, recording bindings and creating
                    // children, so the whole subtree of an unsupported element is absent.
                    logWarning("未支持的元素类型: ${element.type}")
                    return
                }
            }

            // The view is attached to its parent before its children are created. The recursion
            // below therefore adds children to a view that is already in the tree.
            logInfo("元素视图创建成功，开始添加到父视图")
            // 添加到父视图
            parentView.addChild(elementView)
            // 保存事件绑定信息，稍后处理
            val eventActionsBinds = element.eventActionsBinds
            // Only non-empty binding lists are stored, keyed by view instance. Views with null or
            // empty lists never reach bindElementEvents.
            if (!eventActionsBinds.isNullOrEmpty()) {
                elementActionsMap[elementView] = eventActionsBinds
                logInfo("保存事件绑定信息: ${elementView.modelName} 有 ${eventActionsBinds.size} 个事件绑定")
            }
            // Children are created depth-first in list order, so sibling order in the parent
            // matches the template.
            logInfo("元素视图已添加到父视图，开始创建子元素")
            // 递归处理子元素
            element.elementList?.forEach { childElement ->
                createElementViewWithoutEvents(childElement, elementView, ctx, elementActionsMap, elementsNeedingHide)
            }

            logInfo("创建元素视图完成（预设置可见性）: ${element.type} - ${element.uuid}")
        } catch (e: Exception) {
            logError("创建元素视图失败（预设置可见性）: ${element.type} - ${element.uuid}", e)
        }
    }

    /**
     * 预扫描模板，收集需要在初始创建时就隐藏的组件
     */
    private fun preScanComponentsToHide(template: JDXViewTTTDslModel): Set<String> {
        // The result holds element uuids, not names. Because it is a set, an element targeted by
        // several actions appears once.
        val componentsToHide = mutableSetOf<String>()
        
        // 递归扫描所有元素
        template.elementList?.forEach { element ->
            scanElement(template, componentsToHide, element)
        }
        
        // An empty template, or one with no matching actions, yields an empty set, and no view is
        // preset to GONE.
        logInfo("预扫描完成，共找到 ${componentsToHide.size} 个需要隐藏的组件: ${componentsToHide.joinToString()}")
        return componentsToHide
    }
    
    /**
     * 递归扫描视图元素，查找需要隐藏的组件
     */
    private fun scanElement(
        template: JDXViewTTTDslModel,
        componentsToHide: MutableSet<String>,
        element: JDXViewTTTDslElementModel
    ) {
        // 检查当前元素的事件绑定
        element.eventActionsBinds?.forEach { binding ->
            // 检查是否是 onXViewCreated 事件
            if (binding.event?.name == "onXViewCreated") {
                // 检查动作类型
                binding.actions.forEach { actionInfo ->
                    if (actionInfo.name == "setVisible" && 
                        actionInfo.params["value"] == false) {

                        // 获取目标组件名称
                        val targetNames = actionInfo.targetName?.split(",")?.map { it.trim() } ?: emptyList()
                        // A target is collected only for an onXViewCreated binding whose action is
                        // named setVisible with params["value"] equal to Boolean false. A string
                        // "false" does not match. targetName is split on commas and trimmed, so
                        // "a, b ,,c" gives "a", "b", "", "c"; the empty entry is skipped.
                        targetNames.forEach { targetName ->
                            if (targetName.isNotEmpty()) {
                                // The search starts from the template's top-level list, not from
                                // this element, so a target can live anywhere in the tree. With
                                // duplicate names, the first depth-first match wins.
                                val targetElement = findElementByNameInTemplate(template, targetName)
                                if (targetElement != null) {
                                    // The uuid is stored because createElementViewWithoutEvents
                                    // checks element.uuid, not the name. Names with no matching
                                    // element are only logged.
                                    componentsToHide.add(targetElement.uuid)
                                    logInfo("预扫描到需要隐藏的组件: $targetName -> UUID: ${targetElement.uuid}")
                                } else {
                                    logInfo("预扫描未找到目标组件: $targetName")
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // 递归扫描子元素
        element.elementList?.forEach { childElement ->
            scanElement(template, componentsToHide, childElement)
        }
    }


    /**
     * 应用布局计算
     * @param rootView 根视图
     * @param ctx 上下文
     * @param template 模板模型（可选，用于优先使用模板配置）
     */
    private fun applyLayout(rootView: JDXViewUIComponentBaseView, ctx: JDXViewContext, template: JDXViewTTTDslModel? = null) {
        // Only configures the root's Yoga node; the computation happens later in applyLayoutTree.
        // The source is chosen in order: the root's own elementConfig, then floorConfig, then
        // canvasConfig, with the last two used only when width and height are both positive. For a
        // floor of 750x300, a config of width 750, height 300, x 0, y 0 is synthesized. Failures
        // are logged and swallowed.
        try {
            logInfo("开始配置根视图Yoga: ${rootView.javaClass.simpleName}")
            
            // 打印根视图的元素配置信息
            logInfo("根视图元素信息 - UUID: ${rootView.element?.uuid}, 类型: ${rootView.element?.type}")
            logInfo("根视图是否有配置: ${rootView.elementConfig != null}")
            
         // 仅配置根视图（不立即计算）
            val rootElementConfig = rootView.elementConfig
            // 优先从模板中获取楼层配置
            val floorConfig = template?.floorConfig
            // Canvas config is reached only when there is no root config and the floor config is
            // null or has a non-positive dimension.
            val canvasConfig = template?.canvasConfig
            
            when {
                rootElementConfig != null -> {
                    // 根视图本身有配置，直接使用
                    logInfo("使用根视图元素配置进行Yoga配置 - x: ${rootElementConfig.x}, y: ${rootElementConfig.y}, width: ${rootElementConfig.width}, height: ${rootElementConfig.height}")
                    YogaLayoutManager.configureYogaLayout(
                        rootView,
                        rootElementConfig,
                        ctx.scaleToFitDevice
                    )
                    logInfo("根视图Yoga配置完成（不立即计算）")
                }
                // A floor such as 750x0 fails this check and falls through to the canvas case.
                floorConfig != null && floorConfig.width > 0 && floorConfig.height > 0 -> {
                    // 优先使用模板中的楼层配置
                    logInfo("未找到根视图元素配置，改用模板楼层配置进行Yoga配置: ${floorConfig.width}x${floorConfig.height}")
                    val tempConfig = JDXViewTTTDslElementConfig().apply {
                        width = floorConfig.width
                        height = floorConfig.height
                        x = 0
                        y = 0
                    }
                    YogaLayoutManager.configureYogaLayout(
                        rootView,
                        tempConfig,
                        ctx.scaleToFitDevice
                    )
                    logInfo("根视图Yoga配置完成（基于模板楼层配置，不立即计算）")
                }
                canvasConfig != null && canvasConfig.width > 0 && canvasConfig.height > 0 -> {
                    // 如果没有楼层配置，使用画布配置
                    logInfo("未找到根视图元素配置/楼层配置，改用模板画布配置进行Yoga配置: ${canvasConfig.width}x${canvasConfig.height}")
                    val tempConfig = JDXViewTTTDslElementConfig().apply {
                        width = canvasConfig.width
                        height = canvasConfig.height
                        x = 0
                        y = 0
                    }
                    YogaLayoutManager.configureYogaLayout(
                        rootView,
                        tempConfig,
                        ctx.scaleToFitDevice
                    )
                    logInfo("根视图Yoga配置完成（基于模板画布配置，不立即计算）")
                }
                else -> {
                    logWarning("未找到根视图元素配置，模板楼层/画布配置也不可用或无效，跳过根Yoga配置")
                }
            }
            logInfo("根视图Yoga配置阶段完成")
        } catch (e: Exception) {
            logError("配置根视图Yoga失败", e)
        }
    }
    
    /**
     * 创建根视图
     */
    private fun createRootView(template: JDXViewTTTDslModel, ctx: JDXViewContext): JDXViewUIComponentBaseView? {
        // Without a canvas config no root is built, even if a floor config exists, and
        // createViewWithModel then returns null.
        try {
            val canvasConfig = template.canvasConfig
            if (canvasConfig == null) {
                return null
            }
            
            logInfo("=== 创建根视图 ===")
            logInfo("画布配置 - width: ${canvasConfig.width}, height: ${canvasConfig.height}")
            logInfo("缩放因子: ${ctx.scaleToFitDevice}")
            
            // 根布局视图
            val rootView = JDXViewUIComponentLayoutView(ctx).apply {
                // Both canvas and floor configs are passed to configureWithModel, and the view is
                // flagged as root afterwards.
                configureWithModel(canvasConfig, template.floorConfig)
                isRoot = true
            }
            
            logInfo("创建根视图成功 - 最终尺寸: ${rootView.width}x${rootView.height}")
            return rootView
        } catch (e: Exception) {
            logError("创建根视图失败", e)
            return null
        }
    }
    
    /**
     * 使用模型创建视图
     */
    internal fun createViewWithModel(dsl: JDXViewDSL, ctx: JDXViewContext): JDXViewUIComponentBaseView? {
        // The steps must run in this order. The scale factor is set before anything reads
        // ctx.scaleToFitDevice, hidden uuids are known before views exist, and the root is
        // configured before children are attached. Layout runs once over the full tree, then
        // dimensions are fixed, then events are bound later.
        try {
            logInfo("=== 开始创建视图模型 ===")
            
            // 检查模板
            val template = dsl.template
            if (template == null) {
                return null
            }
            
            // 更新设计尺寸和缩放因子
            ctx.setDesignSizeFromTemplate(template)
            // setDesignSizeFromTemplate above determines scaleToFitDevice. applyLayout and
            // ensureRootViewDimensions both read it afterwards.
            logInfo("缩放因子: ${ctx.scaleToFitDevice}")
            logInfo("屏幕尺寸: ${ctx.screenWidth}x${ctx.screenHeight}")
            
            // 预扫描：第一轮扫描，收集需要在初始创建时就隐藏的组件
            val componentsToHide = preScanComponentsToHide(template)
            // The set has to be complete before element creation, because visibility is decided
            // per element as each view is built.
            logInfo("预扫描完成，需要隐藏的组件: ${componentsToHide.size} 个")
            
            // 创建根视图
            val rootView = createRootView(template, ctx)
            // A null root makes the whole render return null, so callers see a failure.
            if (rootView == null) {
                logError("创建根视图失败")
                return null
            }
            // 先配置根视图Yoga，确保根视图的布局约束被正确设置
            logInfo("提前配置根视图Yoga（仅配置不计算）")
            applyLayout(rootView, ctx, template)
            logInfo("根视图Yoga配置完成")
            
            // 1. 根据元素数据结构，创建完整的视图树结构
            // 保存每个元素视图的事件绑定信息，稍后处理
            val elementActionsMap = mutableMapOf<JDXViewUIComponentBaseView, List<JDXViewEventActionsBind>>()
            
            // 递归创建所有元素视图（不设置事件绑定，但预设置可见性）
            template.elementList?.forEach { element ->
                createElementViewWithoutEvents(element, rootView, ctx, elementActionsMap, componentsToHide)
            }
            
            // 2. 整棵树统一计算并应用布局
            logInfo("开始整棵树统一计算并应用布局")
            // Runs once after every element view is attached, so the pass sees the whole tree.
            YogaLayoutManager.applyLayoutTree(rootView, false)
            logInfo("整棵树统一布局完成")
            
            // 3. 确保根视图有正确的尺寸
            ensureRootViewDimensions(rootView, ctx, template)
            
            // 4. 在主线程上为所有组件绑定事件和执行初始动作（确保UI操作在主线程执行）
            CoroutineScope(Dispatchers.Main).launch {
                // Dispatchers.Main queues this block instead of running it inline, so rootView is
                // returned to the caller first. Clicks arriving before this runs find no
                // clickHandler. Bindings are processed in the map's insertion order, which is the
                // creation order.
                logInfo("开始并行处理事件绑定和初始动作执行")
                
                // 为所有视图绑定事件
                elementActionsMap.forEach { (view, eventActionsBinds) ->
                    bindElementEvents(view, eventActionsBinds)
                }
                
                // 延迟一小段时间，确保所有组件都已经完全初始化
                logInfo("所有组件事件绑定完成，准备触发onXViewCreated事件")
                // The one-millisecond suspension yields the main thread before ctx.rootView is
                // assigned. That assignment comes only after every recorded view has its bindings,
                // and the next log line labels it as the onXViewCreated trigger.
                delay(1)
                ctx.rootView = rootView
                logInfo("onXViewCreated事件触发完成")
            }
            
            // Returned while the binding coroutine is still pending.
            return rootView
        } catch (e: Exception) {
            // Any exception during building yields null. Work already queued, such as the binding
            // coroutine, is not reached because the launch comes last.
            logError("使用模型创建视图失败", e)
            return null
        }
    }

    /**
     * 确保根视图有正确的尺寸
     * @param rootView 根视图
     * @param ctx 上下文
     * @param template 模板模型（可选，用于优先使用模板配置）
     */
    private fun ensureRootViewDimensions(rootView: JDXViewUIComponentBaseView, ctx: JDXViewContext, template: JDXViewTTTDslModel? = null) {
        // Sets the root's layout params from the floor config, else the canvas config, else the
        // screen size. Config sizes are multiplied by scaleToFitDevice and truncated, e.g. floor
        // 750x301 at scale 0.48 gives 360x144 (301*0.48=144.48). requestLayout asks for a fresh
        // measure with the new size.
        try {
            logInfo("开始确保根视图尺寸")
            
            // 优先从模板中获取楼层配置
            val floorConfig = template?.floorConfig ?: rootView.element?.floorConfig
            val canvasConfig = template?.canvasConfig ?: rootView.element?.canvasConfig
            val scaleToFitDevice = ctx.scaleToFitDevice
            
            if (floorConfig != null && floorConfig.width > 0 && floorConfig.height > 0) {
                // 使用楼层配置（优先级最高）
                val scaledWidth = (floorConfig.width * scaleToFitDevice).toInt()
                val scaledHeight = (floorConfig.height * scaleToFitDevice).toInt()
                
                logInfo("根视图尺寸配置 - 原始: ${floorConfig.width}x${floorConfig.height}, 缩放后: ${scaledWidth}x${scaledHeight}")
                logInfo("配置来源: ${if (template != null) "模板楼层配置" else "根视图元素楼层配置"}")
                
                // A view not yet added to a parent has null layoutParams, so new params are
                // created instead of mutated.
                if (rootView.layoutParams == null) {
                    rootView.layoutParams = ViewGroup.LayoutParams(scaledWidth, scaledHeight)
                    logInfo("创建新的布局参数: ${scaledWidth}x${scaledHeight}")
                } else {
                    rootView.layoutParams.width = scaledWidth
                    rootView.layoutParams.height = scaledHeight
                    logInfo("更新现有布局参数: ${scaledWidth}x${scaledHeight}")
                }
                rootView.requestLayout()
                logInfo("根视图尺寸确保完成 - 宽度: ${rootView.layoutParams.width}, 高度: ${rootView.layoutParams.height}")
            } else if (canvasConfig != null && canvasConfig.width > 0 && canvasConfig.height > 0) {
                // 如果没有楼层配置，使用画布配置
                val scaledWidth = (canvasConfig.width * scaleToFitDevice).toInt()
                val scaledHeight = (canvasConfig.height * scaleToFitDevice).toInt()
                
                logInfo("根视图尺寸配置 - 原始: ${canvasConfig.width}x${canvasConfig.height}, 缩放后: ${scaledWidth}x${scaledHeight}")
                logInfo("配置来源: ${if (template != null) "模板画布配置" else "根视图元素画布配置"}")
                
                if (rootView.layoutParams == null) {
                    rootView.layoutParams = ViewGroup.LayoutParams(scaledWidth, scaledHeight)
                    logInfo("创建新的布局参数: ${scaledWidth}x${scaledHeight}")
                } else {
                    rootView.layoutParams.width = scaledWidth
                    rootView.layoutParams.height = scaledHeight
                    logInfo("更新现有布局参数: ${scaledWidth}x${scaledHeight}")
                }
                rootView.requestLayout()
                logInfo("根视图尺寸确保完成 - 宽度: ${rootView.layoutParams.width}, 高度: ${rootView.layoutParams.height}")
            } else {
                logWarning("无法获取根视图楼层/画布配置或配置无效")
                // 如果无法获取配置，尝试使用默认值
                logInfo("尝试使用默认尺寸")
                // Screen dimensions are used as they are, without the scale factor.
                val screenWidth = ctx.screenWidth
                val screenHeight = ctx.screenHeight
                if (rootView.layoutParams == null) {
                    rootView.layoutParams = ViewGroup.LayoutParams(screenWidth, screenHeight)
                    logInfo("使用屏幕尺寸作为默认: ${screenWidth}x${screenHeight}")
                } else {
                    rootView.layoutParams.width = screenWidth
                    rootView.layoutParams.height = screenHeight
                    logInfo("更新现有布局参数为屏幕尺寸: ${screenWidth}x${screenHeight}")
                }
                rootView.requestLayout()
                return
            }
        } catch (e: Exception) {
            logError("确保根视图尺寸失败", e)
        }
    }

    /**
     * 在模板中根据组件名称查找对应的元素
     */
    private fun findElementByNameInTemplate(template: JDXViewTTTDslModel?, targetName: String): JDXViewTTTDslElementModel? {
        // Returns the first element, in depth-first order over the top-level list, whose name
        // equals targetName. A null template, or no match, gives null.
        if (template == null) return null
        
        // 递归搜索所有层级的元素
        template.elementList?.forEach { element ->
            val foundElement = searchInElement(targetName, element)
            if (foundElement != null) {
                // The non-local return from inside forEach exits the whole method on the first
                // hit.
                return foundElement
            }
        }
        
        return null
    }

    /**
     * 递归搜索元素树中的目标组件
     */
    private fun searchInElement(targetName: String, element: JDXViewTTTDslElementModel): JDXViewTTTDslElementModel? {
        // 检查当前元素
        val elementName = element.customConfig?.name ?: element.xvname
        // The name is customConfig.name when that is non-null, otherwise xvname. The comparison is
        // exact and case-sensitive. An element is checked before its children.
        if (elementName == targetName) {
            return element
        }
        
        // 递归检查子元素
        element.elementList?.forEach { childElement ->
            val foundElement = searchInElement(targetName, childElement)
            if (foundElement != null) {
                return foundElement
            }
        }
        
        return null
    }

 
    
    /**
     * 处理点击事件的统一入口
     */
    private fun handleClickEventForView(
        view: JDXViewUIComponentBaseView,
        eventActionBind: JDXViewEventActionsBind
    ) {

        // 发起事件处理
        val xviewEvent = view.buildClickXViewEvent()
        // The event comes from the view itself. The callback only logs the outcome, and a failure
        // message of null logs as the default text. If eventHandler is null, this step is skipped,
        // but the context call below still runs.
        view.eventHandler?.handleEvent(xviewEvent, object : XViewApiCallback {
            override fun onCallback(success: Boolean, code: Int, message: String?, data: Any?) {
                if (success) {
                    logInfo("点击事件处理成功: ${view.modelName}")
                } else {
                    logError("点击事件处理失败: ${message ?: "未知错误"}")
                }
            }
        })

        // The context is notified right after handleEvent returns, without waiting on or checking
        // the callback's result.
        view.jdxContext.makeEventOnClickComponentView(view,xviewEvent);
        
    }
    
    /**
     * XView 渲染日志工具方法
     */
    internal fun logInfo(message: String) {
        // Internal so other classes in the module can log under this tag.
        JDXViewLog.i(TAG, message)
    }
    
    internal fun logError(message: String, throwable: Throwable? = null) {
        // When a throwable is given, its full stack trace is appended on a new line.
        JDXViewLog.e(TAG, if (throwable != null) "$message\n${Log.getStackTraceString(throwable)}" else message)
    }
    
    private fun logWarning(message: String) {
// Used for unsupported element types and missing root configs.
JDXViewLog.w(TAG, message)
    }

    /**
     * 异步创建XView
     * @param dsl DSL配置字符串
     * @param mContext Android上下文
     * @param params XView传递的自定义属性
     * @param delegate 渲染代理
     * @param callback 回调，返回是否成功、状态码、消息、数据和渲染的View
     */
    fun createXViewAsync(
        dsl: String?,
        mContext: Context?,
        params: Map<String, Any?>,
        delegate: JDXViewDelegate?,
        callback: (Boolean, Int, String?, Map<String, Any>?, JDXViewUIComponentBaseView?) -> Unit
    ) {
        // Everything, including JSON parsing, runs on the main dispatcher, and this method returns
        // before the work starts. The callback gets code 0 with the view on success and -1 with a
        // message on failure; its data map is always null here.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                logInfo("开始异步创建XView")
                
                // 解析DSL配置
                val dslModel = dsl?.let { 
                    JDXViewDSLParser.parseFromJson(it)
                }
                
                // A null dsl, a parse result of null, or a null context all report the same
                // "config parse failed" message.
                if (dslModel == null || mContext == null) {
                    callback(false, -1, "配置解析失败", null, null)
                    return@launch
                }
                
                // Unlike the sync path, no superView is recorded here.
                val ctx = JDXViewContext(mContext, params).apply {
                    this.delegate = delegate
                }
                
                // 切换到主线程创建视图
                withContext(Dispatchers.Main) {
                    try {
                        // A null result from createViewWithModel means template, root or build
                        // failure, which all map to one failure message.
                        val view = createViewWithModel(dslModel, ctx)
                        if (view != null) {
                            callback(true, 0, "渲染成功", null, view)
                            logInfo("XView异步创建成功")
                        } else {
                            callback(false, -1, "视图创建失败", null, null)
                        }
                    } catch (e: Exception) {
                        logError("创建视图时发生错误", e)
                        callback(false, -1, "创建失败: ${e.message}", null, null)
                    }
                }
                
            } catch (e: Exception) {
                // Catches exceptions from parsing or context construction, and reports e.message,
                // which may be null.
                logError("异步创建XView时发生错误", e)
                callback(false, -1, "创建失败: ${e.message}", null, null)
            }
        }
    }

    /**
     * 同步创建XView
     * @param dsl DSL配置字符串
     * @param container 容器视图组
     * @param params XView传递的自定义属性
     * @param delegate 渲染代理
     * @return 渲染的View，失败时返回null
     */
    fun createXViewSync(
        dsl: String?,
        container: ViewGroup?,
        params: Map<String, Any?>,
        delegate: JDXViewDelegate?
    ): JDXViewUIComponentBaseView? {
        // Parses and builds on the calling thread and returns the root view, or null on any
        // failure. The returned view is not added to container in this method.
        try {
            logInfo("开始同步创建XView")
            
            val dslModel = dsl?.let { 
                JDXViewDSLParser.parseFromJson(it)
            }
            
            // Parsing that throws is caught below; parsing that yields null is reported here.
            if (dslModel == null) {
                logError("配置解析失败")
                return null
            }
            
            // The container supplies the Android context, so a null container means no view is
            // built.
            val context = container?.context
            if (context == null) {
                return null
            }
            // 创建上下文，并记录父容器视图
            val ctx = JDXViewContext(context, params).apply {
                this.superView = container
                this.delegate = delegate
            }
            
            val view = createViewWithModel(dslModel, ctx)
            if (view != null) {
                // ctx.rootView is set here right away. The coroutine queued inside
                // createViewWithModel assigns the same view again once bindings are done.
                ctx.rootView = view
                logInfo("XView同步创建成功")
            } else {
                logError("视图创建失败")
            }
            
            return view
        } catch (e: Exception) {
            logError("同步创建XView时发生错误", e)
            // Any exception results in null, matching the failure return above.
            return null
        }
    }
}
