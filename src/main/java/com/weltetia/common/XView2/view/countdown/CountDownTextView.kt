/*
 * Shows a countdown as styled digit spans, either ticking from a timer or, when disableCountDown
 * is set, as one fixed value per startCountDown call. startCountDown stores the config, derives
 * hideHour and builds the digit styles, then either renders once or starts a CountDownTask with
 * this view as its ticker. Each onTick runs getTimeFormat, which picks a style and pattern by
 * layerTag and hideHour, then sets the text and resizes the view through adjustWidth. Detaching
 * cancels a running timer; reattaching restarts it from the deadline kept in countDownEnd, so time
 * spent detached still counts down.
 */
package com.weltetia.common.XView2.view.countdown

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.text.Layout
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.weltetia.app.mall.bundle.babeltools.BabelColorUtil
import com.weltetia.common.XView2.entity.BabelCountDownConfig
import com.weltetia.common.XView2.utils.BabelXViewLog
import com.weltetia.common.XView2.view.countdown.timer.CountDownTicker
import com.weltetia.sdk.utils.DPIUtil
import timer.CountDownTask
import ui.style.CountDownDigitStyle
import ui.style.CountDownDigitStyle.Mode.STYLE_BLOCK
import ui.style.CountDownDigitStyle.Mode.STYLE_FULL
import java.util.Locale

class CountDownTextView constructor(
    context: Context,
    attrs: AttributeSet?
) : BaseCountDownTextView(context, attrs), CountDownTicker {
    var timer: CountDownTask? = null
    /**
     * Deadline in SystemClock.elapsedRealtime() milliseconds, set only when a timer starts and
     * read on reattach.
     */
    private var countDownEnd = 0L
    /**
     * True only between a detach that cancelled a live timer and the next attach or
     * startCountDown.
     */
    private var pausedByDetach = false
    private var listener: CountdownListener? = null
    private var config: BabelCountDownConfig? = null
    /**
     * Drops the hour field; true only when disableHour is 1 and under 3,600,000 ms remain, e.g.
     * 3,599,000 ms shows 59:59.
     */
    private var hideHour = false
    /**
     * In fixed mode, hideHour is decided on the first startCountDown only, so later pushed values
     * keep one layout.
     */
    private var configApplied = false

    //层tag
    private var layerTag: String? = null

    //Xview1 匹配样式
    private var blockStyle: CountDownDigitStyle? = null
    private var shortBlockStyle: CountDownDigitStyle? = null

    //Xview2 匹配样式
    private var fullStyle: CountDownDigitStyle? = null
    private var compactBlockStyle: CountDownDigitStyle? = null



    /**
     * layoutParams must already be non-null, since the first render resizes the view. A null
     * config makes getTimeFormat return null, so nothing is drawn.
     */
    fun startCountDown(
        timeRemaining: Long,
        config: BabelCountDownConfig?,
        listener: CountdownListener?
    ) {
        this.config = config
        if (disableCountDown) {
            if (!configApplied) {
                hideHour = config?.disableHour == 1 && timeRemaining < 60 * 60 * 1000
                configApplied = true
            }
        } else {
            // Ticking mode recomputes hideHour on every start, so a restart above one hour shows
            // hours again.
            hideHour = config?.disableHour == 1 && timeRemaining < 60 * 60 * 1000
        }
     
        layerTag = config?.layerTag

        // Styles are rebuilt on each call so a new numberBgColor takes effect, with transparent as
        // the parse default.
        if (config != null) {
            val bgColor = BabelColorUtil.parseColor(config.numberBgColor, Color.TRANSPARENT)
            val textPaint: TextPaint = paint
            blockStyle = CountDownDigitStyle(
                bgColor,
                DPIUtil.dip2px(context, 4f),
                DPIUtil.dip2px(context, 4f),
                DPIUtil.dip2px(context, 2f),
                DPIUtil.dip2px(context, 2f),
                DPIUtil.dip2px(context, 3.73f).toFloat(),
                DPIUtil.dip2px(context, 7f).toFloat(),
                textPaint,
                STYLE_BLOCK
            )
            // Same measurements as blockStyle; chosen by the XView1 layout when hideHour is true.
            shortBlockStyle = CountDownDigitStyle(
                bgColor,
                DPIUtil.dip2px(context, 4f),
                DPIUtil.dip2px(context, 4f),
                DPIUtil.dip2px(context, 2f),
                DPIUtil.dip2px(context, 2f),
                DPIUtil.dip2px(context, 3.73f).toFloat(),
                DPIUtil.dip2px(context, 7f).toFloat(),
                textPaint,
                STYLE_BLOCK
            )
            compactBlockStyle = CountDownDigitStyle(
                bgColor,
                DPIUtil.dip2px(context, 2f),
                DPIUtil.dip2px(context, 2f),
                DPIUtil.dip2px(context, 1f),
                DPIUtil.dip2px(context, 1f),
                DPIUtil.dip2px(context, 2f).toFloat(),
                DPIUtil.dip2px(context, 3f).toFloat(),
                textPaint,
                STYLE_BLOCK
            )
            // FULL-mode style, taking one size argument fewer, for the XView2 layout when hours
            // are shown.
            fullStyle = CountDownDigitStyle(
                bgColor,
                DPIUtil.dip2px(context, 1.5f),
                DPIUtil.dip2px(context, 1.5f),
                DPIUtil.dip2px(context, 1f),
                DPIUtil.dip2px(context, 1f),
                DPIUtil.dip2px(context, 2f).toFloat(),
                textPaint,
                STYLE_FULL
            )
        }
       
        // Sizes the view before the first tick; skipped when getTimeFormat returns null.
        val timeText = getTimeFormat(timeRemaining)
        if (timeText != null) {
            adjustWidth(timeText)
        }
        this.listener = listener
        pausedByDetach = false
        // Cancels any earlier countdown so two tasks never tick into the same view.
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        // Fixed mode renders once and starts no timer, so countDownEnd is untouched and
        // detach/attach resumes nothing.
        if (disableCountDown) {
            BabelXViewLog.d("XView", "CountDownTextViewNew-XView更新时间: $timeRemaining")
            onTick(timeRemaining)
            return
        }
        // Ticks every 100 ms when tenths are shown, otherwise once per second.
        val interval = if (config?.showMS == 1) 100L else 1000L
        // elapsedRealtime keeps counting during sleep, so reattach can compute the true time left.
        countDownEnd = SystemClock.elapsedRealtime() + timeRemaining
        timer = CountDownTask(interval)
        timer!!.start(timeRemaining, this)
    }

    /**
     * Sets layoutParams.width to the rendered text width plus 8 px.
     */
    private fun adjustWidth(timeText: SpannableString) {
        val params = layoutParams
        val paint: TextPaint = paint
        // An unbounded width keeps the text on one line unless it has line breaks, so the widest
        // line is its natural width.
        val staticLayout = StaticLayout(
            timeText,
            paint,
            Int.MAX_VALUE,
            Layout.Alignment.ALIGN_NORMAL,
            1.0f,
            0.0f,
            false
        )
        var maxWidth = 0
        for (i in 0 until staticLayout.lineCount) {
            val lineWidth = staticLayout.getLineWidth(i).toInt()
            if (lineWidth > maxWidth) {
                maxWidth = lineWidth
            }
        }
        // Falls back to measuring the plain string when the layout reports no width.
        if (maxWidth <= 0) {
            maxWidth = paint.measureText(timeText.toString()).toInt()
        }
        maxWidth += 8
        // Reassigns layoutParams only when the width changes, avoiding a relayout on ticks where
        // digit width stays the same.
        if (params.width != maxWidth) {
            params.width = maxWidth
            layoutParams = params
        }
    }

    /**
     * Returns null when config is missing, its layerTag is empty, or the tag matches neither layer
     * constant. Example: 3,725,400 ms gives second 3725, ms 4, s 5, min 2, hour 1, so XView1 with
     * tenths shows 01:02:05.4.
     */
    private fun getTimeFormat(millisecond: Long): SpannableString? {
        if (config == null || TextUtils.isEmpty(config!!.layerTag)) {
            return null
        }
       
        var timeText: SpannableString? = null
        val numberBgColor = config!!.numberBgColor
        val second = millisecond / 1000
        // Tenths of a second: 1,999 ms gives 999 / 100 = 9.
        val ms = millisecond % 1000 / 100
        val s = (second % 60).toInt()
        val min = (second / 60 % 60).toInt()
        // Hours are not wrapped, so 100 hours prints as 100 under %02d.
        val hour = (second / 3600).toInt()
        val isMs = config!!.showMS == 1
        if (layerTag == LAYER_XVIEW_1) {
            var styleBg: CountDownDigitStyle? = null
            if (hideHour) {
                styleBg = shortBlockStyle
            } else {
                styleBg = blockStyle
            }
            // Fallback built with blockStyle's measurements when no style is cached.
            if (styleBg == null) {
                val bgColor = BabelColorUtil.parseColor(numberBgColor, Color.TRANSPARENT)
                styleBg = CountDownDigitStyle(
                    bgColor,
                    DPIUtil.dip2px(context, 4f),
                    DPIUtil.dip2px(context, 4f),
                    DPIUtil.dip2px(context, 2f),
                    DPIUtil.dip2px(context, 2f),
                    DPIUtil.dip2px(context, 3.73f).toFloat(),
                    DPIUtil.dip2px(context, 7f).toFloat(),
                    paint,
                    STYLE_BLOCK
                )
            }
            timeText = if (hideHour) {
                if (isMs) {
                    styleBg.format(
                        String.format(
                            Locale.CHINA,
                            "%1$02d:%2$02d.%3$01d",
                            min,
                            s,
                            ms
                        )
                    )
                } else {
                    styleBg.format(String.format(Locale.CHINA, "%1$02d:%2$02d", min, s))
                }
            } else {
                if (isMs) {
                    styleBg.format(
                        String.format(
                            Locale.CHINA,
                            "%1$02d:%2$02d:%3$02d.%4$01d",
                            hour,
                            min,
                            s,
                            ms
                        )
                    )
                } else {
                    styleBg.format(
                        String.format(
                            Locale.CHINA,
                            "%1$02d:%2$02d:%3$02d",
                            hour,
                            min,
                            s
                        )
                    )
                }
            }

        } else if (layerTag == LAYER_XVIEW_2) {
            // XView2 never shows tenths, even when showMS is 1.
            if (hideHour) {
                var styleBg = compactBlockStyle
                if (styleBg == null) {
                    val bgColor = BabelColorUtil.parseColor(numberBgColor, Color.TRANSPARENT)
                    styleBg = CountDownDigitStyle(
                        bgColor,
                        DPIUtil.dip2px(context, 2f),
                        DPIUtil.dip2px(context, 2f),
                        DPIUtil.dip2px(context, 1f),
                        DPIUtil.dip2px(context, 1f),
                        DPIUtil.dip2px(context, 2f).toFloat(),
                        DPIUtil.dip2px(context, 3f).toFloat(),
                        paint,
                        STYLE_BLOCK
                    )
                }
                timeText =
                    styleBg.format(String.format(Locale.CHINA, "%1$02d:%2$02d", min, s))
            } else {
                var styleBg = fullStyle
                if (styleBg == null) {
                    val bgColor = BabelColorUtil.parseColor(numberBgColor, Color.TRANSPARENT)
                    styleBg = CountDownDigitStyle(
                        bgColor,
                        DPIUtil.dip2px(context, 1.5f),
                        DPIUtil.dip2px(context, 1.5f),
                        DPIUtil.dip2px(context, 1f),
                        DPIUtil.dip2px(context, 1f),
                        DPIUtil.dip2px(context, 2f).toFloat(),
                        paint,
                        STYLE_FULL
                    )
                }
                timeText = styleBg.format(
                    String.format(
                        Locale.CHINA,
                        "%1$02d:%2$02d:%3$02d",
                        hour,
                        min,
                        s
                    )
                )
            }
        } else {
            return null
        }

        BabelXViewLog.d("XView", "getTimeFormat: " + timeText)
        // Centre gravity is applied on each successful format, keeping text centred as adjustWidth
        // changes the width.
        gravity = Gravity.CENTER
        return timeText
    }

    /**
     * A null format leaves the previous text and width untouched.
     */
    public override fun onTick(millisecond: Long) {
        val timeText = getTimeFormat(millisecond)
        if (timeText != null) {
            setText(timeText, TextView.BufferType.SPANNABLE)
            adjustWidth(timeText)
        }
    }

    /**
     * Only writes a log line, and only when a listener was supplied.
     */
    override fun onFinish() {
        if (listener != null) {
            BabelXViewLog.d("XView", "defaultSetCountDown ---onCountDownFinish")
        }
    }

    /**
     * pausedByDetach is set only when a timer existed, so fixed-mode views are not resumed.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (timer != null) {
            timer!!.cancel()
            timer = null
            pausedByDetach = true
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (pausedByDetach) {
            pausedByDetach = false
            // A 10,000 ms countdown detached for 4,000 ms resumes with about 6,000 ms.
            val remaining = countDownEnd - SystemClock.elapsedRealtime()
            if (remaining > 0) {
                timer = CountDownTask(if (config?.showMS == 1) 100L else 1000L)
                timer!!.start(remaining, this)
            } else {
                // Deadline passed while detached: shows zero and runs onFinish directly instead of
                // starting a timer.
                onTick(0)
                onFinish()
            }
        }
    }

    /**
     * Compared with layerTag in getTimeFormat to pick the XView1 or XView2 layout.
     */
    companion object {
        const val LAYER_XVIEW_1: String = "XSHB1"
        const val LAYER_XVIEW_2: String = "XSHB2"
    }
}
