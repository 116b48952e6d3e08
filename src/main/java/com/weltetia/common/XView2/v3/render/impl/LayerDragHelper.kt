/*
 * Forwards a layer container's intercept and touch events, with its content view, to one
 * TouchInterceptor and returns that interceptor's answers unchanged.
 */
package com.weltetia.common.XView2.v3.render.impl

import android.view.MotionEvent
import android.widget.FrameLayout

/** Hands a layer container's touch events to its drag gesture. */
class LayerDragHelper(private val interceptor: TouchInterceptor) {
    fun shouldInterceptTouchEvent(ev: MotionEvent, contentView: FrameLayout): Boolean =
        interceptor.onInterceptTouch(ev, contentView)

    /**
     * This helper never calls onDismiss or onSettle itself; the interceptor decides which of them
     * runs.
     */
    fun handleTouchEvent(ev: MotionEvent, contentView: FrameLayout, onDismiss: () -> Unit, onSettle: () -> Unit): Boolean =
        interceptor.onTouch(ev, contentView, onDismiss, onSettle)
}
