/*
 * Lays out one floor of a page: a container that sizes itself from element or canvas settings,
 * paints a colour or image background, and places its children in grid, list or free (flatview)
 * style. configureWithElement and configureWithModel both set layoutParams first and then call
 * applyFloorConfig, which reads those layoutParams to work out cell sizes, so the size must be
 * settled before the floor config runs. Children added through addChild are tracked in subviews,
 * and each add, remove, config pass or updateLayout call re-runs rearrangeSubviews. gridRows,
 * gridColumns, cellWidth and cellHeight are shared state, written by the apply methods and read by
 * the arrangement methods.
 */
package jd.xview.view

import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.yoga.YogaDisplay
import com.jd.xview.JDXViewLog
import com.jd.xview.core.JDXViewContext
import com.jd.xview.core.YogaLayoutManager
import com.jd.xview.model.JDXViewTTTDslCanvasConfigModel
import com.jd.xview.model.JDXViewTTTDslElementModel
import com.jd.xview.model.JDXViewTTTDslFloorConfigModel
import com.jd.xview.view.JDXViewUIComponentBaseView
import density.DensityUtils

/** 
 * 楼层布局视图
 * 负责处理楼层配置和容器布局
 * 支持三种布局样式：平面视图（flatview）、网格布局（grid）、列表布局（list）
 */
class JDXViewUIComponentLayoutView(context: JDXViewContext) : JDXViewUIComponentBaseView(context) {
    
    companion object {
        private const val TAG = "JDXViewUIComponentLayoutView"
    }
    
    // 布局相关属性
    private var gridRows = 1
    /**
     * Both counts start at 1 and are never set below 1, so dividing by them in the cell-size and
     * row/column maths cannot divide by zero.
     */
    private var gridColumns = 1
    /**
     * Cell sizes stay 0 until a config pass finds a positive container size; the arrangement
     * methods skip every child while they are 0.
     */
    private var cellWidth = 0
    private var cellHeight = 0

    /**
     * Mirrors only the children passed through addChild/removeChild here, in insertion order, and
     * that order decides each child's grid cell or list row.
     */
    private val subviews = mutableListOf<JDXViewUIComponentBaseView>()
    
    /**
     * Children placed by margins at cell edges may draw past their cell or the padding, so
     * clipping is turned off to keep them fully visible.
     */
    init {
        // 设置默认背景色
        setBackgroundColor(Color.TRANSPARENT)
        
        // 禁用裁剪
        clipChildren = false
        clipToPadding = false
    }
    
    /**
     * 应用画布背景配置
     */
    private fun applyCanvasBackground(canvasConfig: JDXViewTTTDslCanvasConfigModel) {
        val backgroundInfo = canvasConfig.backgroundInfo
        if (backgroundInfo != null) {
            when (backgroundInfo.type) {
                "0" -> { // 纯色背景
                    // An empty colour, or that exact fully transparent white string, leaves
                    // whatever background is already set instead of overwriting it.
                    if (backgroundInfo.color.isNotEmpty() && backgroundInfo.color != "rgba(255,255,255,0.00)") {
                        setBackgroundColor(parseColor(backgroundInfo.color))
                        logInfo("应用颜色背景: ${backgroundInfo.color}")
                    }
                }
                "1" -> { // 图片背景
                    // The image loads asynchronously, so the background only changes later, when
                    // the success callback in loadBackgroundImage runs.
                    if (backgroundInfo.imageUrl.isNotEmpty()) {
                        loadBackgroundImage(backgroundInfo.imageUrl)
                        logInfo("应用图片背景: ${backgroundInfo.imageUrl}")
                    }
                }
                else -> {
                    // Any type other than "0" or "1" clears the background to transparent.
                    setBackgroundColor(Color.TRANSPARENT)
                    logInfo("应用透明背景")
                }
            }
        } else {
            setBackgroundColor(Color.TRANSPARENT)
            logInfo("没有背景配置，使用透明背景")
        }
    }
    
    /**
     * 应用画布配置
     */
    private fun applyCanvasConfig(canvasConfig: JDXViewTTTDslCanvasConfigModel) {
        logInfo("开始应用画布配置")
        
        // 设置视图尺寸
        if (canvasConfig.width > 0 && canvasConfig.height > 0) {
            // Canvas sizes are design units; for example a 375x200 canvas with a factor of 2.0
            // becomes 750x400 pixels, and toInt truncates any fraction.
            val scaleFactor = jdxContext.scaleToFitDevice
            val scaledWidth = (canvasConfig.width * scaleFactor).toInt()
            val scaledHeight = (canvasConfig.height * scaleFactor).toInt()
            
            logInfo("应用画布尺寸 - 原始: ${canvasConfig.width}x${canvasConfig.height}, 缩放后: ${scaledWidth}x${scaledHeight}, 缩放因子: $scaleFactor")

            // Invalid sizes leave layoutParams untouched, so applyFloorConfig later works from
            // whatever size was there before.
            layoutParams = FrameLayout.LayoutParams(scaledWidth, scaledHeight)
            logInfo("布局参数设置完成 - width: ${layoutParams?.width}, height: ${layoutParams?.height}")
        } else {
            logError("画布尺寸无效 - width: ${canvasConfig.width}, height: ${canvasConfig.height}")
        }
        
        // 应用背景
        applyCanvasBackground(canvasConfig)
        
        logInfo("画布配置应用完成")
    }
    
    /**
     * 应用楼层配置
     */
    private fun applyFloorConfig(floorConfig: JDXViewTTTDslFloorConfigModel) {
        try {
            // Zero or negative column and row counts from config are raised to 1.
            gridColumns = floorConfig.columns.coerceAtLeast(1)
            gridRows = floorConfig.rows.coerceAtLeast(1)
            // 计算网格尺寸
            val containerWidth = layoutParams?.width ?: 0
            // WRAP_CONTENT and MATCH_PARENT are negative, so an auto-sized container fails the
            // check below and keeps its old cell sizes.
            val containerHeight = layoutParams?.height ?: 0
            if (containerWidth > 0 && containerHeight > 0) {
                // Padding is not subtracted here; for example 750x300 with 3 columns and 2 rows
                // gives 250x150 cells, and the grid and list methods may then recompute with
                // padding removed.
                cellWidth = containerWidth / gridColumns
                cellHeight = containerHeight / gridRows
                logInfo("计算网格尺寸: ${gridColumns}列 x ${gridRows}行, 单元格: ${cellWidth}x${cellHeight}")
                // After cell sizes are set, the style branch applies padding for every style and,
                // for grid and list, may recompute the cells; an unknown style is handled as
                // flatview.
                rearrangeSubviews()
            }
            // 根据不同的布局样式处理
            when (floorConfig.style) {
                "flatview" -> applyFlatViewLayout(floorConfig)
                "grid" -> applyGridLayout(floorConfig)
                "list" -> applyListLayout(floorConfig)
                else -> applyFlatViewLayout(floorConfig)
            }
            
            logInfo("应用楼层配置完成: ${floorConfig.columns}列 x ${floorConfig.rows}行, 样式: ${floorConfig.style}")
            
        } catch (e: Exception) {
            logError("应用楼层配置失败", e)
        }
        logInfo("应用楼层配置: ${floorConfig.columns}列 x ${floorConfig.rows}行")
    }
    
    /**
     * 添加子视图
     */
    override fun addChild(child: JDXViewUIComponentBaseView) {
        // The base class is called first, so the child is already attached when the rearrangement
        // below gives it new layoutParams.
        super.addChild(child)
        subviews.add(child)
        
        // 重新排列子视图
        rearrangeSubviews()
        logInfo("添加子视图到布局: ${child.element?.uuid}")
    }
    
    /**
     * 移除子视图
     */
    override fun removeChild(child: JDXViewUIComponentBaseView) {
        super.removeChild(child)
        // Removing a child shifts every later child up one index, so the rearrangement moves them
        // into earlier cells or rows.
        subviews.remove(child)
        
        // 重新排列子视图
        rearrangeSubviews()
        logInfo("从布局移除子视图: ${child.element?.uuid}")
    }
    
    /**
     * 应用平面视图布局（自由定位模式）
     */
    private fun applyFlatViewLayout(floorConfig: JDXViewTTTDslFloorConfigModel) {
        // Flatview only applies padding; child positions are left to Yoga, and rearrangeSubviews
        // does not move them.
        try {
            // 平面视图模式下，子视图按照其绝对坐标定位
            // 不需要网格计算，只需要设置合适的容器属性
            
            logInfo("应用平面视图布局: 自由定位模式")
            
            // 设置容器的内边距（如果有配置）
            floorConfig.viewStyle?.let { viewStyle ->
                val left = DensityUtils.pxInt(context, viewStyle.leftPadding)
                // Padding values from viewStyle go through DensityUtils.pxInt before being set as
                // pixel padding.
                val top = DensityUtils.pxInt(context, viewStyle.topPadding)
                val right = DensityUtils.pxInt(context, viewStyle.rightPadding)
                val bottom = DensityUtils.pxInt(context, viewStyle.bottomPadding)
                
                setPadding(left, top, right, bottom)
            }
            
        } catch (e: Exception) {
            logError("应用平面视图布局失败", e)
        }
    }
    
    /**
     * 应用网格布局
     */
    private fun applyGridLayout(floorConfig: JDXViewTTTDslFloorConfigModel) {
        try {
            // 网格模式下，计算每个网格单元格的尺寸
            
            // 应用viewStyle中的内边距设置
            floorConfig.viewStyle?.let { viewStyle ->
                val left = DensityUtils.pxInt(context, viewStyle.leftPadding)
                val top = DensityUtils.pxInt(context, viewStyle.topPadding)
                val right = DensityUtils.pxInt(context, viewStyle.rightPadding)
                val bottom = DensityUtils.pxInt(context, viewStyle.bottomPadding)
                
                setPadding(left, top, right, bottom)
            }
            
            // 调整可用尺寸
            // Padding is taken off a local copy of the size, so layoutParams keeps the outer size.
            val containerWidth = (layoutParams?.width ?: 0) - paddingLeft - paddingRight
            // For example 750x300 with 25-pixel padding on each side leaves 700x250, so a 3x2 grid
            // gives 233x125 cells, with the remainder dropped by integer division.
            val containerHeight = (layoutParams?.height ?: 0) - paddingTop - paddingBottom
            
            if (containerWidth > 0 && containerHeight > 0) {
                // 计算每个单元格的尺寸
                cellWidth = containerWidth / gridColumns
                cellHeight = containerHeight / gridRows
                
                logInfo("网格布局: ${gridColumns}x${gridRows} 网格, 单元格尺寸: ${cellWidth}x${cellHeight}")
                rearrangeSubviews()
            }
            
        } catch (e: Exception) {
            logError("应用网格布局失败", e)
        }
    }
    
    /**
     * 应用列表布局
     */
    private fun applyListLayout(floorConfig: JDXViewTTTDslFloorConfigModel) {
        try {
            // 列表模式下，通常只有一列
            if (gridColumns > 1) {
                // Forcing one column here also changes what getColumnCount returns afterwards.
                gridColumns = 1
            }
            
            // 应用viewStyle中的内边距设置
            floorConfig.viewStyle?.let { viewStyle ->
                val left = DensityUtils.pxInt(context, viewStyle.leftPadding)
                val top = DensityUtils.pxInt(context, viewStyle.topPadding)
                val right = DensityUtils.pxInt(context, viewStyle.rightPadding)
                val bottom = DensityUtils.pxInt(context, viewStyle.bottomPadding)
                
                setPadding(left, top, right, bottom)
            }
            
            // Only the height has padding removed; the width is just checked to be positive,
            // because list rows fill the parent width.
            val containerHeight = (layoutParams?.height ?: 0) - paddingTop - paddingBottom
            if ((layoutParams?.width ?: 0) > 0 && containerHeight > 0) {
                // Rows come from gridRows, not from the child count; for example 300 pixels over 3
                // rows gives 100-pixel rows even with 5 children.
                cellHeight = containerHeight / gridRows
                rearrangeSubviews()
            }
            
            logInfo("应用列表布局: 单列模式, 行数: ${gridRows}")
            
        } catch (e: Exception) {
            logError("应用列表布局失败", e)
        }
    }
    
    /**
     * 应用通用布局属性
     */
    private fun applyLayoutProperties(
        canvasConfig: JDXViewTTTDslCanvasConfigModel,
        floorConfig: JDXViewTTTDslFloorConfigModel?
    ) {
        // 根据楼层配置调整布局属性
        floorConfig?.let { floor ->
            // 设置显示属性
            when (floor.style) {
                "flatview", "grid", "list" -> {
                    // 这些是系统支持的楼层样式
                }
            }
        }
        
        logInfo("应用布局属性: ${floorConfig?.style ?: "default"}")
    }
    
    /**
     * 重新排列子视图
     */
    private fun rearrangeSubviews() {
        try {
            // With no tracked children there is nothing to place, which also makes this a no-op
            // for calls made during configuration.
            if (subviews.isEmpty()) {
                return
            }
            
            // 平面视图模式下，子视图使用自由定位，不需要网格排列
            val floorConfig = element?.floorConfig
            // The style is read from the element's floorConfig, not from any config passed to
            // configureWithModel, so with no element every child is left to Yoga.
            if (floorConfig?.style == "grid") {
                rearrangeSubviewsInGrid()
            } else if (floorConfig?.style == "list") {
                rearrangeSubviewsInList()
            } else {
                // 平面视图模式下，子视图由Yoga引擎自动布局
                logInfo("平面视图模式下使用Yoga布局，跳过手动重新排列")
            }
            
        } catch (e: Exception) {
            logError("重新排列子视图失败", e)
        }
    }
    
    /**
     * 在网格中排列子视图
     */
    private fun rearrangeSubviewsInGrid() {
        try {
            subviews.forEachIndexed { index, subview ->
                if (cellWidth > 0 && cellHeight > 0) {
                    // Children fill rows left to right; for example with 3 columns and 250x150
                    // cells, index 4 is row 1, column 1, at (250, 150).
                    val row = index / gridColumns
                    val col = index % gridColumns
                    
                    val x = col * cellWidth
                    val y = row * cellHeight
                    
                    // 设置子视图的绝对位置和尺寸
                    val params = FrameLayout.LayoutParams(cellWidth, cellHeight)
                    // Each child gets fresh FrameLayout params with margins as offsets, replacing
                    // any size or params it had before.
                    params.leftMargin = x
                    params.topMargin = y
                    subview.layoutParams = params
                    
                    logInfo("网格排列子视图: $index -> 位置($x, $y), 尺寸(${cellWidth}x${cellHeight})")
                }
            }
        } catch (e: Exception) {
            logError("网格排列子视图失败", e)
        }
    }
    
    /**
     * 在列表中排列子视图
     */
    private fun rearrangeSubviewsInList() {
        try {
            subviews.forEachIndexed { index, subview ->
                if (cellHeight > 0) {
                    // For example with 100-pixel rows, index 2 gets a top margin of 200 and fills
                    // the full width.
                    val y = index * cellHeight
                    
                    // 设置子视图的位置（单列，宽度填充父容器）
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        cellHeight
                    )
                    params.topMargin = y
                    subview.layoutParams = params
                    
                    logInfo("列表排列子视图: $index -> 位置(0, $y), 高度: $cellHeight")
                }
            }
        } catch (e: Exception) {
            logError("列表排列子视图失败", e)
        }
    }
    
    /**
     * 应用元素特有配置（从基类重写）
     */
    override fun applyElementSpecificConfiguration() {
        // The base class handles the shared configuration; this override adds only a log entry
        // when elementConfig is present.
        super.applyElementSpecificConfiguration()
        
        // 处理楼层视图特有的元素特有配置
        val config = elementConfig
        if (config != null) {
            logInfo("应用布局特定配置")
        }
    }
    
    /**
     * 使用元素数据配置视图
     */
    override fun configureWithElement(element: JDXViewTTTDslElementModel) {
        JDXViewLog.e("JDXViewUIComponentLayoutView", "[NEW-CODE-V4] configureWithElement ENTER uuid=${element.uuid}")
        // The element is applied in the base class before this view reads its floor and canvas
        // settings.
        super.configureWithElement(element)
        
        try {
            // 应用楼层配置和画布配置
            val floorConfig = element.floorConfig
            val canvasConfig = element.canvasConfig
            val outerConfig = element.config
            val scaleFactor = jdxContext.scaleToFitDevice

            // [诊断-尺寸] 记录 layout view 自身取值
            val outerW = outerConfig?.width ?: 0
            // A missing config or canvas counts as size 0, which sends the size choice below to
            // its later branches.
            val outerH = outerConfig?.height ?: 0
            val canvasW = canvasConfig?.width ?: 0
            val canvasH = canvasConfig?.height ?: 0
            // These effective values appear only in the log; the real choice below also weighs the
            // linearLayoutStyle auto flags.
            val effectiveW = if (outerW > 0) outerW else canvasW
            val effectiveH = if (outerH > 0) outerH else canvasH
            val linearAuto = outerConfig?.linearLayoutStyle
            // Only the exact string "1" turns auto sizing on; any other value or a missing style
            // is false.
            val widthAuto = linearAuto?.widthAuto == "1"
            val heightAuto = linearAuto?.heightAuto == "1"
            JDXViewLog.e("JDXViewUIComponentLayoutView", "[NEW-CODE-V4] 尺寸决策 uuid=${element.uuid} cfg=${outerW}x$outerH canvas=${canvasW}x$canvasH linearAuto=${widthAuto}x$heightAuto -> final=${effectiveW}x${effectiveH}")

            // 布局视图尺寸解析：优先外层width/height，回退画布尺寸
            val containerWidth = when {
                // Priority for each axis: explicit config size, then auto flag as WRAP_CONTENT,
                // then canvas size, then WRAP_CONTENT; for example config 0, auto off, canvas 375,
                // factor 2.0 gives 750.
                outerW > 0 -> (outerW * scaleFactor).toInt()
                widthAuto -> ViewGroup.LayoutParams.WRAP_CONTENT
                canvasW > 0 -> (canvasW * scaleFactor).toInt()
                else -> ViewGroup.LayoutParams.WRAP_CONTENT
            }
            val containerHeight = when {
                outerH > 0 -> (outerH * scaleFactor).toInt()
                heightAuto -> ViewGroup.LayoutParams.WRAP_CONTENT
                canvasH > 0 -> (canvasH * scaleFactor).toInt()
                else -> ViewGroup.LayoutParams.WRAP_CONTENT
            }
            // This replaces any earlier layoutParams, including sizes set by applyCanvasConfig.
            layoutParams = FrameLayout.LayoutParams(containerWidth, containerHeight)
            // Background and floor config come after layoutParams, because applyFloorConfig
            // derives cell sizes from them.
            JDXViewLog.e("JDXViewUIComponentLayoutView", "[NEW-CODE-V4] 容器layoutParams: ${containerWidth}x$containerHeight")
            // 同步画布/楼层样式到 this 自身
            if (canvasConfig != null) {
                // Only the background is taken from the canvas config here; its size is already
                // folded into the choice above.
                applyCanvasBackground(canvasConfig)
            }
            if (floorConfig != null) {
                // Grid and list placement triggered here uses the element's floorConfig style,
                // which is the same config passed in.
                applyFloorConfig(floorConfig)
            }
            if (canvasConfig != null) {
                applyLayoutProperties(canvasConfig, element.floorConfig)
            }
            // 将尺寸同步到底层 YogaNode，与 layoutParams 同口径：
            // linearAuto=1 → setWidthAuto（让内容/兄弟元素决定尺寸）
            try {
                // The Yoga node follows the same priority as layoutParams so that Yoga layout and
                // Android layout agree on this view's size.
                val yogaNode = YogaLayoutManager.getYogaNode(this)
                if (yogaNode != null) {
                    // 宽度
                    when {
                        // After both axes are set, the display mode is set to FLEX so that Yoga
                        // lays this node out.
                        outerW > 0 -> {
                            // Yoga gets the unrounded float; for example 375 x 1.5 gives 562.5
                            // here but 562 in layoutParams.
                            val w = outerW * scaleFactor
                            yogaNode.setWidth(w)
                            JDXViewLog.e("JDXViewUIComponentLayoutView", "[NEW-CODE-V4] Yoga.setWidth(cfg)=$w")
                        }
                        widthAuto -> {
                            yogaNode.setWidthAuto()
                            JDXViewLog.e("JDXViewUIComponentLayoutView", "[NEW-CODE-V4] Yoga.setWidthAuto(linearAuto)")
                        }
                        canvasW > 0 -> {
                            val w = canvasW * scaleFactor
                            yogaNode.setWidth(w)
                            JDXViewLog.e("JDXViewUIComponentLayoutView", "[NEW-CODE-V4] Yoga.setWidth(canvas)=$w")
                        }
                        else -> {
                            yogaNode.setWidthAuto()
                            JDXViewLog.e("JDXViewUIComponentLayoutView", "[NEW-CODE-V4] Yoga.setWidthAuto(fallback)")
                        }
                    }
                    // 高度
                    when {
                        outerH > 0 -> {
                            val h = outerH * scaleFactor
                            yogaNode.setHeight(h)
                            JDXViewLog.e("JDXViewUIComponentLayoutView", "[NEW-CODE-V4] Yoga.setHeight(cfg)=$h")
                        }
                        heightAuto -> {
                            yogaNode.setHeightAuto()
                            JDXViewLog.e("JDXViewUIComponentLayoutView", "[NEW-CODE-V4] Yoga.setHeightAuto(linearAuto)")
                        }
                        canvasH > 0 -> {
                            val h = canvasH * scaleFactor
                            yogaNode.setHeight(h)
                            JDXViewLog.e("JDXViewUIComponentLayoutView", "[NEW-CODE-V4] Yoga.setHeight(canvas)=$h")
                        }
                        else -> {
                            yogaNode.setHeightAuto()
                            JDXViewLog.e("JDXViewUIComponentLayoutView", "[NEW-CODE-V4] Yoga.setHeightAuto(fallback)")
                        }
                    }
                    // 强制使用 FLEX 显示
                    yogaNode.setDisplay(YogaDisplay.FLEX)
                } else {
                    JDXViewLog.e("JDXViewUIComponentLayoutView", "[NEW-CODE-V4] Yoga节点缺失")
                }
            } catch (e: Exception) {
                // A Yoga failure is caught here so it is only logged; layoutParams and the
                // background are already applied.
                JDXViewLog.e("JDXViewUIComponentLayoutView", "[NEW-CODE-V4] 同步容器Yoga尺寸失败: ${e.message}")
            }
            
            JDXViewLog.e("JDXViewUIComponentLayoutView", "[NEW-CODE-V4] 元素布局视图配置完成 uuid=${element.uuid}")
            
        } catch (e: Exception) {
            JDXViewLog.e("JDXViewUIComponentLayoutView", "[NEW-CODE-V4] 配置元素布局视图失败: ${e.message}")
        }
    }
    
    /**
     * 使用楼层配置和画布配置模型配置视图
     * @param canvasConfig 画布配置模型
     * @param floorConfig 楼层配置模型（可能为空）
     */
    fun configureWithModel(
        canvasConfig: JDXViewTTTDslCanvasConfigModel,
        floorConfig: JDXViewTTTDslFloorConfigModel?
    ) {
        try {
            logInfo("=== 开始配置布局视图 ===")
            logInfo("画布配置 - width: ${canvasConfig.width}, height: ${canvasConfig.height}")
            logInfo("缩放因子: ${jdxContext.scaleToFitDevice}")
            
            // 应用画布配置
            applyCanvasConfig(canvasConfig)
            
            // 应用楼层配置（如果有）
            floorConfig?.let {
                applyFloorConfig(it)
            }
            
            // 应用布局相关属性
            applyLayoutProperties(canvasConfig, floorConfig)
            
            // width and height may still be 0 here because the view may not be measured yet; only
            // layoutParams reflect the config.
            val layoutWidth = layoutParams?.width 
            val layoutHeight = layoutParams?.height
            val viewWidth = width
            val viewHeight = height
            
            logInfo("布局视图配置完成 - 布局参数尺寸: ${layoutWidth}x${layoutHeight}, 实际视图尺寸(可能尚未测量): ${viewWidth}x${viewHeight}")
            
        } catch (e: Exception) {
            logError("配置布局视图失败", e)
        }
    }
    
    /**
     * 获取网格行数
     */
    fun getRowCount(): Int {
        // Reflects the last applied floor config, raised to at least 1.
        return gridRows
    }
    
    /**
     * 获取网格列数
     */
    fun getColumnCount(): Int {
        // Returns 1 after a list style pass, whatever column count was configured.
        return gridColumns
    }
    
    /**
     * 获取布局类型
     */
    fun getLayoutType(): String {
        // Falls back to "flatview" when there is no element or floor config, which matches how
        // rearrangeSubviews treats that case.
        return element?.floorConfig?.style ?: "flatview"
    }
    
    /**
     * 更新布局
     */
    fun updateLayout() {
        try {
            // Children get new layoutParams first, then requestLayout so the new sizes and margins
            // take effect in the next layout pass.
            rearrangeSubviews()
            requestLayout()
            logInfo("布局更新完成")
        } catch (e: Exception) {
            logError("更新布局失败", e)
        }
    }
    
    /**
     * 加载背景图片
     */
    private fun loadBackgroundImage(imagePath: String) {
        try {
            // The two lambdas handle success and failure; a throw from the loader call itself is
            // caught below instead.
            jdxContext.resourceLoader.loadDrawable(imagePath,
                { drawable ->
                    background = drawable
                    logInfo("背景图片加载成功: $imagePath")
                },
                { exception ->
                    logError("背景图片加载失败: $imagePath", exception)
                }
            )
        } catch (e: Exception) {
            logError("加载背景图片失败", e)
        }
    }
    
    /**
     * 记录信息日志
     */
    private fun logInfo(message: String) {
        JDXViewLog.i(TAG, message)
    }
    
    /**
     * 记录错误日志
     */
    private fun logError(message: String, e: Throwable? = null) {
        // The throwable's message is folded into the text, so with no throwable the text ends in
        // "null".
        JDXViewLog.e(TAG, "$message throwable = ${e?.message}")
    }
}
