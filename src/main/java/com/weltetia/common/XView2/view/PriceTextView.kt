/*
 * Renders a price as single-line text in which the currency symbol, the digits up to and including
 * the dot, and the decimals can each get their own relative size. setPriceViewText formats the
 * price, asks computeFitScale for a shrink factor when auto-scaling is on, folds that factor into
 * the symbol and decimal ratios, then sets RelativeSizeSpans and caches piece widths.
 * computeFitScale measures through measureTotalWidth on copies of the view's paint.
 */
package com.weltetia.common.XView2.view

import android.content.Context
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import androidx.appcompat.widget.AppCompatTextView
import com.weltetia.app.mall.bundle.babeltools.BabelColorUtil
import com.weltetia.app.mall.bundle.babeltools.depend.BabelDPIUtil
import com.weltetia.common.XView2.entity.BabelPriceViewConfig
import com.weltetia.common.XView2.utils.TextTools
import com.weltetia.jdsdk.utils.FontsUtil
import kotlin.math.ceil

class PriceTextView(context: Context,private val config: BabelPriceViewConfig) : AppCompatTextView(context) {

    companion object {
        /**
         * Sums the piece widths, each at its own size; with textSize 40, symbolRatio 0.5 and
         * decimalRatio 0.6 the symbol, digits and decimals are measured at 20, 40 and 24, the
         * decimals only when non-empty.
         */
        fun measureTotalWidth(
            paint: Paint,
            symbolText: String,
            integerText: String,
            decimalText: String?,
            textSize: Float,
            symbolRatio: Float,
            decimalRatio: Float
        ): Float {
            val symbolWidth = TextTools.measureWidth(paint, symbolText, textSize*symbolRatio)
            val intWidth = TextTools.measureWidth(paint, integerText, textSize)
            var total = symbolWidth + intWidth
            if (!TextUtils.isEmpty(decimalText)) {
                val decimalWidth = decimalText?.let { TextTools.measureWidth(paint, it, textSize*decimalRatio) }
                total += decimalWidth?:0
            }
            return total.toFloat()
        }
    }

    /**
     * The text colour is parsed from the config, with 0 as the fallback.
     */
    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
        setIncludeFontPadding(false)
        setTextColor(BabelColorUtil.parseColor(config.textColor,0))
    }

    /**
     * Measured widths keyed by the text piece, written by setPriceViewText.
     */
    private val widthCache: HashMap<String, Float> = HashMap(5)

    /**
     * Returns the factor to multiply textSize by so the split price fits maxWidth; 1 means no
     * shrink and is also returned for empty text, non-positive sizes, text that already fits, or
     * any exception.
     */
    fun computeFitScale(text: String, maxWidth: Int, textSize: Int,hasSymbol:Boolean): Float {
        val config = config

        if (TextUtils.isEmpty(text) || textSize <= 0 || maxWidth <= 0) return 1f

        try {
            // 处理文本分割逻辑
            val dotIndex = text.indexOf(".")
            val textLen = text.length
            val symbolRatio = config.zoomSymbolRatio
            val decimalRatio = config.zoomTailRatio

            val symbolPart = when {
                !hasSymbol -> ""
                else -> text.substring(0, if (hasSymbol) 1 else 0)
            }
            // The integer part keeps the dot, and the decimals are split off only when they are
            // really shrunk and a dot lies past index 0; "12.50" without a symbol gives "12." and
            // "50".
            val (integerPart, decimalPart) = when {
                decimalRatio >= 1f || dotIndex <= 0 || (dotIndex + 1) > textLen -> {
                    text.substring(if (hasSymbol) 1 else 0) to null
                }
                else -> text.substring(if (hasSymbol) 1 else 0, dotIndex + 1) to text.substring(dotIndex + 1)
            }

            // 估算最佳系数
            val currentWidth = Paint(paint).let { checkPaint ->
                measureTotalWidth(checkPaint, symbolPart, integerPart, decimalPart, textSize.toFloat(), symbolRatio, decimalRatio)
            }

            if (currentWidth <= maxWidth) return 1f

            // textSize 40, maxWidth 200 and width 250 give ceil(32) + 1 = 33; the loop lowers this
            // one pixel at a time until the text fits or it reaches 1, so a fit at 32 returns 32.5
            // / 40 = 0.8125.
            val candidate = ceil(textSize * maxWidth / currentWidth) + 1f
            var finalScale = candidate

            if (candidate > 1f) {
                Paint(paint).let { checkPaint ->
                    while (finalScale > 1f &&
                        measureTotalWidth(checkPaint, symbolPart, integerPart, decimalPart,
                            finalScale.toFloat(), symbolRatio, decimalRatio
                        ) > maxWidth) {
                        finalScale -= 1f
                    }
                }
            }

            return (finalScale + 0.5f) / textSize.toFloat()
        } catch (e: Throwable) {
            return 1f
        }
    }

    fun setJDFont(originMetrics:Boolean) {
        getPaint().isFakeBoldText=false
        // Fake bold is cleared first; originMetrics only picks which code is passed to FontsUtil.
        FontsUtil.changeTextLangZhengFont(this,  if(originMetrics){
            65554
        }else{
            65586
        })
    }

    // 格式化设置价格文本，支持绘制元符号、整数、小数部分
    fun setPriceViewText(priceFull: String) {
        val config = config

        var price: String = priceFull

        // showSymbol doubles as the symbol's length: the code treats the first character of the
        // formatted price as the symbol, so spans and substrings start the number at this index.
        val showSymbol = if (config.showSymbol) 1 else 0
        if (showSymbol != 0) {
            price = TextTools.getYangJiaoPrice(context, price)
        }
        val stringBuilder = StringBuilder(price)
        val dotIndex = stringBuilder.indexOf(".")
        val textLen = stringBuilder.length

        val ssb = SpannableStringBuilder(stringBuilder)

        var symbolSize = 0
        var intSize = 0
        var decSize = 0

        var scaleFactor = 1f

        var scaleSymbolSize = 1f
        var scaleDecimalSize = 1f

        try {
            scaleSymbolSize = config.zoomSymbolRatio
            scaleDecimalSize = config.zoomTailRatio

            symbolSize = BabelDPIUtil.dip2px(context, config.textSymbolSize)
            intSize = BabelDPIUtil.dip2px(context, config.textNumSize)
            decSize = BabelDPIUtil.dip2px(context, config.textTailSize)

            val scaleEnabled = config.autoScaling
            if (scaleEnabled) {
                // 计算缩放系数
                val availableWidth = maxWidth - paddingLeft - paddingRight
                // The fit is checked at the view's current textSize against its maximum width
                // minus horizontal padding.
                scaleFactor = computeFitScale(price, availableWidth, textSize.toInt(), showSymbol != 0)

                // A factor in (0,1) also shrinks the symbol and decimal ratios, keeping their
                // proportion to the digits.
                if (scaleFactor > 0f && scaleFactor < 1f) {
                    scaleSymbolSize *= scaleFactor
                    scaleDecimalSize *= scaleFactor
                } else {
                    scaleFactor = 1f
                }
            } else {
                scaleFactor = 1f
            }
        }catch (e:Throwable){
            // Returning here skips setText, so the previous text stays shown.
            return
        }

        try {
            run decodeSpan@{
                val symbolRatio = scaleSymbolSize
                val decimalRatio = scaleDecimalSize

                // When neither ratio is below 1, no span is set and only the whole string's width
                // is cached.
                if (symbolRatio < 1f || decimalRatio < 1f) {
                    // 元符号缩放
                    if (showSymbol > 0) {
                        ssb.setSpan(RelativeSizeSpan(symbolRatio), 0, showSymbol, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val yjKey = TextTools.getYangJiao(context)
                        widthCache[yjKey] = TextTools.getTextWidth(this, yjKey, symbolSize * symbolRatio)
                    }

                    if (dotIndex > 0 && (dotIndex + 1) <= ssb.length) {
                        // 前小数点整数部分缩放
                        if (scaleFactor != decimalRatio) {
                            if (scaleFactor != 1.0f) {
                                // With a one-character symbol and the dot at index 3 of six
                                // characters, this span covers 1..4 and the decimal span 4..6.
                                ssb.setSpan(RelativeSizeSpan(scaleFactor), showSymbol, dotIndex + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                            ssb.setSpan(RelativeSizeSpan(decimalRatio), dotIndex + 1, textLen,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            // 缓存小数点前部分
                            val intKey = stringBuilder.substring(showSymbol, dotIndex + 1)
                            widthCache[intKey] = TextTools.getTextWidth(this, intKey, intSize * scaleFactor)

                            // 缓存小数点后部分
                            val decimalKey = stringBuilder.substring(dotIndex + 1)
                            if(!TextUtils.isEmpty(decimalKey)){
                                widthCache[decimalKey] = TextTools.getTextWidth(this, decimalKey, decSize * decimalRatio)
                            }
                            return@decodeSpan
                        }
                    }

                    if (scaleFactor != 1.0f) {
                        ssb.setSpan(RelativeSizeSpan(scaleFactor), showSymbol, textLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    val intOnlyKey = stringBuilder.substring(showSymbol)
                    widthCache[intOnlyKey] = TextTools.getTextWidth(this, intOnlyKey, intSize * scaleFactor)
                } else {
                    val wholeKey = stringBuilder.toString()
                    widthCache[wholeKey] = TextTools.getTextWidth(this, stringBuilder.toString(), textSize)
                }
            }

            setText(ssb)
        } catch (e: Throwable) {
            return
        }
    }
}
