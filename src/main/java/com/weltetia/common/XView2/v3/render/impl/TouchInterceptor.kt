package com.weltetia.common.XView2.v3.render.impl

import android.view.MotionEvent
import android.widget.FrameLayout

/** A gesture on a layer's content (such as drag-to-dismiss): asked first at intercept, then at touch. */
interface TouchInterceptor {
    fun onInterceptTouch(ev: MotionEvent, contentView: FrameLayout): Boolean

    fun onTouch(ev: MotionEvent, contentView: FrameLayout, onDismiss: () -> Unit, onSettle: () -> Unit): Boolean
}
