/*
 * Builds the on-screen container for one layer config. The init block turns the layer's layout
 * (fill, size, align or leftOrRight, verticalAlign or topOrBottom) into this view's own
 * LayoutParams, sizes an inner content container by render type and content layout, then applies
 * the background color and rounded-corner clipping. Callers attach content through setContentView.
 * Touches go first to an optional drag helper; otherwise, when user interaction is "1", an
 * ACTION_UP outside the content's on-screen rect is reported as a blank click and may request
 * closing. Configuration changes are forwarded to onConfigChanged.
 */
package com.weltetia.common.XView2.v3.render.impl

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

import com.jd.framework.json.JDJSONObject
import com.weltetia.common.XView2.entity.LayoutEntity
import com.weltetia.common.XView2.utils.BabelXViewLayerUtil
import com.weltetia.common.XView2.utils.XViewTools
import com.weltetia.common.XView2.v3.model.LayerConfig
import com.weltetia.sdk.utils.DPIUtil

import density.DensityUtils

import outline.DefaultOutlineProvider

import app.xview.layer.LayerCallbackHolder

import xview.LayerMapper
import xview.LayerType

/**
 * 单个 [LayerConfig] 的容器视图。
 *
 * 职责：按 [LayerConfig.layer] 的样式（尺寸、对齐、背景色、圆角）设置容器；内部 [contentContainer] 用于挂载内容视图。本层负责容器 UI 以及拖拽、空白区域点击的分发。
 *
 * **zIndex**：层叠优先级 = [injectedZIndex]；若未注入则取 [LayerConfig.layer] 的 layout.zIndex，默认 0。
 */
class LayerContainerView(
    context: Activity,
    val config: LayerConfig,
    activity: Activity,
) : FrameLayout(context) {

    companion object {
        private const val DEFAULT_VALUE = 0
    }

    /**
     * Set after construction; while null, onTouchEvent skips drag handling and
     * onInterceptTouchEvent falls back to the FrameLayout default.
     */
    var dragHelper: LayerDragHelper? = null
    /**
     * Supplies the layer, click callback and close request for a blank-area tap; while null no
     * blank click is reported, though the touch is still consumed when interaction is enabled.
     */
    var blankClickHandler: LayerCallbackHolder? = null

    /** 空洞排除区域：不保存，读取恒为 null */
    var holeExclusion: HoleExclusion?
        get() = null
        set(value) {}

    /**
     * Invoked through the dismiss lambda that onTouchEvent passes to the drag helper.
     */
    var onDragDismiss: (() -> Unit)? = null
    var onConfigChanged: ((Configuration) -> Unit)? = null

    /** 外部注入的层级；为 null 时使用 layout.zIndex */
    @JvmField
    internal var injectedZIndex: Long? = null

    /**
     * 取当前层的有效 zIndex。
     * 未注入 [injectedZIndex] 时，从 layer 的 layout.zIndex 取值，默认 0。
     */
    val zIndex: Long
        get() = injectedZIndex ?: config.layer.layout?.zIndex ?: DEFAULT_VALUE.toLong()

    /**
     * Added to this view once in init; setContentView places views here, and its global visible
     * rect defines the content area for the blank-click test.
     */
    val contentContainer = FrameLayout(context)

    /**
     * Everything below is computed once at construction, so later changes to config.layer are not
     * applied to the view.
     */
    init {
        val layerLayout = config.layer.layout
        // A missing layout or a fill value that converts to true gives a full-size container; only
        // otherwise do size, margins and gravity apply.
        val params = if (layerLayout == null) {
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        } else {
            val isFill = BabelXViewLayerUtil.isConvertBool(layerLayout.fill)
            if (isFill) {
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            } else {
                // A size of 0 or less means MATCH_PARENT; a positive size is converted with
                // DensityUtils.pxInt.
                val width =
                    if (layerLayout.width > 0) DensityUtils.pxInt(activity, layerLayout.width.toInt())
                    else LayoutParams.MATCH_PARENT
                val height =
                    if (layerLayout.height > 0) DensityUtils.pxInt(activity, layerLayout.height.toInt())
                    else LayoutParams.MATCH_PARENT
                LayoutParams(width, height).apply {
                    var align = layerLayout.align
                    // An explicit align of "1", "2" or "3" uses no horizontal margins. Otherwise
                    // leftOrRight "right" keeps only the right margin and forces align "3";
                    // anything else keeps only the left margin and forces align "1". Example:
                    // align null, leftOrRight "right", right 16 gives leftMargin 0, rightMargin
                    // pxInt(16), align "3".
                    if ("1" == align || "2" == align || "3" == align) {
                        leftMargin = 0
                        rightMargin = 0
                    } else if ("right" == layerLayout.leftOrRight) {
                        leftMargin = 0
                        rightMargin = DensityUtils.pxInt(activity, layerLayout.right.toInt())
                        align = "3"
                    } else {
                        leftMargin = DensityUtils.pxInt(activity, layerLayout.left.toInt())
                        rightMargin = 0
                        align = "1"
                    }
                    var verticalAlign = layerLayout.verticalAlign
                    // Same rule vertically: an explicit "1", "2" or "3" drops the margins,
                    // topOrBottom "bottom" keeps the bottom margin with "3", otherwise the top
                    // margin is kept with "1".
                    if ("1" == verticalAlign || "2" == verticalAlign || "3" == verticalAlign) {
                        topMargin = 0
                        bottomMargin = 0
                    } else if ("bottom" == layerLayout.topOrBottom) {
                        topMargin = 0
                        bottomMargin = DensityUtils.pxInt(activity, layerLayout.bottom.toInt())
                        verticalAlign = "3"
                    } else {
                        topMargin = DensityUtils.pxInt(activity, layerLayout.top.toInt())
                        bottomMargin = 0
                        verticalAlign = "1"
                    }
                    // FrameLayout applies margins relative to the child's gravity, so the resolved
                    // align pair must match the margin side that was kept.
                    gravity = BabelXViewLayerUtil.getAlign(align, verticalAlign)
                }
            }
        }
        layoutParams = params

        // 内容容器：renderType=7 按抽屉规则；否则优先使用 renderData.layout（content 尺寸），否则默认 MATCH_PARENT
        val renderData = config.layer.renderData
        val contentLayout = renderData?.layout
        val contentParams = when {
            config.layer.renderType == 7 &&
                LayerMapper.resolveLayerType(config.layer) == xview.LayerType.HALF_SCREEN -> {
                // renderType=7 且 HALF_SCREEN：横屏宽=0.5*屏宽并贴右侧；竖屏高=heightRateFromContainer（默认 0.6）*屏高
                if (BabelXViewLayerUtil.checkIsOrientationLand(activity, config.layer)) {
                    // In landscape the content takes half the app width at full height, pinned
                    // right; e.g. an app width of 2000 gives 1000. Content alignment is not
                    // applied here.
                    LayoutParams((DPIUtil.getAppWidth(activity) * 0.5f).toInt(), LayoutParams.MATCH_PARENT).apply {
                        gravity = Gravity.RIGHT
                    }
                } else {
                    // A rate of 0 or less falls back to 0.6: app height 2400 with rate 0.75 gives
                    // 1800, with 0 gives 1440.
                    val heightRate = XViewTools.stringToFloat(config.layer.heightRateFromContainer)
                        .takeIf { it > 0f } ?: 0.6f
                    LayoutParams(LayoutParams.MATCH_PARENT, (DPIUtil.getAppHeight(activity) * heightRate).toInt()).apply {
                        applyContentGravity(contentLayout, config.layer.isMock)
                    }
                }
            }

            config.layer.renderType == 7 -> {
                // 其他抽屉类型：铺满
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                    applyContentGravity(contentLayout, config.layer.isMock)
                }
            }

            // Content alignment is applied only when at least one of the two values is non-empty;
            // otherwise the FrameLayout default gravity stays.
            contentLayout != null -> {
                LayoutParams(
                    if (contentLayout.width > 0) DensityUtils.pxInt(activity, contentLayout.width.toInt()) else LayoutParams.MATCH_PARENT,
                    if (contentLayout.height > 0) DensityUtils.pxInt(activity, contentLayout.height.toInt()) else LayoutParams.MATCH_PARENT
                ).apply {
                    val contentAlign = contentLayout.contentAlign
                    val contentVerticalAlign = contentLayout.contentVerticalAlign
                    if (!contentAlign.isNullOrEmpty() || !contentVerticalAlign.isNullOrEmpty()) {
                        gravity = BabelXViewLayerUtil.getAlign(contentAlign, contentVerticalAlign)
                    }
                }
            }

            else -> LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        addView(contentContainer, contentParams)

        // An empty color string, or one that Color.parseColor rejects with
        // IllegalArgumentException, leaves the container transparent.
        var bgColor = BabelXViewLayerUtil.getContainerBgColor(config.layer.backgroundColor)
        if (TextUtils.isEmpty(bgColor)) {
            setBackgroundColor(Color.TRANSPARENT)
        } else {
            try {
                setBackgroundColor(Color.parseColor(bgColor))
            } catch (e: IllegalArgumentException) {
                setBackgroundColor(Color.TRANSPARENT)
            }
        }
        // Both radii default to 0 when their layout is missing.
        val layerRadius = config.layer.layout?.radius ?: DEFAULT_VALUE.toLong()
        val contentRadius = config.layer.renderData?.layout?.radius ?: DEFAULT_VALUE.toLong()
        // For HALF_SCREEN only the content container is clipped, and only when the chosen radius
        // is positive; the content radius wins over the layer radius.
        if (config.layer.renderType == 7 && LayerMapper.resolveLayerType(config.layer) == xview.LayerType.HALF_SCREEN) {
            // HALF_SCREEN：圆角只作用在 content 上，优先取 content 圆角
            val radiusValue = when {
                contentRadius > 0 -> contentRadius
                else -> layerRadius
            }
            if (radiusValue > 0) {
                contentContainer.outlineProvider = RoundRectOutlineProvider(DensityUtils.pxOr1(context, radiusValue.toInt()).toFloat())
                contentContainer.clipToOutline = true
            }
        } else {
            // Here the layer radius wins: layer 0 and content 8 gives pxOr1(8). When both are 0,
            // DefaultOutlineProvider is used and radiusPx goes unused, yet clipToOutline is still
            // set.
            val radiusPx = DensityUtils.pxOr1(context, if (layerRadius > 0) layerRadius.toInt() else contentRadius.toInt()).toFloat()
            outlineProvider = if (layerRadius > 0 || contentRadius > 0) {
                object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        outline.setRoundRect(0, 0, view.width, view.height, radiusPx)
                    }
                }
            } else {
                DefaultOutlineProvider()
            }
            clipToOutline = true
            requestLayout()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The drag helper gets the first chance at every event; its second callback is empty.
        val handled = dragHelper?.handleTouchEvent(event, contentContainer, { onDragDismiss?.invoke() }, {}) ?: false
        if (handled) return true
        // Unless interaction is "1", the FrameLayout default decides; past this check every event
        // returns true, so this container consumes the whole gesture.
        if ("1" != config.layer.userInteractionEnabled) return super.onTouchEvent(event)
        // Only the release is tested for a blank click; down and move events are consumed without
        // further action.
        if (event.action == MotionEvent.ACTION_UP) {
            val handler = blankClickHandler
            if (handler != null) {
                val layer = handler.layer
                val renderData = layer.renderData
                // No blank click unless the handler's layer has renderData, the content is
                // attached and part of it is visible on screen.
                if (renderData != null && contentContainer.isAttachedToWindow) {
                    val contentRect = Rect()
                    if (contentContainer.getGlobalVisibleRect(contentRect)) {
                        val containerRect = Rect()
                        getGlobalVisibleRect(containerRect)
                        // event.x and event.y are local to this view; adding its global left and
                        // top puts them in the same space as contentRect. Example: container at
                        // top 200, tap at local (50, 30) gives (50, 230); against content (0,
                        // 300)-(1080, 1200) that is outside, so it counts as blank. Edges count as
                        // inside.
                        val x = event.x + containerRect.left
                        val y = event.y + containerRect.top
                        // 抬起点落在内容区域之外，视为点击空白处
                        if (!(x >= contentRect.left && x <= contentRect.right && y >= contentRect.top && y <= contentRect.bottom)) {
                            val callback = handler.callback
                            if (callback != null) {
                                val json = JDJSONObject()
                                json.put("name", "xview")
                                // The callback gets the layer id, code 4 and the JSON
                                // {"name":"xview"}.
                                callback.onClick(layer.layerId, 4, json.toJSONString())
                            }
                            // The close request with 1011 is issued only when blankCls converts to
                            // true, after any click callback has already run.
                            if (BabelXViewLayerUtil.isConvertBool(renderData.blankCls)) {
                                handler.onCloseRequest.invoke(1011)
                            }
                        }
                    }
                }
            }
        }
        return true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // When the drag helper returns true, the gesture is taken from the children and later
        // events arrive in onTouchEvent.
        val layerHoles = dragHelper?.shouldInterceptTouchEvent(ev, contentContainer) ?: false
        if (layerHoles) return true
        return super.onInterceptTouchEvent(ev)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The callback runs after the framework handling in super.
        onConfigChanged?.invoke(newConfig)
    }

    /**
     * Used in this file only for the HALF_SCREEN content container.
     */
    class RoundRectOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // 高度多出 radius，使底部两角落在视图之外，只有顶部两角呈圆角
            outline.setRoundRect(0, 0, view.width, view.height + radius.toInt(), radius)
        }
    }

    /**
     * Sets gravity only for mock layers that have a content layout with at least one non-empty
     * alignment; otherwise the existing gravity is kept.
     */
    private fun FrameLayout.LayoutParams.applyContentGravity(
        contentLayout: LayoutEntity?,
        isMock: Boolean
    ) {
        if (contentLayout == null) return
        if (!isMock) return
        val contentAlign = contentLayout.contentAlign
        val contentVerticalAlign = contentLayout.contentVerticalAlign
        if (!contentAlign.isNullOrEmpty() || !contentVerticalAlign.isNullOrEmpty()) {
            gravity = BabelXViewLayerUtil.getAlign(contentAlign, contentVerticalAlign)
        }
    }

    fun setContentView(view: View) {
        // Returns early when the view is already a child here, so it is not re-added.
        if (view.parent == contentContainer) return
        (view.parent as? ViewGroup)?.removeView(view)
        // The view is first detached from any other parent, because addView rejects a child that
        // still has one. Earlier content views are not removed, so repeated calls with different
        // views stack them.
        contentContainer.addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
