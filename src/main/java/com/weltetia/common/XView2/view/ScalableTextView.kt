/*
 * A single-line TextView that, when autoScaling is on, shrinks text too wide for its maximum width
 * with one RelativeSizeSpan found by stepping the pixel size down to a minScaleSize floor. Text
 * left unshrunk gets a fixed line-height span instead, its kind chosen by the jdLangZheng flag
 * that setJDLANGZHENGFont sets. setItalicAngle turns an angle into a paint skew, and onMeasure
 * derives the text direction from that skew.
 */
package com.weltetia.common.XView2.view

import android.content.Context
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.weltetia.common.XView2.utils.ExcludeInnerLineSpaceSpan
import com.weltetia.common.XView2.utils.LZFixedLineHeightSpan
import com.weltetia.common.XView2.utils.TextTools
import com.weltetia.jdsdk.utils.FontsUtil
import kotlin.math.ceil

class ScalableTextView : AppCompatTextView {
    /**是否开启自动缩放*/
    var autoScaling:Boolean=false

    /**为文字设置的倾斜值(skewX)*/
    var mSkewX: Float = 0f

    /**最小字号*/
    var minScaleSize:Float = 1f

    /**
     * Read only inside setText, so changing it affects the next text set, not the current one.
     */
    private var jdLangZheng:Boolean=false

    constructor(context: Context) : this(context,null)

    constructor(context: Context,attrs: AttributeSet?) : super(context,attrs) {
        maxLines=1
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // Null or empty text is passed through without spans.
        if(text.isNullOrEmpty()){
            super.setText(text, type)
            return
        }

        val textSize=getTextSize().toInt()
        val ssb = SpannableStringBuilder(text)

        run decode@{
            if (autoScaling) {
                val maxContentWidth = maxWidth - paddingLeft - paddingRight
                if (maxContentWidth > 0 && !TextUtils.isEmpty(text)) {
                    val scaleFactor = try {
                        // 估算最佳系数
                        val content = text.toString()
                        if (!TextUtils.isEmpty(content) && textSize > 0 && maxContentWidth > 0) {
                            val measurePaint = Paint(getPaint())
                            val currentTextWidth = TextTools.measureWidth(measurePaint, content, textSize.toFloat()).toFloat()
                            if (currentTextWidth <= maxContentWidth) {
                                1.0f
                            } else {
                                var candidate = ceil(textSize * maxContentWidth / currentTextWidth) + 1f
                                // minScaleSize is a pixel floor used only above 1; if the first
                                // guess is at or below it, floor / textSize is returned, which is
                                // 1 or more when the floor reaches textSize, so no shrink span
                                // follows.
                                val min = if(minScaleSize>1) minScaleSize else 1f
                                if (min >= candidate){
                                    min / textSize
                                }else{
                                    // 逐步减小字号，直到文字宽度不超过可用宽度或达到最小字号
                                    while (candidate > 1f && candidate > min &&
                                        TextTools.measureWidth(measurePaint, content, candidate) > maxContentWidth) {
                                        candidate -= 1f
                                    }
                                    (candidate + 0.5f) / textSize
                                }
                            }
                        } else {
                            1.0f
                        }
                    } catch (e: Throwable) {
                        1.0f
                    }

                    if (scaleFactor > 0f && scaleFactor < 1f) {
                        // A real shrink returns early, so shrunk text gets no line-height span.
                        ssb.setSpan(RelativeSizeSpan(scaleFactor), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        return@decode
                    }
                }
            }

            //未进行缩放时使用固定行高调节文字大小位置
            ssb.setSpan(if (jdLangZheng) LZFixedLineHeightSpan((textSize * 1.2f).toInt(), textSize) else ExcludeInnerLineSpaceSpan((textSize * 1.2f).toInt(), this), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        super.setText(ssb, type)
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        //根据倾斜方向设置文字方向
        textDirection = if (mSkewX > 0f) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
    }

    fun setItalicAngle(angle:Float) {
        setJDLANGZHENGFont()
        //倾斜角度换算成TextView的skewX
        try {
            // Skew is the negative tangent of the angle, so 10 degrees gives about -0.176 and
            // keeps LTR; requestLayout reruns onMeasure so the direction follows the new skew.
            mSkewX = -Math.tan(Math.toRadians(angle.toDouble())).toFloat()
            paint.textSkewX = mSkewX
            requestLayout()
        }catch (e:Exception){
            mSkewX=0f
        }
    }

    fun setJDFont(){
        FontsUtil.changeTextLangZhengFont(this, 65586)
    }

    fun setJDLANGZHENGFont(){
        jdLangZheng=true
        FontsUtil.changeTextLangZhengFont(this, 131138)
    }

    fun setJDLangZheng(jdLangZheng: Boolean) {
        this.jdLangZheng = jdLangZheng
    }
}
