/*
 * Renders one DSL text element as a TextView centred inside a FrameLayout. configureWithElement
 * first runs applyEnhancedConfiguration, which sets rows, layout params, colour keys, background,
 * font, border width and padding. If the element carries text, it then runs updateTextContent,
 * which resolves state variables, applies dynamic colours, styles and sizes the text, and pushes
 * an estimated size to the Yoga node. A colour string containing "$" is stored as a key and
 * resolved against StateManager state on each text update, while any other colour string is parsed
 * once. The font flags set during configuration are read later by applyTextStyles and
 * applyFontStyle, so configuration must come before text is set.
 */
package com.jd.xview.view

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.jd.xview.JDXViewLog
import com.jd.xview.core.JDXViewContext
import com.jd.xview.core.StateManager
import com.jd.xview.core.VariableProcessor
import com.jd.xview.core.YogaLayoutManager
import com.jd.xview.model.ClickEvent
import com.jd.xview.model.FontInfo
import com.jd.xview.model.JDXViewTTTDslElementConfig
import com.jd.xview.model.JDXViewTTTDslElementModel
import com.weltetia.jdsdk.utils.FontsUtil
import com.weltetia.tracker.EventCollector

import density.DensityUtils

import kotlin.math.tan

/**
 * 纯文本展示组件，支持自动缩放、字体增强、状态绑定
 *
 * @property useInGraphicViewSingleLine 是否在图表单组件中单行显示
 * @property autoScaling 字体自动缩小，是否允许自动缩小字号以适应固定宽度
 * @property textSize 字体大小
 * @property normalTextColor 普通文本颜色
 * @property darkModeTextColor 暗黑模式文本颜色
 * @property currentFontSize 当前字体大小
 * @property fontStyle 字体样式 (Typeface style，NORMAL/ITALIC/BOLD/...)
 * @property isItalic 是否启用斜体
 * @property hasStrikethrough 是否添加删除线
 * @property bgColor 背景颜色
 * @property strokeWidth 边框宽度
 * @property cIsDark 是否为暗黑模式
 * @property bgColorKey 背景颜色动态Key
 * @property textColorKey 文本颜色动态Key（当前暗/亮色模式下的Key）
 * @property darkModeTextColorKey 暗黑模式下文本颜色动态Key
 * @property normalTextColorKey 普通模式下文本颜色动态Key
 * @property mSkewX 斜体倾斜度
 * @property rowNum 最大行数
 */
class JDXViewUIComponentLabelView(context: JDXViewContext) : JDXViewUIComponentBaseView(context) {

    // 核心TextView
    val textView: TextView =
        TextView(getContext()).apply {
            setTextColor(Color.BLACK)
            setBackgroundColor(Color.TRANSPARENT)
            isSingleLine = false
            // Starts single-line; applyEnhancedConfiguration later resets isSingleLine and
            // maxLines from the configured row count.
            maxLines = 1
            includeFontPadding = true
            paint.isAntiAlias = true
        }

    private var useInGraphicViewSingleLine = false

    /**
     * Set in applyEnhancedFontConfiguration and cleared by cleanup. It is true only when the font
     * requests it and either auto width is on or fixed width is used with a single row.
     */
    private var autoScaling = false
    // 自适应策略（"0"=固定宽度，"1"=自动调整宽度）
    private var mAutoFitType = "0"
    // 最大行数
    private var rowNum = 1

    // 基础文本属性
    private var textSize = 16
    /**
     * Plain light-mode colour, used only while normalTextColorKey is null or empty; defaults to
     * black.
     */
    private var normalTextColor = Color.BLACK
    private var darkModeTextColor = Color.BLACK
    /**
     * Font size in pixels after density conversion; zero until a FontInfo is applied.
     * findBestFontSize scales from it and never goes below half of it.
     */
    private var currentFontSize = 0f

    // 字体样式属性
    private var fontStyle = Typeface.NORMAL
    /**
     * When true, setEnhancedText appends a trailing space to the text.
     */
    private var isItalic = false
    private var hasStrikethrough = false
    /**
     * Negative tangent of the italic angle; only ever set for the JDLangZheng2 font.
     */
    private var mSkewX = 0f

    // 颜色和样式
    private var bgColor = Color.TRANSPARENT
    /**
     * Border width in pixels; zero means no border is drawn and text colour changes don't rebuild
     * one.
     */
    private var strokeWidth = 0
    /**
     * updateDarkMode compares against this, so a repeat call with the same mode does nothing.
     */
    private var cIsDark = false
    
    // 颜色KEY存储（不直接存颜色值）
    private var bgColorKey: String? = null
    /**
     * Null or empty means the plain colour fields apply; otherwise applyDynamicColors resolves
     * this key on every text update.
     */
    private var textColorKey: String? = null  // 当前暗/亮色模式下的文本颜色KEY
    private var darkModeTextColorKey: String? = null  // 暗黑模式下的文本颜色KEY
    private var normalTextColorKey: String? = null  // 普通模式下的文本颜色KEY

    companion object {
        private const val TAG = "JDXViewUIComponentLabelView"
        /**
         * Font names compared with FontInfo.fontName in applyFontStyle to pick a font index.
         */
        const val JD_ZHENG_HEI_FONT = "JDZhengHei"
        const val JD_LANG_ZHENG_2_FONT = "JDLangZheng2"
    }

    /**
     * Adds the TextView once with wrap-content size and centre gravity; applyEnhancedConfiguration
     * later overwrites width and height on these same params.
     */
    init {
        val layoutParams =
            FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            )
        layoutParams.gravity = Gravity.CENTER
        addView(textView, layoutParams)
    }

    /**
     * Size is converted with DensityUtils.px and applied in pixels. Only the bold bit of fontStyle
     * is toggled: NORMAL (0) with bold "1" becomes BOLD (1), and BOLD with bold "0" returns to
     * NORMAL.
     */
    private fun applyEnhancedFontConfiguration(fontInfo: FontInfo) {
        currentFontSize = DensityUtils.px(context, fontInfo.size)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentFontSize)
        // Bold is set or cleared in fontStyle here from the font flag.
        fontStyle = if (fontInfo.bold == "1") fontStyle or Typeface.BOLD else fontStyle and Typeface.BOLD.inv()
        isItalic = fontInfo.italic == "1"
        // Skew is applied only for the JDLangZheng2 font; other italic fonts get just the trailing
        // space. An angle of 12° gives a skew of about -0.21.
        if (isItalic && JD_LANG_ZHENG_2_FONT == fontInfo.fontName) {
            try {
                val angle = -tan(Math.toRadians(fontInfo.italicAngle.toDouble())).toFloat()
                mSkewX = angle
                textView.paint.textSkewX = angle
                requestLayout()
            } catch (e: Exception) {
                mSkewX = 0f
            }
        }
        hasStrikethrough = fontInfo.strickout == "1"
        // applyFontStyle reads the bold bit of fontStyle, so bold must be settled above first.
        applyFontStyle(fontInfo)
        // Examples: autoFitType "1" with autoScaling "1" gives true; "0" with rowNum 2 gives false
        // even when requested; any other type gives false.
        autoScaling = if ((mAutoFitType == "1" || (mAutoFitType == "0" && rowNum == 1)) && fontInfo.autoScaling == "1") true else false
        // Align "1" is start and "3" is end, both vertically centred; "2" and any other value
        // centre the text.
        textView.gravity = when (fontInfo.align) {
            "1" -> Gravity.START or Gravity.CENTER_VERTICAL
            "2" -> Gravity.CENTER
            "3" -> Gravity.END or Gravity.CENTER_VERTICAL
            else -> Gravity.CENTER
        }
        // jdFont "5" disables ellipsizing; every other value truncates with an ellipsis at the
        // end.
        textView.ellipsize = if (fontInfo.jdFont == "5") null else TextUtils.TruncateAt.END
        logInfo(
            "增强字体配置 - 大小: ${textSize}, 样式: ${fontStyle}, 斜体: $isItalic, 删除线: $hasStrikethrough, 对齐: ${fontInfo.align}",
        )
    }

    // 动态值处理与Yoga联动
    private fun getDynamicValue(
        element: JDXViewTTTDslElementModel,
        key: String,
    ): String? =
        try {
            // Only keys containing "$" are treated as paths into the element's full state data;
            // anything else is returned as the literal value. A parse failure is logged and yields
            // null, which callers skip like an empty result.
            if (key.contains("$")) {
                val fullStateData = StateManager.getFullStateData(element.uuid)
                VariableProcessor.processDataPath(key, fullStateData)
            } else {
                key
            }
        } catch (e: Exception) {
            logError("解析动态值失败: $key", e)
            null
        }

    private fun handleTextClickEvent(clickEvent: ClickEvent) {
        // Every click type goes to the base class delegate; the type only appears in the log.
        when (clickEvent.type) {
            else -> dispatchClickEventToDelegate()
        }
        logInfo("处理文本点击事件: ${clickEvent.type}")
    }

    private fun logError(
        message: String,
        throwable: Throwable? = null,
    ) {
        // Both lines carry modelId; only the throwable's message is logged, not its stack.
        JDXViewLog.e(TAG, "[${modelId}] $message")
        if (throwable != null) {
            JDXViewLog.e(TAG, "[${modelId}] ${throwable.message}")
        }
    }

    private fun logInfo(message: String) {
        JDXViewLog.i(TAG, "[${modelId}] $message")
    }

    private fun setEnhancedText(text: String) {
        // Empty text short-circuits without styling or sizing. Auto-width mode ("1") hands sizing
        // and setting to handleAutoFitText. Otherwise, when autoScaling is set, the font is shrunk
        // to fit the configured width minus horizontal padding before the text is set.
        if (text.isEmpty()) {
            textView.text = ""
            return
        }
        // The appended space is covered by the style spans and counted in every later width
        // measurement.
        val processedText = if (isItalic) "$text " else text
        val styledText = applyTextStyles(processedText)
        if (mAutoFitType == "1") {
            handleAutoFitText(styledText)
        } else {
            if (autoScaling) {
                val fixedWidth = DensityUtils.px(context, (elementConfig?.width ?: 0).toFloat()) - textView.paddingLeft - textView.paddingRight
                // A missing or zero configured width, or padding at least as wide as it, gives
                // fixedWidth <= 0 and leaves the size unchanged.
                if (fixedWidth > 0) textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, findBestFontSize(styledText.toString(), fixedWidth.toInt()))
            }
            setCustomText(styledText)
        }
    }

    // 事件与生命周期

    override fun bindEvents() {
        super.bindEvents()
        // The inner TextView is made non-clickable and non-focusable, so taps reach this
        // container's own listener.
        textView.isClickable = false
        textView.isFocusable = false
        textView.isFocusableInTouchMode = false
        element?.dataPath?.clickEvent?.let { clickEvent ->
            clickHandler = { handleTextClickEvent(clickEvent) }
            // The tracker is notified before the handler runs. Without a clickEvent in the data
            // path, no listener is set here.
            setOnClickListener {
                EventCollector.onViewPreClickedStatic(it)
                clickHandler?.invoke()
            }
            logInfo("设置文本点击处理: ${clickEvent.type}")
        }
    }

    override fun applyElementSpecificConfiguration() {
        super.applyElementSpecificConfiguration()
        val elementConfig = elementConfig
        elementConfig?.let { config ->
            applyCornerRadius(config)
            applyBorder(config)
            logInfo("应用文本增强特定配置")
        }
    }

    override fun cleanup() {
        // Only these TextView properties and two flags are reset here, before the base cleanup
        // runs.
        textView.text = ""
        textView.setBackgroundColor(Color.TRANSPARENT)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0f)
        textView.isClickable = false
        useInGraphicViewSingleLine = false
        autoScaling = false
        super.cleanup()
    }

    override fun configureWithElement(element: JDXViewTTTDslElementModel) {
        super.configureWithElement(element)
        // Failures in configuration are logged, not thrown, so a bad element can leave the view
        // partly configured.
        try {
            // Must run before the text is set: styling and sizing read fontStyle, autoScaling,
            // mAutoFitType and padding set here.
            applyEnhancedConfiguration()
            element.dataPath?.text?.let { text ->
                updateTextContent(text)
            }
            logInfo("文本组件配置完成: ${element.uuid}")
        } catch (e: Exception) {
            logError("配置文本组件失败", e)
        }
    }

    private fun applyBorder(config: JDXViewTTTDslElementConfig) {
        // Builds a stroked background only when strokeWidth is positive and a border colour string
        // is present. The fill uses bgColor unless it is transparent, and radiusTopLeft alone sets
        // the radius of every corner.
        if (strokeWidth <= 0) return
        val frameInfo = config.frameInfo ?: return
        if (frameInfo.borderColor.isNotEmpty()) {
            val borderDrawable = GradientDrawable()
            borderDrawable.setStroke(strokeWidth, parseColor(frameInfo.borderColor))
            if (bgColor != Color.TRANSPARENT) borderDrawable.setColor(bgColor)
            config.cornerInfo?.let { cornerInfo ->
                borderDrawable.cornerRadius = DensityUtils.px(context, cornerInfo.radiusTopLeft.toFloat())
            }
            textView.background = borderDrawable
        }
    }

    private fun applyCornerRadius(config: JDXViewTTTDslElementConfig) {
        // Only the top-left radius is read and applied to all corners; a zero radius leaves the
        // existing background untouched.
        val cornerInfo = config.cornerInfo ?: return
        val radius = DensityUtils.px(context, cornerInfo.radiusTopLeft.toFloat())
        if (radius > 0f) {
            val cornerDrawable = GradientDrawable()
            cornerDrawable.cornerRadius = radius
            if (bgColor != Color.TRANSPARENT) cornerDrawable.setColor(bgColor)
            textView.background = cornerDrawable
        }
    }

    private fun applyTextStyles(text: String): SpannableStringBuilder {
        val spannableString = SpannableStringBuilder(text)
        var flags = textView.paintFlags
        // Strike-through is set both as a span and as a paint flag. The flag is cleared when not
        // wanted, so a reused view loses an earlier strike.
        if (hasStrikethrough) {
            spannableString.setSpan(StrikethroughSpan(), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            flags = flags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            flags = flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
        // StyleSpan carries fontStyle over the whole text only when it differs from NORMAL.
        if (fontStyle != Typeface.NORMAL) {
            spannableString.setSpan(StyleSpan(fontStyle), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.paintFlags = flags
        return spannableString
    }

    private fun updateTextContent(text: String) {
        try {
            // A null element uses an empty uuid for the state lookup.
            val fullStateData = StateManager.getFullStateData(element?.uuid ?: "")
            val processedText = VariableProcessor.processText(text, fullStateData)
            // Colours are resolved before the text is set. The Yoga size is then estimated from
            // the text the TextView ends up holding.
            applyDynamicColors()
            setEnhancedText(processedText)
            ensureYogaSizeFromText()
            logInfo("文本内容更新: $processedText")
        } catch (e: Exception) {
            logError("更新文本内容失败", e)
        }
    }

    private fun applyDynamicColors() {
        // Resolves the background key and the active text colour key against live state; an empty
        // or failed resolution keeps the earlier colour. A resolved text colour also recolours the
        // border when one exists.
        val element = element ?: return
        bgColorKey?.takeIf { it.isNotEmpty() }?.let { keyValue ->
            val dynamicValue = getDynamicValue(element, keyValue)
            if (!dynamicValue.isNullOrEmpty()) {
                bgColor = parseColor(dynamicValue)
                textView.setBackgroundColor(bgColor)
            }
        }
        textColorKey?.takeIf { it.isNotEmpty() }?.let { keyValue ->
            val dynamicValue = getDynamicValue(element, keyValue)
            if (!dynamicValue.isNullOrEmpty()) {
                val newColor = parseColor(dynamicValue)
                textView.setTextColor(newColor)
                if (strokeWidth > 0) updateBorder(newColor)
            }
        }
    }

    private fun applyEnhancedConfiguration() {
        // Nothing happens without an elementConfig. The font step below reads rowNum and
        // mAutoFitType, so those are set first.
        val elementConfig = elementConfig ?: return

        mAutoFitType = elementConfig.autoFitType
        // A row count below 1 is raised to 1, so 0 becomes 1 and selects single-line mode.
        rowNum = elementConfig.maxRowNum.coerceAtLeast(1)
        if (rowNum <= 1) {
            textView.isSingleLine = true
            textView.maxLines = 1
        } else {
            textView.isSingleLine = false
            textView.maxLines = rowNum
        }
        val layoutParams = textView.layoutParams as? FrameLayout.LayoutParams
        layoutParams?.let {
            // Auto-fit "1" lets the TextView wrap its text; any other type fills the container
            // width. Height always fills.
            it.width = if (mAutoFitType == "1") LayoutParams.WRAP_CONTENT else LayoutParams.MATCH_PARENT
            it.height = LayoutParams.MATCH_PARENT
            textView.layoutParams = it
        }
        initTextColorKeys(elementConfig)

        // Handle background color with KEY support
        elementConfig.backgroundColor.let { colorValue ->
            if (!colorValue.isNullOrEmpty() && colorValue.contains("$")) {
                bgColorKey = elementConfig.backgroundColor
            } else {
                bgColor = parseColor(elementConfig.backgroundColor)
                textView.setBackgroundColor(bgColor)
            }
        }

        elementConfig.fontInfo?.let { fontInfo ->
            applyEnhancedFontConfiguration(fontInfo)
        }
        elementConfig.frameInfo?.let { frameInfo ->
            if (frameInfo.borderWidth > 0) {
                strokeWidth = DensityUtils.pxIntAtLeast(context, frameInfo.borderWidth, 1)
            }
        }
        applyPadding(elementConfig)
        logInfo("增强配置完成 - 自适应类型: $mAutoFitType, 最大行数: $rowNum")
    }

    /**
     * JDLangZheng2 takes priority. JDZhengHei, or jdFont "1" with no name, picks one of two
     * indices by the bold bit. Any other font, or an exception from FontsUtil, falls back to the
     * default typeface for fontStyle.
     */
    private fun applyFontStyle(fontInfo: FontInfo) {
        val jdFontType = fontInfo.jdFont
        val fontName = fontInfo.fontName
        try {
            val fontIndex =
                when {
                    fontName == JD_LANG_ZHENG_2_FONT -> 131138
                    jdFontType == "1" && (TextUtils.isEmpty(fontName) || fontName == JD_ZHENG_HEI_FONT) -> if ((fontStyle and Typeface.BOLD) == Typeface.BOLD) 65554 else 65586
                    fontName == JD_ZHENG_HEI_FONT -> if ((fontStyle and Typeface.BOLD) == Typeface.BOLD) 65554 else 65586
                    else -> null
                }
            if (fontIndex != null) FontsUtil.changeTextLangZhengFont(textView, fontIndex) else textView.typeface = Typeface.defaultFromStyle(fontStyle)
        } catch (e: Exception) {
            textView.typeface = Typeface.defaultFromStyle(fontStyle)
        }
    }

    // Padding，单位DPX，仅TextView padding,不靠FrameLayout.LayoutParams
    private fun applyPadding(element: JDXViewTTTDslElementConfig) {
        val padding = element.paddingInfo ?: return
        // Applied only when detached is "1" and there are exactly four comma-separated values.
        // Non-numeric parts become 0, as do parts with spaces around them, so "4, 2,4,2" gives
        // 4,0,4,2 before density conversion.
        if (padding.detached != "1" || padding.ltrbValue.isEmpty()) return
        val paddingArray = padding.ltrbValue.split(",")
        if (paddingArray.size == 4) {
            val left = DensityUtils.pxInt(context, paddingArray[0].toIntOrNull() ?: 0)
            val top = DensityUtils.pxInt(context, paddingArray[1].toIntOrNull() ?: 0)
            val right = DensityUtils.pxInt(context, paddingArray[2].toIntOrNull() ?: 0)
            val bottom = DensityUtils.pxInt(context, paddingArray[3].toIntOrNull() ?: 0)
            textView.setPadding(left, top, right, bottom)
        }
    }

    // 自适应宽度
    private fun handleAutoFitText(styledText: CharSequence) {
        // Measures on a copy of the paint, so the TextView's own size is untouched. If the text
        // overflows and autoScaling is on, the font shrinks and the width is pinned to the
        // configured width. If it overflows without autoScaling, only the width is pinned.
        // Otherwise, or with no configured width, the width wraps content.
        val paint = Paint(textView.paint)
        val textStr = styledText.toString()
        val textWidth = paint.measureText(textStr)
        val maxWidth = DensityUtils.px(context, (elementConfig?.width ?: 0).toFloat())
        val padding = textView.paddingLeft + textView.paddingRight
        val availableWidth = maxWidth - padding
        if (maxWidth > 0 && textWidth + padding > maxWidth && autoScaling) {
            val newFontSize = findBestFontSize(textStr, availableWidth.toInt())
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newFontSize)
            val layoutParams = textView.layoutParams
            layoutParams.width = maxWidth.toInt()
            textView.layoutParams = layoutParams
            setCustomText(styledText)
        } else {
            if (maxWidth > 0 && (textWidth + padding) > maxWidth) {
                val layoutParams = textView.layoutParams
                layoutParams.width = maxWidth.toInt()
                textView.layoutParams = layoutParams
            } else {
                val layoutParams = textView.layoutParams
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                textView.layoutParams = layoutParams
            }
            setCustomText(styledText)
        }
    }

    private fun findBestFontSize(
        text: String,
        availableWidth: Int,
    ): Float {
        // Empty text keeps the current size, and text that already fits keeps the paint's size.
        if (text.isEmpty()) return currentFontSize
        val paint = Paint(textView.paint)
        var width = paint.measureText(text)
        if (width <= availableWidth) return paint.textSize
        // Scales currentFontSize by availableWidth / width, adds 1, then steps down by 1px until
        // the text fits or the size reaches 1. Example: 40px font, 500px text, 300px available
        // gives a first guess of 24+1=25. The loop measures at the old size, drops to 24, sets it,
        // and stops if 24px fits, returning 24.
        var testSize = currentFontSize * availableWidth / width
        testSize += 1
        while (testSize > 1 && paint.measureText(text) > availableWidth) {
            testSize--
            paint.textSize = testSize
        }
        // The result is never below half of currentFontSize; for a 40px font the floor is 20.
        return Math.max(testSize, currentFontSize * 0.5f)
    }

    private fun setCustomText(styledText: CharSequence) {
        // Every text-setting path, auto-fit or not, ends here.
        textView.text = styledText
    }

    private fun updateBorder(color: Int) {
        // Rebuilds the border with a new stroke colour, keeping the bgColor fill and top-left
        // radius, the same shape applyBorder builds.
        val borderDrawable =
            android.graphics.drawable.GradientDrawable().apply {
                setStroke(strokeWidth, color)
                if (bgColor != Color.TRANSPARENT) setColor(bgColor)
                elementConfig?.cornerInfo?.let { cornerInfo ->
                    cornerRadius = DensityUtils.px(context, cornerInfo.radiusTopLeft.toFloat())
                }
            }
        textView.background = borderDrawable
    }

    /**
     * Switches the active text colour key and plain colour to the dark or normal set. A plain
     * colour is applied at once, with the border; a key waits for applyDynamicColors on the next
     * text update, so the shown colour doesn't change here.
     */
    fun updateDarkMode(isDark: Boolean) {
        if (cIsDark == isDark) return
        cIsDark = isDark

        // Update text color based on dark mode
        textColorKey =
            if (isDark) {
                darkModeTextColorKey
            } else {
                normalTextColorKey
            }
        val targetColor =
            if (isDark) {
                darkModeTextColor
            } else {
                normalTextColor
            }

        // 如果文本颜色不是动态KEY，立即更新颜色
        if (textColorKey.isNullOrEmpty()) {
            textView.setTextColor(targetColor)
            if (strokeWidth > 0) updateBorder(targetColor)
        }

        logInfo("更新暗黑模式: $isDark")
    }

    private fun initTextColorKeys(config: JDXViewTTTDslElementConfig) {
        // textColor feeds the dark-mode set and color feeds the normal set. Each becomes a key if
        // it contains "$", otherwise a parsed colour.
        config.textColor.let { colorValue ->
            if (!colorValue.isNullOrEmpty() && colorValue.contains("$")) {
                darkModeTextColorKey = config.textColor
            } else {
                darkModeTextColor = parseColor(config.textColor)
            }
        }

        config.color.let { colorValue ->
            if (!colorValue.isNullOrEmpty() && colorValue.contains("$")) {
                normalTextColorKey = config.color
            } else {
                normalTextColor = parseColor(config.color)
            }
        }

        textColorKey =
            if (cIsDark) {
                darkModeTextColorKey
            } else {
                normalTextColorKey
            }
        val initialTextColor =
            if (cIsDark) {
                darkModeTextColor
            } else {
                normalTextColor
            }

        // The active key follows cIsDark; a plain colour is applied immediately, while a key waits
        // for applyDynamicColors.
        if (textColorKey.isNullOrEmpty()) {
            textView.setTextColor(initialTextColor)
        }
    }

    // 主动同步文本尺寸到Yoga：单行按文本测量高度；多行优先使用 element.height
    private fun ensureYogaSizeFromText() {
        try {
            val widthText = textView.text?.toString() ?: return
            if (widthText.isEmpty()) return
            // Width is measured as one unbroken line, so wrapped text gets its full single-line
            // width. Line height is descent minus ascent from the integer font metrics.
            val textWidth = textView.paint.measureText(widthText)
            val paddingH = textView.paddingLeft + textView.paddingRight
            val paddingV = textView.paddingTop + textView.paddingBottom
            val estimatedW = (textWidth + paddingH).coerceAtLeast(1f)

            val fontMetrics = textView.paint.fontMetricsInt
            val lineH = (fontMetrics.descent - fontMetrics.ascent).toFloat()
            val estimatedHByRows = (lineH + paddingV).coerceAtLeast(1f)

            val yogaNode = YogaLayoutManager.getYogaNode(this)
            val logSb = StringBuilder()
            if (yogaNode != null) {
                // 非自适应宽度且有下发宽度时使用 element.width，否则使用测量宽度
                val elementW = elementConfig?.width ?: 0 // dpx
                val elementH = elementConfig?.height ?: 0 // dpx
                // Fixed-width mode uses the configured width. Auto width uses the measured text
                // width, capped at the configured width when one is given.
                val layoutW = if (mAutoFitType != "1" && elementW > 0) DensityUtils.px(context, elementW.toFloat()) else if (elementW > 0) minOf(estimatedW, DensityUtils.px(context, elementW.toFloat())) else estimatedW
                // Example: in auto width, a measured 250px against a configured width of 200px
                // gives 200px; fixed width ignores the measurement.
                yogaNode.setWidth(layoutW)

                // Either signal counts as single line. A single-line view gets one measured line
                // plus vertical padding and returns before logging.
                val isSingleLine = (rowNum <= 1) || (textView.maxLines == 1)
                if (isSingleLine) {
                    yogaNode.setHeight(estimatedHByRows)
                    return
                } else {
                    if (elementH > 0) {
                        // 多行时高度以下发高度为准
                        val fixedH = DensityUtils.px(context, elementH.toFloat())
                        yogaNode.setHeight(fixedH)
                        logSb.append(
                            "多行模式，高度以下发高度为准: fixedH=$fixedH (cfgH=$elementH)",
                        )
                    } else {
                        // 无下发高度，按估算但不小于配置行数
                        val lines = rowNum
                        // Example: 3 rows, a 20px line and 8px vertical padding give max(28, 68) =
                        // 68px.
                        val ensuredH = maxOf(estimatedHByRows, lineH * lines + paddingV)
                        yogaNode.setHeight(ensuredH)
                        logSb.append(
                            "多行模式，无下发高度，按行数估算: rowNum=$lines, lineH=$lineH, paddingH=$paddingV => estimatedH=$ensuredH",
                        )
                    }
                }
            } else {
                logSb.append("Yoga节点不存在，跳过文本尺寸同步")
            }
            logInfo(logSb.toString())
        } catch (e: Exception) {
            logError("同步文本尺寸到Yoga失败", e)
        }
    }

    fun getCurrentText(): String {
        // Returns the displayed text, including the trailing space added for italic text.
        return textView.text.toString()
    }    
}
