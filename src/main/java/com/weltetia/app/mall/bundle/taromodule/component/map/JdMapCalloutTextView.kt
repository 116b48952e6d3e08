/*
 * A TextView styled as a map callout bubble. Its text, colours, font size, padding, rounded and
 * bordered background, alignment and anchor offset are kept as fields, and small update helpers
 * push them to the view. Values arrive either all at once from a bridge ReadableMap through
 * applyCalloutData, or one at a time through the setters, which each rerun only the helper they
 * affect. Colour fields are strings that are parsed when applied, with fixed fallbacks on failure.
 * The display mode is only stored, and shouldShow consults it against the caller's click state.
 */
package com.weltetia.app.mall.bundle.taromodule.component.map

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.weltetia.sdk.utils.DPIUtil
import com.zenvevik.api.bridge.TaroMap.ReadableMap

/**
 * 气泡文本视图
 */
@SuppressLint("AppCompatCustomView")
class JdMapCalloutTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "CalloutTextView"
        private const val DEFAULT_FONT_SIZE = 14f
    }

    /**
     * Pixel defaults converted from dp for each instance, used at construction and by
     * resetToDefault.
     */
    private val DEFAULT_PADDING = DPIUtil.dip2px(8f)
    private val DEFAULT_BORDER_RADIUS = DPIUtil.dip2px(4f)

    // 气泡样式属性
    private var calloutContent: String = ""
    /**
     * Colour strings stay unparsed until an update helper passes them to Color.parseColor.
     */
    private var calloutColor: String = "#000000"
    private var calloutFontSize: Float = DEFAULT_FONT_SIZE
    private var calloutAnchorX: Float = 0f
    private var calloutAnchorY: Float = 0f
    private var calloutBorderRadius: Int = DEFAULT_BORDER_RADIUS
    private var calloutBorderWidth: Int = 0
    private var calloutBorderColor: String = "#000000"
    private var calloutBgColor: String = "#FFFFFF"
    private var calloutPadding: Int = DEFAULT_PADDING
    /**
     * Read only by shouldShow and getDisplayMode; changing it never restyles the view.
     */
    private var calloutDisplay: String = "ALWAYS"
    private var calloutTextAlign: String = "center"

    /**
     * Runs only after the fields above hold their values, because Kotlin executes property
     * initialisers and init blocks in declaration order; moving this block higher would style the
     * view with zero padding and radius.
     */
    init {
        setupDefaultStyle()
    }

    /**
     * 设置默认样式
     */
    private fun setupDefaultStyle() {
        // 设置默认内边距
        setPadding(calloutPadding, calloutPadding, calloutPadding, calloutPadding)
        // 设置默认字体大小 (sp)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, calloutFontSize)
        // 设置默认文本颜色
        setTextColor(Color.BLACK)
        // 设置默认背景
        updateBackground()
        // 设置默认文本对齐
        updateTextAlignment()
    }

    /**
     * 更新背景样式
     */
    private fun updateBackground() {
        try {
            // A new GradientDrawable is built on every call, so each setter that touches radius,
            // border or background replaces the whole background.
            val drawable = GradientDrawable().apply {
                // 设置背景颜色
                try {
                    // Any string that Color.parseColor rejects falls back to white.
                    setColor(Color.parseColor(calloutBgColor))
                } catch (e: Exception) {
                    // 使用默认颜色
                    setColor(Color.WHITE)
                }

                // 设置圆角
                cornerRadius = calloutBorderRadius.toFloat()

                // 设置边框
                if (calloutBorderWidth > 0) {
                    try {
                        setStroke(calloutBorderWidth, Color.parseColor(calloutBorderColor))
                    } catch (e: Exception) {
                        // 使用默认边框颜色
                        setStroke(calloutBorderWidth, Color.BLACK)
                    }
                }
            }
            background = drawable
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * 更新文本内容
     */
    private fun updateContent() {
        text = calloutContent
    }

    /**
     * 更新字体大小
     */
    private fun updateFontSize() {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, calloutFontSize)
    }

    /**
     * 更新内边距
     */
    private fun updatePadding() {
        setPadding(calloutPadding, calloutPadding, calloutPadding, calloutPadding)
    }

    /**
     * 更新文本对齐
     */
    private fun updateTextAlignment() {
        // Matching ignores case, and any value other than left or right, e.g. "justify", centres
        // the text both ways.
        val gravity = when (calloutTextAlign.lowercase()) {
            "left" -> Gravity.START or Gravity.CENTER_VERTICAL
            "right" -> Gravity.END or Gravity.CENTER_VERTICAL
            "center" -> Gravity.CENTER
            else -> Gravity.CENTER
        }
        setGravity(gravity)
    }

    /**
     * 更新文本颜色
     */
    private fun updateTextColor() {
        try {
            setTextColor(Color.parseColor(calloutColor))
        } catch (e: Exception) {
            // 使用默认颜色
            setTextColor(Color.BLACK)
        }
    }

    /**
     * 应用锚点偏移
     */
    fun applyAnchorOffset() {
        val layoutParams = layoutParams
        // Margins are set only when the parent gave this view MarginLayoutParams; with null or
        // other params the call does nothing. Anchor floats are truncated toward zero, e.g. 12.7
        // becomes a 12 px margin.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.leftMargin = calloutAnchorX.toInt()
            layoutParams.topMargin = calloutAnchorY.toInt()
            // Reassigning the params makes the view lay out again with the changed margins.
            setLayoutParams(layoutParams)
        }
    }

    /**
     * 根据配置对象应用参数
     */
    fun applyCalloutData(calloutData: ReadableMap) {
        try {
            // 提取并应用各项参数
            calloutContent = calloutData.getString("content") ?: ""
            calloutColor = calloutData.getString("color") ?: ""
            calloutFontSize = calloutData.safeGetFloat("fontSize") ?: DEFAULT_FONT_SIZE
            calloutAnchorX = calloutData.safeGetFloat("anchorX") ?: 0f
            calloutAnchorY = calloutData.safeGetFloat("anchorY") ?: 0f
            calloutBorderRadius = calloutData.safeGetInt("borderRadius") ?: 0
            calloutBorderWidth = calloutData.safeGetInt("borderWidth") ?: 0
            calloutBorderColor = calloutData.getString("borderColor") ?: ""
            calloutBgColor = calloutData.getString("bgColor") ?: ""
            calloutPadding = calloutData.safeGetInt("padding") ?: 0
            calloutDisplay = calloutData.getString("display") ?: "ALWAYS"
            calloutTextAlign = calloutData.getString("textAlign") ?: "center"

            // 应用所有设置
            updateContent()
            updateTextColor()
            updateFontSize()
            updatePadding()
            updateBackground()
            updateTextAlignment()
            applyAnchorOffset()
        } catch (e: Exception) {
            // If anything above throws, fields assigned before the failing step keep their new
            // values and the others keep their previous ones. The view is then restyled from that
            // mix, but the anchor offset is not reapplied.
            Log.w(TAG, "Failed to apply callout data", e)
            updateContent()
            updateTextColor()
            updateFontSize()
            updatePadding()
            updateBackground()
            updateTextAlignment()
        }
    }

    /**
     * 获取锚点X坐标
     */
    fun getAnchorX(): Float = calloutAnchorX

    /**
     * 获取锚点Y坐标
     */
    fun getAnchorY(): Float = calloutAnchorY

    /**
     * 获取显示模式
     */
    fun getDisplayMode(): String = calloutDisplay

    /**
     * 重置为默认样式
     */
    fun resetToDefault() {
        // These are the same values the fields start with. Margins already written by
        // applyAnchorOffset are not cleared here, because only applyAnchorOffset writes them.
        calloutContent = ""
        calloutColor = "#000000"
        calloutFontSize = DEFAULT_FONT_SIZE
        calloutAnchorX = 0f
        calloutAnchorY = 0f
        calloutBorderRadius = DEFAULT_BORDER_RADIUS
        calloutBorderWidth = 0
        calloutBorderColor = "#000000"
        calloutBgColor = "#FFFFFF"
        calloutPadding = DEFAULT_PADDING
        // After a reset the callout is always visible again, as before any data.
        calloutDisplay = "ALWAYS"
        calloutTextAlign = "center"

        setupDefaultStyle()
    }

    /**
     * 设置气泡内容
     */
    fun setCalloutContent(content: String) {
        // Each setter stores its field and reruns only its own helper, so setters can be called in
        // any order after construction.
        calloutContent = content
        updateContent()
    }

    /**
     * 设置锚点X坐标
     */
    fun setCalloutAnchorX(anchorX: Float) {
        calloutAnchorX = anchorX
        applyAnchorOffset()
    }

    /**
     * 设置锚点Y坐标
     */
    fun setCalloutAnchorY(anchorY: Float) {
        calloutAnchorY = anchorY
        applyAnchorOffset()
    }

    /**
     * 设置文字颜色
     */
    fun setCalloutColor(color: String) {
        calloutColor = color
        updateTextColor()
    }

    /**
     * 设置文字大小
     */
    fun setCalloutFontSize(fontSize: Float) {
        calloutFontSize = fontSize
        updateFontSize()
    }

    /**
     * 设置圆角
     */
    fun setCalloutBorderRadius(borderRadius: Int) {
        calloutBorderRadius = borderRadius
        updateBackground()
    }

    /**
     * 设置边框宽度
     */
    fun setCalloutBorderWidth(borderWidth: Int) {
        calloutBorderWidth = borderWidth
        updateBackground()
    }

    /**
     * 设置边框颜色
     */
    fun setCalloutBorderColor(borderColor: String) {
        calloutBorderColor = borderColor
        updateBackground()
    }

    /**
     * 设置背景颜色
     */
    fun setCalloutBgColor(bgColor: String) {
        calloutBgColor = bgColor
        updateBackground()
    }

    /**
     * 设置内边距
     */
    fun setCalloutPadding(padding: Int) {
        calloutPadding = padding
        updatePadding()
    }

    /**
     * 设置显示模式
     */
    fun setCalloutDisplay(display: String) {
        // Nothing is redrawn; only the next shouldShow call sees the new mode.
        calloutDisplay = display
    }

    /**
     * 设置文本对齐方式
     */
    fun setCalloutTextAlign(textAlign: String) {
        calloutTextAlign = textAlign
        updateTextAlignment()
    }

    /**
     * Ignores case: "always" shows whatever the click state, "byClick" shows only when isClicked
     * is true, and any other mode, e.g. "NONE", hides the callout.
     */
    fun shouldShow(isClicked: Boolean): Boolean {
        return when (calloutDisplay.uppercase()) {
            "ALWAYS" -> true
            "BYCLICK" -> isClicked
            else -> false
        }
    }
}
