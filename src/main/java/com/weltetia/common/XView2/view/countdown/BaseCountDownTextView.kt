/*
 * Abstract AppCompatTextView base for countdown views; disableCountDown makes a subclass show
 * pushed values instead of running a timer.
 */
package com.weltetia.common.XView2.view.countdown

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 倒计时组件
 */
abstract class BaseCountDownTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    var disableCountDown = false
}
