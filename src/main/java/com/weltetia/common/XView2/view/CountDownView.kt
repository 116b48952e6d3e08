/*
 * Keeps one CountDownTextView at a time in a FrameLayout and starts its timer from a
 * BabelCountDownConfig. Each startCountDown call cancels and removes the previous text view,
 * builds a new one, converts the remaining seconds to milliseconds less any time elapsed since
 * improvementTime, and hands the result to the new view. Parse errors are logged and stop the
 * start, leaving the new view shown with no timer.
 */
package com.weltetia.common.XView2.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.weltetia.app.mall.bundle.babeltools.BabelColorUtil
import com.weltetia.common.XView2.entity.BabelCountDownConfig
import com.weltetia.common.XView2.utils.BabelXViewLog
import com.weltetia.common.XView2.view.countdown.CountDownTextView
import app.stats.MtaReporter
import java.util.concurrent.atomic.AtomicBoolean

class CountDownView(context: Context) : FrameLayout(context) {
    var countDownTextView: CountDownTextView? = null

    /**
     * Set when a timer starts and cleared only when the text view is replaced.
     */
    val started = AtomicBoolean(false)

    fun startCountDown(
        countDownConfig: BabelCountDownConfig,
    ) {
        // The old timer is cancelled and dropped before the view is removed, so the discarded view
        // keeps no timer running.
        countDownTextView?.let {
            it.timer?.cancel()
            it.timer = null
            removeView(it)
            started.set(false)
        }
        countDownTextView = CountDownTextView(context, null).apply {
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.RIGHT or Gravity.CLIP_VERTICAL
            setLayerType(View.LAYER_TYPE_NONE, null)
            typeface = Typeface.DEFAULT_BOLD
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, countDownConfig.textSize)
            setTextColor(
                BabelColorUtil.parseColor(countDownConfig.textColor, Color.TRANSPARENT)
            )
        }
        this.addView(countDownTextView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        countDownTextView?.visibility = VISIBLE
        this.setBackgroundColor(Color.TRANSPARENT)
        // Only ever set to true; a fresh text view keeps its own default otherwise.
        if (countDownConfig.disableCountDownValue) countDownTextView?.disableCountDown = true
        countDownConfig.layerTag = countDownConfig.layerTag
        var countDownValue: Long = 0
        try {
            // An empty timeRemain hides the whole view and returns before any timer starts, though
            // the new text view is already added.
            if (TextUtils.isEmpty(countDownConfig.timeRemain)) {
                //gone
                this.visibility = GONE
                return
            } else {
                this.visibility = VISIBLE
            }

            val improvementTime =
                if (TextUtils.isEmpty(countDownConfig.improvementTime)) {
                    0L
                } else {
                    // Read as an elapsedRealtime stamp in ms: with a clock of 50000, a stamp of
                    // 49500 gives 500 and is dropped, while 47000 gives 3000 and is subtracted. A
                    // non-numeric stamp throws and is caught below.
                    val elapsed = SystemClock.elapsedRealtime() - countDownConfig.improvementTime.toLong()
                    // offsets below one second are ignored
                    if (elapsed >= 1000L) elapsed else 0L
                }

            // For timeRemain " 90 " and a 3000 ms offset, trimming gives 90, so 90000 - 3000 =
            // 87000 ms.
            countDownValue =
                countDownConfig.timeRemain.trim { it <= ' ' }.toLong() * 1000 - improvementTime
            if (countDownTextView == null) {
                return
            }
        } catch (throwable: Throwable) {
            // Returning here leaves started false, so a later call can still start a timer.
            BabelXViewLog.e("XView", throwable.message)
            return
        }
        try {
            // The flag is cleared when the text view is replaced, so each text view starts one timer.
            if (!started.get()) {
                started.set(true)
                countDownTextView?.startCountDown(
                    countDownValue,
                    countDownConfig,
                    MtaReporter()
                )
            }
        } catch (throwable: Throwable) {
            BabelXViewLog.e("XView", throwable.message)
        }
    }
}
