/*
 * Builds one Yoga node per view from its DSL element config, keeps a view-to-node map, and writes
 * computed Yoga results back into Android LayoutParams. configureYogaLayout must run for a view
 * first: it creates the node, stores it in the shared map, and sets size, position, flex, margin
 * and padding from the config. applyLayoutTree then calls calculateLayout once on the root node,
 * writes the root's result, and walks the view tree depth-first. For each group it applies every
 * direct child's node values as margins, and can then re-place those children in a row or column.
 * releaseYogaNode and clearAllYogaNodes free native nodes and drop them from the map.
 */
package com.jd.xview.core

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.yoga.YogaAlign
import com.facebook.yoga.YogaConstants
import com.facebook.yoga.YogaDisplay
import com.facebook.yoga.YogaEdge
import com.facebook.yoga.YogaFlexDirection
import com.facebook.yoga.YogaJustify
import com.facebook.yoga.YogaNode
import com.facebook.yoga.YogaNodeJNIFinalizer
import com.facebook.yoga.YogaPositionType
import com.facebook.yoga.YogaUnit
import com.facebook.yoga.YogaValue
import com.facebook.yoga.YogaWrap
import com.jd.xview.JDXViewLog
import com.jd.xview.model.JDXViewTTTDslElementConfig
import com.jd.xview.view.JDXViewUIComponentBaseView
import jd.xview.view.JDXViewUIComponentLayoutView
import kotlin.math.max

/**
 * Yoga布局管理器，负责布局逻辑和YogaNode管理
 */
object YogaLayoutManager {
    
    private const val TAG = "JDXViewLayoutManager"

    // View -> YogaNode映射
    private val yogaNodeMap = CoreDirProvider<View, YogaNodeJNIFinalizer>()
    /**
     * Absolute positioning is chosen when position is "absolute" or x or y is positive. Every
     * offset is multiplied by scaleFactor, and only positive values are applied, so 0 means "not
     * set". x and y take priority over left and top: with x 0, left 20 and scale 2, LEFT becomes
     * 40; with x 10, left 20 and scale 2, LEFT becomes 20, taken from x.
     */
    private fun configurePosition(yogaNode: YogaNode, model: JDXViewTTTDslElementConfig, scaleFactor: Float) {
        // 添加调试日志，检查原始的position相关字段
        val originalPosition = model.position
        val originalX = model.x
        val originalY = model.y
        val originalLeft = model.left
        val originalTop = model.top
        logInfo("配置位置 - config.position: $originalPosition, x: $originalX, y: $originalY, left: $originalLeft, top: $originalTop")
        
        if (model.position == "absolute" || model.x > 0 || model.y > 0) {
            yogaNode.positionType = YogaPositionType.ABSOLUTE
            
            // 处理 x 和 y 属性
            if (model.x > 0) {
                yogaNode.setPosition(YogaEdge.LEFT, model.x * scaleFactor)
                logInfo("绝对定位 - LEFT: ${model.x * scaleFactor} (from x)")
            }
            if (model.y > 0) {
                yogaNode.setPosition(YogaEdge.TOP, model.y * scaleFactor)
                logInfo("绝对定位 - TOP: ${model.y * scaleFactor} (from y)")
            }
            
            // 处理 left/top 属性，仅在 x/y 为默认值0时才应用
            if (model.left > 0 && model.x == 0) {
                yogaNode.setPosition(YogaEdge.LEFT, model.left * scaleFactor)
                logInfo("绝对定位 - LEFT: ${model.left * scaleFactor} (from left)")
            }
            if (model.top > 0 && model.y == 0) {
                yogaNode.setPosition(YogaEdge.TOP, model.top * scaleFactor)
                logInfo("绝对定位 - TOP: ${model.top * scaleFactor} (from top)")
            }
            
            // Right and bottom are set alongside any left and top. When both edges on an axis are
            // defined, applyComputedLayout later uses left or top and ignores right or bottom.
            if (model.right > 0) {
                yogaNode.setPosition(YogaEdge.RIGHT, model.right * scaleFactor)
                logInfo("绝对定位 - RIGHT: ${model.right * scaleFactor}")
            }
            if (model.bottom > 0) {
                yogaNode.setPosition(YogaEdge.BOTTOM, model.bottom * scaleFactor)
                logInfo("绝对定位 - BOTTOM: ${model.bottom * scaleFactor}")
            }
        } else {
            // A relative node gets no offsets from the config at all, so right and bottom are also
            // dropped in this branch.
            yogaNode.positionType = YogaPositionType.RELATIVE
            logInfo("使用相对定位")
        }
    }
    
    /**
     * 执行整棵树的一次性布局应用
     * 思路：
     * 1. 在根视图执行一次 calculateLayout(availW, availH)
     * 2. 深度遍历，将 left/top/width/height 一次性写入
     */
    fun applyLayoutTree(rootView: View, preserveOrigin: Boolean = true) {
        // Any exception is caught and only logged, so a failure partway through can leave part of
        // the tree updated with nothing thrown to the caller.
        try {
            logInfo("开始整棵树布局应用，根视图: ${rootView.javaClass.simpleName}")

            // 1) 找到根的YogaNode并计算一次布局
            val rootNode = getYogaNode(rootView)
            // A root view that never went through configureYogaLayout, or whose node was released,
            // has no node, and no view is touched.
            if (rootNode == null) {
                logError("根Yoga节点为null，无法执行整棵树布局应用")
                return
            }

            // 使用根视图LayoutParams中的宽高作为可用宽高（若未知则给 NaN）
            val parentWidth = rootView.layoutParams?.let { lp ->
                if (lp.width > 0) lp.width.toFloat() else Float.NaN
            } ?: Float.NaN
            // Only a positive LayoutParams size counts as available space, for height here and for
            // width above. MATCH_PARENT, WRAP_CONTENT and missing params all give NaN, which Yoga
            // treats as an unconstrained dimension.
            val parentHeight = rootView.layoutParams?.let { lp ->
                if (lp.height > 0) lp.height.toFloat() else Float.NaN
            } ?: Float.NaN

            logInfo("在根节点执行一次Yoga布局计算")
            // This is the only calculateLayout call on this path. Every later read of layoutX,
            // layoutY, layoutWidth or layoutHeight in the traversal reads the values left on each
            // node at that point.
            rootNode.calculateLayout(parentWidth, parentHeight)

            // 2) 递归应用布局到所有子视图（包含根，根始终保持原始位置）
            applyComputedLayout(rootView, rootNode, true)
            // The root is always written with preserveOrigin true. The caller's flag is passed
            // only to the descendants handled by traverseAndApply.
            traverseAndApply(preserveOrigin, rootView)

            logInfo("整棵树布局应用完成")
        } catch (e: Exception) {
            // Only the exception message is logged here, without the stack trace that logError
            // adds when it is given a throwable.
            logError("整棵树布局应用失败${e.message}")
        }
    }

    /**
     * 将Yoga计算的布局结果应用到View
     */
    private fun applyComputedLayout(view: View, yogaNode: YogaNode, preserveOrigin: Boolean = true) {
        // The result starts as the node's computed box. For absolute nodes, x and y are then
        // overridden from the node's edges and, if present, from the DSL canvas ratio. The size is
        // written to LayoutParams, the position is clamped into the parent, and it is stored as
        // margins. Any exception is logged and swallowed.
        try {
            logInfo("开始应用已计算布局到视图: ${view.javaClass.simpleName}, preserveOrigin: $preserveOrigin")

            // 优先使用Yoga计算好的布局结果，若为绝对定位且未返回期望的x/y，则手动兜底
            var x = yogaNode.layoutX
            var y = yogaNode.layoutY
            val w = yogaNode.layoutWidth
            val h = yogaNode.layoutHeight

            // Edge values set by configurePosition take priority over layoutX and layoutY.
            // Example: with no LEFT, RIGHT 20, parent width 360 and w 100, x becomes 240. The
            // parent size comes from the Android parent's current width and height, which are 0
            // before it has been laid out, and that skips the right and bottom fallback.
            if (yogaNode.positionType == YogaPositionType.ABSOLUTE) {
                // 取得Yoga的绝对定位边距
                val leftEdge = yogaNode.getPosition(YogaEdge.LEFT).value
                val topEdge = yogaNode.getPosition(YogaEdge.TOP).value
                val rightEdge = yogaNode.getPosition(YogaEdge.RIGHT).value
                val bottomEdge = yogaNode.getPosition(YogaEdge.BOTTOM).value
                val parentView = view.parent as? View
                val parentW = parentView?.width?.toFloat() ?: 0f
                val parentH = parentView?.height?.toFloat() ?: 0f

                // A defined left edge is used directly as x, with no reference to the computed
                // layoutX.
                if (leftEdge.isDefined()) x = leftEdge
                else if (rightEdge.isDefined() && parentW > 0f && w > 0f) x = max(0f, parentW - w - rightEdge)

                if (topEdge.isDefined()) y = topEdge
                else if (bottomEdge.isDefined() && parentH > 0f && h > 0f) y = max(0f, parentH - h - bottomEdge)

                // 2.1 若存在DSL的x/y与父容器的画布配置，则按画布宽高进行比例换算
                try {
                    // 通过父容器的DSL信息拿画布配置
                    val parentComponent = view as? JDXViewUIComponentBaseView
                    val canvas = (parentView as? JDXViewUIComponentLayoutView)?.element?.canvasConfig
                    val cfg = parentComponent?.elementConfig
                    val cfgX = cfg?.x ?: 0
                    val cfgY = cfg?.y ?: 0
                    // The DSL x/y are scaled from canvas space to the parent's real size, and each
                    // positive one replaces the edge-based value on its axis. For example, cfgX 150 on a 750-wide
                    // canvas in a 360 parent gives a ratio of 0.2, so x is 72. The cfg values come
                    // from this view's own elementConfig, and the canvas comes from the parent
                    // layout view.
                    if (parentComponent != null && canvas != null && parentW > 0f && parentH > 0f && (cfgX > 0 || cfgY > 0)) {
                        if (canvas.width > 0 && cfgX > 0) {
                            val ratioX = cfgX.toFloat() / canvas.width.toFloat()
                            x = (parentW * ratioX).toFloat()
                        }
                        if (canvas.height > 0 && cfgY > 0) {
                            val ratioY = cfgY.toFloat() / canvas.height.toFloat()
                            y = (parentH * ratioY).toFloat()
                        }
                        logInfo("按DSL画布比例换算坐标 - LEFT:$x, TOP:$y, parent:${parentW}x${parentH}, canvas:${canvas.width}x${canvas.height}, cfg:${cfgX}x${cfgY}")
                    }
                } catch (_: Exception) { /* 忽略缩放失败，保持previous fallback */ }

                logInfo("绝对定位兜底 - LEFT:$x, TOP:$y, parent:${parentW}x${parentH}, size:${w}x${h}, edges(L:$leftEdge,T:$topEdge,R:$rightEdge,B:$bottomEdge)")

            }

            logInfo("已计算的布局结果 - 位置: [$x, $y], 尺寸: [${w}x${h}]")

            // ========= Step 1: 更新（或创建）LayoutParams =========
            val lp = view.layoutParams.let { base ->
                if (base is ViewGroup.MarginLayoutParams) base else FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            }

            // lp is always a MarginLayoutParams here. An existing one is reused and changed in
            // place, and anything else, including null, is replaced by a wrap-content
            // FrameLayout.LayoutParams. A positive Yoga size is truncated and wins, so 99.7
            // becomes 99. Otherwise a positive existing size is kept, and any non-positive one,
            // including MATCH_PARENT, becomes WRAP_CONTENT.
            var desiredW = lp.width
            var desiredH = lp.height
            if (w.toInt() > 0) desiredW = w.toInt() else if (desiredW <= 0) desiredW = ViewGroup.LayoutParams.WRAP_CONTENT
            if (h.toInt() > 0) desiredH = h.toInt() else if (desiredH <= 0) desiredH = ViewGroup.LayoutParams.WRAP_CONTENT

            lp.width = desiredW
            lp.height = desiredH

            // ========= Step 2: 应用边界约束，防止超出父容器 =========
            val parent = view.parent as? View
            val parentW = parent?.width?.toFloat() ?: 0f
            val parentH = parent?.height?.toFloat() ?: 0f

            // When the Android parent has not been measured yet, its Yoga layout size is used
            // instead. If neither is known, the size stays 0, and that turns clamping off.
            val actualParentW = if (parentW > 0) parentW else (parent?.let { getYogaNode(it)?.layoutWidth?.takeIf { lw -> lw > 0f } } ?: 0f)
            val actualParentH = if (parentH > 0) parentH else (parent?.let { getYogaNode(it)?.layoutHeight?.takeIf { lh -> lh > 0f } } ?: 0f)
            // Clamping applies only when the child fits in the parent. With parent width 360 and w
            // 100, x 300 becomes 260 and x -10 becomes 0. A child wider than its parent keeps its
            // raw x.
            val clampedX = if (actualParentW > 0 && w > 0 && actualParentW >= w) x.coerceIn(0f, actualParentW - w) else x
            val clampedY = if (actualParentH > 0 && h > 0 && actualParentH >= h) y.coerceIn(0f, actualParentH - h) else y

            // Truncation toward zero: 72.9 becomes a 72-pixel margin.
            val finalX = clampedX.toInt()
            val finalY = clampedY.toInt()

            // ========= Step 3: 写回LayoutParams / View坐标 =========
            val marginLp = (lp as? ViewGroup.MarginLayoutParams)
            if (marginLp != null) {
                // The position is carried by the margins. For FrameLayout params, the gravity is
                // forced to top-start so that the margins count from the parent's top-left corner.
                marginLp.leftMargin = finalX
                marginLp.topMargin = finalY
                (marginLp as? FrameLayout.LayoutParams)?.gravity = Gravity.TOP or Gravity.START
                view.layoutParams = marginLp
                logInfo("通过Margin设置位置(含边界约束) - leftMargin: ${marginLp.leftMargin}, topMargin: ${marginLp.topMargin}, parent: ${actualParentW}x${actualParentH}")
            } else {
                view.layoutParams = lp
            }

            // view.x and view.y are written only when preserveOrigin is false. With true, their
            // current values are left alone and only the margins move the view.
            if (!preserveOrigin) {
                if (marginLp == null) {
                    view.x = clampedX; view.y = clampedY
                    view.requestLayout()
                    logInfo("通过View坐标设置位置(含边界约束) - x: ${view.x}, y: ${view.y}")
                } else {
                    view.x = 0f; view.y = 0f
                    view.requestLayout()
                    logInfo("使用Margin定位，清零View坐标 - x: ${view.x}, y: ${view.y}")
                }
            } else {
                logInfo("保持原始位置 - x: ${view.x}, y: ${view.y}")
            }

            logInfo("设置布局参数(已计算) - width: ${view.layoutParams.width}, height: ${view.layoutParams.height}")

            // 通知父容器重新布局
            try {
                // Both the view and its parent are asked to lay out again and redraw, so the new
                // params take effect. Failures here are ignored.
                view.requestLayout()
                (view.parent as? ViewGroup)?.requestLayout()
                view.invalidate()
                (view.parent as? View)?.invalidate()
            } catch (_: Exception) { /* 忽略，可能无父容器 */ }

        } catch (e: Exception) {
            logError("应用已计算布局到视图失败", e)
        }
    }

    // Helper to check if a float is a defined value (not undefined or NaN)
    private fun Float.isDefined(): Boolean {
        // Yoga's undefined marker and plain NaN both count as "not set". An edge that
        // configurePosition never set reads back as undefined.
        return !YogaConstants.isUndefined(this) && !this.isNaN()
    }

    /**
     * 深度遍历并应用布局（用于将已在根节点计算好的结果写入所有子View）
     */
    private fun traverseAndApply(preserveOrigin: Boolean, v: View) {
        // Only ViewGroups do any work; leaf views return at once. The method runs in three steps:
        // each direct child gets applyComputedLayout and a size is collected for it, an optional
        // linear pass overwrites those children's margins, and then every child is handled by
        // recursion.
        if (v is ViewGroup) {
            val count = v.childCount
            // === 两段式：先应用每个子的Yoga布局，再基于整行/整列做线性分配 ===
            data class ChildInfo(val v: View, val node: YogaNode?, val x: Float, val y: Float, val w: Int, val h: Int)
            val children = ArrayList<ChildInfo>()
            for (i in 0 until count) {
                val child = v.getChildAt(i)
                val node = getYogaNode(child)
                if (node != null) {
                    // 写入该子的粗略布局（后续仍会根据整行/列强制覆盖left/top）
                    applyComputedLayout(child, node, preserveOrigin)
                }
                // 目标宽高：优先Yoga，其次LayoutParams，再次measuredWidth/Height
                val lp = child.layoutParams
                /**
                 * Width falls back in order: Yoga layout width, then a positive LayoutParams
                 * width, then the measured width. For example, node width 0 and lp width 120 give
                 * 120. Height follows the same chain.
                 */
                val w = when {
                    node != null && node.layoutWidth.toInt() > 0 -> node.layoutWidth.toInt()
                    lp != null && lp.width > 0 -> lp.width
                    child.measuredWidth > 0 -> child.measuredWidth
                    else -> 0
                }
                val hh = when {
                    node != null && node.layoutHeight.toInt() > 0 -> node.layoutHeight.toInt()
                    lp != null && lp.height > 0 -> lp.height
                    child.measuredHeight > 0 -> child.measuredHeight
                    else -> 0
                }
                // 若宽高仍不可用，强制一次无约束测量以获取 measuredWidth/Height
                var finalW = w
                var finalH = hh
                /**
                 * As a last resort, the child is measured with no constraints, which also replaces
                 * its measured size. If measuring throws, the missing dimension stays 0.
                 */
                if (finalW <= 0 || finalH <= 0) {
                    try {
                        child.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                        if (finalW <= 0) finalW = child.measuredWidth
                        if (finalH <= 0) finalH = child.measuredHeight
                    } catch (_: Exception) {}
                }
                /**
                 * A child without a node records 0,0 here. It still takes part in the linear pass
                 * and counts toward the all-at-origin trigger.
                 */
                val x = node?.layoutX ?: 0f
                val y = node?.layoutY ?: 0f
                children += ChildInfo(child, node, x, y, finalW, finalH)
                if (node == null) logInfo("子视图缺少Yoga节点，跳过: ${child.javaClass.simpleName}")
            }

            // 触发线性布局兜底：若当前父容器存在 LinearLayoutStyle，或多个直系子项 left/top 全部为 0，则按 row/column 线性排列
            run {
                val baseCfgV = v as? JDXViewUIComponentBaseView
                val lls = baseCfgV?.elementConfig?.linearLayoutStyle
                // 触发条件：
                // 1) 若外层 elementConfig 明确包含 linearLayoutStyle，则无条件触发线性排列（由布局器执行横/纵向摆放）；
                // 2) 若未显式声明，但存在多个直系子项且当前 left/top 全部为 0，则也触发。
                val shouldLinear = lls != null || (children.size > 1 && children.all { it.x == 0f && it.y == 0f })
                // With a single child and no linearLayoutStyle, the pass never runs, even if that
                // child sits at 0,0.
                if (shouldLinear) {
                    val parentNode = getYogaNode(v)
                    // 采集容器尺寸用于对齐
                    val parentLp = v.layoutParams
                    // The container size falls back in order: Yoga layout size, then positive
                    // LayoutParams, then measured size. If all are 0, justify and align offsets
                    // collapse to the start.
                    val parentW = parentNode?.layoutWidth?.takeIf { it > 0f } ?:
                    parentLp?.width?.takeIf { it > 0 }?.toFloat() ?:
                    v.measuredWidth.takeIf { it > 0 }?.toFloat() ?: 0f
                    val parentH = parentNode?.layoutHeight?.takeIf { it > 0f } ?:
                    parentLp?.height?.takeIf { it > 0 }?.toFloat() ?:
                    v.measuredHeight.takeIf { it > 0 }?.toFloat() ?: 0f

                    val totalW = children.sumOf { it.w.toDouble() }.toFloat()
                    val totalH = children.sumOf { it.h.toDouble() }.toFloat()
                    // 读取 LinearLayoutStyle，缺省时采用默认值
                    val baseCfg = v as? JDXViewUIComponentBaseView
                    val lls = baseCfg?.elementConfig?.linearLayoutStyle
                    // Defaults are direction row and justify flexStart. The cross-axis alignment
                    // defaults to center when a style exists without alignItems, and to flexStart
                    // when the pass was triggered only by children stacked at the origin.
                    val dir = lls?.flexDirection ?: "row"
                    val jValue = lls?.justifyContent ?: "flexStart"
                    val cross = if (lls != null) lls.alignItems ?: "center" else "flexStart"

                    // Only "column" and "column-reverse" take the vertical branch. Any other
                    // string, including unknown ones, is laid out as a row.
                    val directionForColumn = (dir == "column" || dir == "column-reverse")  // 布局方向
                    val target = v as? JDXViewUIComponentBaseView
                    // 容器声明了 LinearLayoutStyle 时，绝对定位的子项不参与线性排列
                    val children2 = if (target?.elementConfig?.linearLayoutStyle != null) {
                        // Absolute children are left out only when the container has a style. They
                        // keep the margins that applyComputedLayout gave them. In the
                        // origin-triggered case, every child is placed.
                        children.filter { it.node?.positionType != YogaPositionType.ABSOLUTE }
                    } else children
                    if (directionForColumn) {

                        // column/column-reverse：按 justify 计算起点后依次纵向排列
                        val totalHLocal = children2.sumOf { it.h.toDouble() }.toFloat()
                        // Unless the children are spaced out, column-reverse ignores justify and
                        // starts from parentH - totalH, floored at 0. Children are placed in
                        // reverse list order.
                        val gap = mainGap(totalHLocal, parentH, jValue, children2.size)
                        // Example with parentH 500 and a total height of 300: flexEnd gives startY
                        // 200 and center gives 100.
                        var startY = startOffset(totalHLocal, parentH, jValue, gap)
                        if (dir == "column-reverse" && gap == 0f) {
                            startY = if (parentH > 0f) max(0f, parentH - totalHLocal) else 0f
                        }
                        logInfo("执行column线性排列：children=${children2.size}, parentH=$parentH, totalH=$totalHLocal, justify=$jValue, align=$cross, dir=$dir")
                        for (ci in (if (dir == "column-reverse") children2.asReversed() else children2)) {
                            var baseLp = ci.v.layoutParams
                            if (baseLp !is ViewGroup.MarginLayoutParams) baseLp = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                            val curLp0 = baseLp as ViewGroup.MarginLayoutParams
                            val newW = if (ci.w > 0) ci.w else ViewGroup.LayoutParams.WRAP_CONTENT
                            val newH = if (ci.h > 0) ci.h else ViewGroup.LayoutParams.WRAP_CONTENT
                            curLp0.width = newW
                            curLp0.height = newH
                            // 统一相对父容器：清零偏移，通过 Margin/FrameLayout LayoutParams 定位

                            var newX = crossOffset(ci.w, parentW, cross)
                            // The cross-axis x comes from the align value, and y is the running
                            // start truncated to an int. Example: with center, parentW 360 and a
                            // child 100 wide, newX is 130.
                            var newY = startY.toInt()

                            // 排版结果兜底：确保子视图在父容器边界内
                            if (parentW > 0f && ci.w > 0 && parentW >= ci.w) {
                                // The column branch keeps each child inside the parent. With
                                // startY 450, h 100 and parentH 500, newY becomes 400, so children
                                // that overflow pile up at the bottom edge.
                                newX = newX.coerceIn(0, (parentW - ci.w).toInt())
                            }
                            if (parentH > 0f && ci.h > 0 && parentH >= ci.h) {
                                newY = newY.coerceIn(0, (parentH - ci.h).toInt())
                            }
                            val curLp = baseLp as? ViewGroup.MarginLayoutParams
                            if (curLp != null) {
                                curLp.leftMargin = newX
                                curLp.topMargin  = newY
                                (curLp as? FrameLayout.LayoutParams)?.gravity = Gravity.TOP or Gravity.START
                                ci.v.layoutParams = curLp
                                // Here the view's x and y are also set to 0 after the margins are
                                // written. The row branch below leaves them unchanged.
                                ci.v.x = 0f; ci.v.y = 0f
                            } else {
                                ci.v.x = newX.toFloat()
                                ci.v.y = newY.toFloat()
                            }

                            try {
                                ci.v.requestLayout()
                                (ci.v.parent as? ViewGroup)?.requestLayout()
                                ci.v.invalidate()
                                (ci.v.parent as? View)?.invalidate()
                            } catch (_: Exception) {}
                            // Each child is followed by the gap that spaceBetween, spaceAround or
                            // spaceEvenly leaves, and by none otherwise.
                            startY += ci.h.toFloat() + gap
                        }
                        logInfo("触发column线性排列兜底：children=${children.size}, parentH=$parentH, totalH=$totalH")
                    } else {
                        // row/row-reverse：按 justify 计算起点后依次横向排列
                        val totalWLocal = children2.sumOf { it.w.toDouble() }.toFloat()
                        // Example with parent width 360 and two children 100 wide. spaceBetween
                        // gives gap 160 and start 0, so the children land at 0 and 260.
                        // spaceAround gives gap 80 and start 40, so they land at 40 and 220.
                        val gap = mainGap(totalWLocal, parentW, jValue, children2.size)
                        var startX = startOffset(totalWLocal, parentW, jValue, gap)
                        // As in the column case, row-reverse without spacing right-aligns the run:
                        // parent 360 and total 200 give startX 160. The reversed list is then
                        // placed left to right, so the last child comes first.
                        if (dir == "row-reverse" && gap == 0f) {
                            startX = if (parentW > 0f) max(0f, parentW - totalWLocal) else 0f
                        }
                        val order = if (dir == "row-reverse") children2.asReversed() else children2
                        logInfo("执行row线性排列：children=${children2.size}, parentW=$parentW, totalW=$totalWLocal, justify=$jValue, align=$cross, dir=$dir")

                        for (ci in order) {
                            var baseLp = ci.v.layoutParams
                            if (baseLp !is ViewGroup.MarginLayoutParams) baseLp = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                            val curLp0 = baseLp as ViewGroup.MarginLayoutParams
                            // 强制写宽高，避免保持 0 导致的零尺寸
                            val newW = if (ci.w > 0) ci.w else ViewGroup.LayoutParams.WRAP_CONTENT
                            val newH = if (ci.h > 0) ci.h else ViewGroup.LayoutParams.WRAP_CONTENT
                            curLp0.width = newW
                            curLp0.height = newH
                            // 通过 Margin/FrameLayout LayoutParams 定位
                            val newX = startX.toInt()
                            // The cross-axis y comes from the align value measured against the
                            // container height. Unlike the column branch, no clamp is applied on
                            // either axis here.
                            val newY = crossOffset(ci.h, parentH, cross)
                            val curLp = baseLp as? ViewGroup.MarginLayoutParams
                            if (curLp != null) {
                                curLp.leftMargin = newX
                                curLp.topMargin  = newY
                                (curLp as? FrameLayout.LayoutParams)?.gravity = Gravity.TOP or Gravity.START
                                ci.v.layoutParams = curLp
                            } else {
                                ci.v.x = startX
                                ci.v.y = newY.toFloat()
                            }
                            // startX advances by each child's width and the gap. The total is not
                            // clamped, so a row wider than the parent overflows to the right.
                            startX += ci.w.toFloat() + gap
                        }
                        logInfo("触发row线性排列兜底：children=${children.size}, parentW=$parentW, totalW=$totalW, justify=$jValue, align=$cross, dir=$dir")
                    }
                }
            }

            // 继续处理每个子的自我递归：已在 children 阶段写入，这里递归进入子树
            for (i in 0 until count) {
                // Recursion starts only after all direct children of v have been placed. It enters
                // every child, including those without a node and absolute ones.
                traverseAndApply(preserveOrigin, v.getChildAt(i))
            }
        }
    }

    // 计算主轴 justify-content 的起始偏移（相对父容器左上角）
    private fun startOffset(totalSize: Float, parentSize: Float, justifyValue: String, gap: Float): Float {
        // center and flexEnd need a known parent size, and a negative free space is floored at 0,
        // so a run that overflows starts at 0. Example: center with parent 360 and total 200 gives
        // 80. spaceAround starts at half the gap, spaceEvenly at a full gap, and every other value
        // at 0.
        return when {
            justifyValue == "center" && parentSize > 0f -> max(0f, (parentSize - totalSize) / 2f)
            justifyValue == "flexEnd" && parentSize > 0f -> max(0f, parentSize - totalSize)
            justifyValue == "spaceAround" -> gap / 2f
            justifyValue == "spaceEvenly" -> gap
            else -> 0f
        }
    }
    // Main-axis gap after each child. Two children with a total of 200 in a 360 parent get 160
    // for spaceBetween, 80 for spaceAround and 160/3 for spaceEvenly; other values get 0.
    private fun mainGap(totalSize: Float, parentSize: Float, justifyValue: String, count: Int): Float {
        // The free space is 0 when the parent size is unknown or the children already overfill it.
        // In that case all spacing modes pack the children from the start with no gap.
        val free = if (parentSize > 0f) max(0f, parentSize - totalSize) else 0f
        return when (justifyValue) {
            "spaceBetween" -> if (count > 1) free / (count - 1) else 0f
            "spaceAround" -> free / max(count, 1)
            "spaceEvenly" -> free / (count + 1)
            else -> 0f
        }
    }
    // 计算交叉轴 align-items 的偏移（相对父容器左上角）
    private fun crossOffset(currentSize: Int,totalSize: Float, justifyValue: String): Int {
        // Only center and flexEnd shift the child, and only when the cross size is known. Example:
        // flexEnd with a cross size of 200 and a child 50 tall gives 150. baseline, stretch and
        // any other value give 0, and stretch does not enlarge the child.
        return when{
            justifyValue == "center" && totalSize > 0f -> max(0f, (totalSize - currentSize) / 2f).toInt()
            justifyValue == "flexEnd" && totalSize > 0f -> max(0f, totalSize - currentSize).toInt()
            justifyValue == "baseline" -> 0
            else -> 0
        }
    }
    
    /**
     * 配置圆角
     */
    private fun configureCorners(yogaNode: YogaNode, config: JDXViewTTTDslElementConfig, scaleFactor: Float) {
        // 注意：Yoga 不直接支持圆角，此处不影响布局
        config.cornerInfo?.let { }
    }
    
    /**
     * 配置Yoga节点的尺寸约束
     */
    private fun configureDimensions(yogaNode: YogaNode, config: JDXViewTTTDslElementConfig, scaleFactor: Float) {
        // 检查是否有 LinearLayoutStyle 配置
        val hasLinearConfig = config.linearLayoutStyle != null
        
        // 检查宽度是否缺失（用于文本元素）
        val isWidthMissing = config.width == 0
        val isHeightMissing = config.height == 0
        
        // 设置宽度 - 对于有 LinearLayoutStyle 的容器暂不设置宽度
        if (config.width > 0) {
            // Width precedence: a positive width scaled by scaleFactor comes first, so 100 at
            // scale 1.5 gives 150. Next, a linear container leaves the width unset, then
            // autoFitType "1" sets auto, then width 0 sets auto. Only a negative width reaches the
            // 100% branch.
            yogaNode.setWidth(config.width * scaleFactor)
            logInfo("设置固定宽度: ${config.width * scaleFactor}")
        } else if (hasLinearConfig) {
            // 有线性布局配置的容器，暂不设置宽度，让CanvasConfig来覆盖
            logInfo("布局容器宽度暂不设置，等待子类用canvasConfig覆盖")
        } else if (config.autoFitType == "1") {
            yogaNode.setWidthAuto()
            logInfo("设置宽度自动: autoFitType=1")
        } else if (isWidthMissing) {
            // 文本元素等宽度自动适配
            yogaNode.setWidthAuto()
            logInfo("文本元素使用宽度自动适配")
        } else {
            yogaNode.setWidthPercent(100f)
            logInfo("设置宽度百分比: 100%")
        }
        
        // 设置高度 - 对于有 LinearLayoutStyle 的容器暂不设置高度
        if (config.height > 0) {
            // Height uses the same precedence as width, and only a negative height becomes 100%.
            yogaNode.setHeight(config.height * scaleFactor)
            logInfo("设置固定高度: ${config.height * scaleFactor}")
        } else if (hasLinearConfig) {
            // 有线性布局配置的容器，暂不设置高度，让CanvasConfig来覆盖
            logInfo("布局容器高度暂不设置，等待子类用canvasConfig覆盖")
        } else if (config.autoFitType == "1") {
            yogaNode.setHeightAuto()
            logInfo("设置高度自动: autoFitType=1")
        } else if (isHeightMissing) {
            // 文本元素等高度自动适配
            yogaNode.setHeightAuto()
            logInfo("文本元素使用高度自动适配")
        } else {
            yogaNode.setHeightPercent(100f)
            logInfo("设置高度百分比: 100%")
        }
    }
    
    /**
     * 配置Flexbox属性
     */
    private fun configureFlexbox(yogaNode: YogaNode, config: JDXViewTTTDslElementConfig) {
        // Only configs with a linearLayoutStyle change any flex property. Other nodes keep Yoga's
        // defaults for direction, justify, align and wrap.
        val flexbox = config.linearLayoutStyle ?: return
        
        // LinearLayoutStyle与宽高信息之间的兼容性考虑
        val hasSize = config.width != 0 || config.height != 0
        
        // 核心：设置LinearLayoutStyle的flex属性
        val direction = when (flexbox.flexDirection) {
            "column" -> YogaFlexDirection.COLUMN
            "row-reverse" -> YogaFlexDirection.ROW_REVERSE
            "column-reverse" -> YogaFlexDirection.COLUMN_REVERSE
            "row" -> YogaFlexDirection.ROW
            else -> YogaFlexDirection.ROW
        }
        // Any unknown direction string maps to ROW, which matches the row branch used by the
        // linear pass in traverseAndApply.
        yogaNode.flexDirection = direction
        
        val justify = when (flexbox.justifyContent) {
            "center" -> YogaJustify.CENTER
            "flexEnd" -> YogaJustify.FLEX_END
            "spaceBetween" -> YogaJustify.SPACE_BETWEEN
            "spaceAround" -> YogaJustify.SPACE_AROUND
            "spaceEvenly" -> YogaJustify.SPACE_EVENLY
            else -> YogaJustify.FLEX_START
        }
        // The recognised justify strings are camelCase, the same ones startOffset and mainGap
        // test. A hyphenated form such as "flex-end" falls through to FLEX_START.
        yogaNode.justifyContent = justify
        
        // An absent or unrecognised alignItems becomes CENTER here. The fallback linear pass in
        // traverseAndApply also treats an absent value as center.
        val align = when (flexbox.alignItems) {
            "center" -> YogaAlign.CENTER
            "flexEnd" -> YogaAlign.FLEX_END
            "stretch" -> YogaAlign.STRETCH
            "baseline" -> YogaAlign.BASELINE
            else -> YogaAlign.CENTER // 默认为center
        }
        yogaNode.alignItems = align
        
        val wrap = when (flexbox.flexWrap) {
            "wrap" -> YogaWrap.WRAP
            "wrap-reverse" -> YogaWrap.WRAP_REVERSE
            else -> YogaWrap.NO_WRAP
        }
        // Only "wrap" and "wrap-reverse" enable wrapping in Yoga. The linear pass in
        // traverseAndApply always places children on a single line.
        yogaNode.wrap = wrap
        
        // 重要：确保有LinearLayoutStyle的容器显示为flex布局
        yogaNode.display = YogaDisplay.FLEX
        
        // 日志调试信息
        logInfo("Flexbox配置 - direction: ${yogaNode.flexDirection}, justify: ${yogaNode.justifyContent}, " +
                    "align: ${yogaNode.alignItems}, wrap: ${yogaNode.wrap}")
    }
    
    /**
     * 配置 Margin
     */
    private fun configureMargins(yogaNode: YogaNode, config: JDXViewTTTDslElementConfig, scaleFactor: Float) {
        // 优先使用详细的 marginInfo
        val marginInfo = config.marginInfo ?: return
        // Margins apply only when detached is "1" and the string has exactly four comma-separated
        // parts, in left, top, right, bottom order. A part that does not parse becomes 0. Example:
        // "10,0,10,0" at scale 2 sets left 20 and right 20, with top and bottom 0.
        if (marginInfo.detached == "1" && marginInfo.ltrbValue.isNotEmpty()) {
            val values = marginInfo.ltrbValue.split(",")
            if (values.size == 4) {
                val left = values[0].toFloatOrNull()?.let { it * scaleFactor } ?: 0f
                val top = values[1].toFloatOrNull()?.let { it * scaleFactor } ?: 0f
                val right = values[2].toFloatOrNull()?.let { it * scaleFactor } ?: 0f
                val bottom = values[3].toFloatOrNull()?.let { it * scaleFactor } ?: 0f

                yogaNode.setMargin(YogaEdge.LEFT, left)
                yogaNode.setMargin(YogaEdge.TOP, top)
                yogaNode.setMargin(YogaEdge.RIGHT, right)
                yogaNode.setMargin(YogaEdge.BOTTOM, bottom)

            }
        }
    }

    /**
     * 配置 Padding
     */
    private fun configurePadding(yogaNode: YogaNode, config: JDXViewTTTDslElementConfig, scaleFactor: Float) {
        val paddingInfo = config.paddingInfo ?: return
        // Padding uses the same four-part left, top, right, bottom format and scaling as
        // configureMargins. Any other part count leaves the padding untouched.
        if (paddingInfo.detached == "1" && paddingInfo.ltrbValue.isNotEmpty()) {
            val values = paddingInfo.ltrbValue.split(",")
            if (values.size == 4) {
                 val left = values[0].toFloatOrNull()?.let { it * scaleFactor } ?: 0f
                 val top = values[1].toFloatOrNull()?.let { it * scaleFactor } ?: 0f
                 val right = values[2].toFloatOrNull()?.let { it * scaleFactor } ?: 0f
                 val bottom = values[3].toFloatOrNull()?.let { it * scaleFactor } ?: 0f

                 yogaNode.setPadding(YogaEdge.LEFT, left)
                 yogaNode.setPadding(YogaEdge.TOP, top)
                 yogaNode.setPadding(YogaEdge.RIGHT, right)
                 yogaNode.setPadding(YogaEdge.BOTTOM, bottom)
            }
        }
    }
    
    /**
     * 日志记录
     */
    private fun logInfo(message: String) {
        JDXViewLog.i("XView_RenderJDXViewLayoutManager", message)
    }

    private fun logError(message: String, throwable: Throwable? = null) {
        // When a throwable is given, its full stack trace is added after the message on a new
        // line.
        JDXViewLog.e("XView_RenderJDXViewLayoutManager", if (throwable != null) "$message\n${throwable.stackTraceToString()}" else message)
    }

    /**
     * 将Yoga计算的布局结果应用到View
     * @param preserveOrigin 是否保持View的原始位置（用于相对布局）
     */
    fun applyLayout(view: View, yogaNode: YogaNode, preserveOrigin: Boolean = true) {
        // This path stands alone. It runs calculateLayout on the given node with NaN bounds,
        // writes only width and height, and never sets margins. The position goes to view.x and
        // view.y only when preserveOrigin is false. Exceptions are logged, not thrown.
        try {
            logInfo("开始应用布局到视图: ${view.javaClass.simpleName}, preserveOrigin: $preserveOrigin")

            // 添加Yoga节点状态调试日志
            val positionType = yogaNode.positionType
            val width = yogaNode.width
            val height = yogaNode.height
            logInfo("Yoga节点信息 - positionType: $positionType, width: $width, height: $height")

            // 检查Yoga节点的边距和位置设置
            val left = yogaNode.getMargin(YogaEdge.LEFT)
            val top = yogaNode.getMargin(YogaEdge.TOP)
            logInfo("Yoga边距 - left: $left, top: $top")

            val positionLeft = yogaNode.getPosition(YogaEdge.LEFT)
            val positionTop = yogaNode.getPosition(YogaEdge.TOP)
            logInfo("Yoga位置 - left: $positionLeft, top: $positionTop")
            
            // 计算布局
            yogaNode.calculateLayout(Float.NaN, Float.NaN)
            // 获取计算结果
            val x = yogaNode.layoutX
            val y = yogaNode.layoutY
            val w = yogaNode.layoutWidth
            val h = yogaNode.layoutHeight
            
            logInfo("Yoga布局计算结果 - 位置: [$x, $y], 尺寸: [${w}x${h}]")

            // 更新LayoutParams - 这是决定View大小的核心
            val layoutParams = view.layoutParams ?: 
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            
            val existingWidth = layoutParams.width
            val existingHeight = layoutParams.height
            
            // 如果Yoga计算的宽高为0或负数，使用现有的LayoutParams或设置为自动
            layoutParams.width = if (w.toInt() > 0) w.toInt() else if (existingWidth > 0) existingWidth else ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = if (h.toInt() > 0) h.toInt() else if (existingHeight > 0) existingHeight else ViewGroup.LayoutParams.WRAP_CONTENT
            view.layoutParams = layoutParams

            logInfo("设置布局参数(含兜底) - width: ${layoutParams.width}, height: ${layoutParams.height}")

            if (!preserveOrigin) {
                // 仅在非相对布局时设置View的position
                view.x = x
                view.y = y
                logInfo("设置视图位置 - x: ${view.x}, y: ${view.y}")
            } else {
                logInfo("保持原始位置 - x: ${view.x}, y: ${view.y}")
            }
            
        } catch (e: Exception) {
            logError("应用布局到视图失败", e)
        }
    }
    
    /**
     * 获取View对应的Yoga节点
     */
    fun getYogaNode(view: View): YogaNode? {
        // Returns null for views never passed to configureYogaLayout and for views already
        // released.
        return yogaNodeMap.get(view)
    }
    
    /**
     * 释放Yoga节点的资源
     */
    fun releaseYogaNode(view: View) {
        // The node is removed before its natives are freed, so later lookups return null. An
        // unknown view does nothing.
        yogaNodeMap.remove(view)?.let {
            it.freeNatives()
            logInfo("Released Yoga node for view: ${view.javaClass.simpleName}")
        }
    }

    /**
     * 清理所有Yoga节点
     */
    fun clearAllYogaNodes() {
        // Frees every stored node, then empties the map. Node references handed out earlier, for
        // example by configureYogaLayout, must not be used afterwards.
        yogaNodeMap.forEach { (_, node) ->
            node.freeNatives()
        }
        yogaNodeMap.clear()
        logInfo("Cleared all Yoga nodes")
    }
    
    /**
     * 使用Yoga配置布局
     */
    fun configureYogaLayout(view: View, config: JDXViewTTTDslElementConfig, scaleFactor: Float): YogaNode {
        // A failure to initialise the native library surfaces as an ExceptionInInitializerError
        // and is rethrown as a RuntimeException, so the caller never gets a half-built node.
        val yogaNode = try {
            YogaNodeJNIFinalizer()
        } catch (e: ExceptionInInitializerError) {
            logError("Yoga Native initialization failed", e)
            throw RuntimeException("Yoga Native library not properly loaded", e)
        }
        // The node is keyed by the view, so getYogaNode, applyLayoutTree and traverseAndApply can
        // find it later. Storing it again for the same view replaces the earlier entry.
        yogaNodeMap[view] = yogaNode
        
        // 配置尺寸
        configureDimensions(yogaNode, config, scaleFactor)
        
        // 配置位置
        configurePosition(yogaNode, config, scaleFactor)
        
        // 配置Flexbox（核心布局属性）
        configureFlexbox(yogaNode, config)

        // 配置 Margins
        configureMargins(yogaNode, config, scaleFactor)

        // 配置 Padding
        configurePadding(yogaNode, config, scaleFactor)
        
        // 配置圆角（不影响 Yoga 布局）
        configureCorners(yogaNode, config, scaleFactor)
        
        logInfo("Configured Yoga layout for view: ${view.javaClass.simpleName}")
        
        // The returned node is the same instance held in the map, so releaseYogaNode or
        // clearAllYogaNodes frees this reference as well.
        return yogaNode
    }

    /**
     * 创建Yoga值
     */
    fun createYogaValue(value: Float, unit: YogaUnit = YogaUnit.POINT): YogaValue {
        // POINT, PERCENT and AUTO keep their unit. Any other unit, such as UNDEFINED, becomes
        // POINT with the same number.
        return when (unit) {
            YogaUnit.POINT -> YogaValue(value, YogaUnit.POINT)
            YogaUnit.PERCENT -> YogaValue(value, YogaUnit.PERCENT)
            YogaUnit.AUTO -> YogaValue(value, YogaUnit.AUTO)
            else -> YogaValue(value, YogaUnit.POINT)
        }
    }

    /**
     * 从配置值创建Yoga值
     */
    fun createYogaValueFromConfig(value: String?, defaultValue: Float = 0f): YogaValue {
        // Examples: null gives the default in points, "50%" gives 50 percent, "abc%" gives the
        // default as a percent, "auto" gives AUTO with the default number, and "12.5" gives 12.5
        // points.
        return when {
            value == null -> YogaValue(defaultValue, YogaUnit.POINT)
            value.endsWith("%") -> {
                val numValue = value.removeSuffix("%").toFloatOrNull() ?: defaultValue
                YogaValue(numValue, YogaUnit.PERCENT)
            }
            value == "auto" -> YogaValue(defaultValue, YogaUnit.AUTO)
            else -> {
                val numValue = value.toFloatOrNull() ?: defaultValue
                YogaValue(numValue, YogaUnit.POINT)
            }
        }
    }
    
    /**
     * 初始化布局管理器
     */
    fun init() {
        // Only writes a log line; no state is created or reset here.
        logInfo("JDXViewLayoutManager initialized")
    }
}
