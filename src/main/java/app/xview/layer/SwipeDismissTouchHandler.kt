/*
 * Implements swipe-down-to-dismiss for a layer's content view. onInterceptTouch decides on a
 * downward move whether to claim the gesture from the children. onTouch then drags
 * contentView.translationY and reports a fading scrim colour through listener; on release it
 * animates either off-screen and calls onDismiss, or back to the starting offset and calls
 * onSettle. Both methods repeat the DOWN handling and share the tracking fields, so state is reset
 * whichever one sees the event, and no drag can start unless enabled is true and dragRatio is
 * positive.
 */
package app.xview.layer

import android.app.Activity
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import com.weltetia.common.XView2.v3.render.impl.TouchInterceptor
import kotlin.ranges.coerceIn

/** 向下滑动关闭配置对象。 */
class SwipeDismissTouchHandler(
    context: Activity,
    private val listener: ((Int) -> Unit)?
) : TouchInterceptor {

    var enabled: Boolean = false

    /**
     * Fraction of the content height. It sizes the top band where a drag may begin and, when
     * velocity is not positive, the release distance needed to dismiss.
     */
    var dragRatio: Float = 0f
    /**
     * When positive, this replaces the height-based release distance in raw pixels; values above
     * half the content height are treated as 100.
     */
    var velocity: Float = 0f
    /**
     * ARGB colour reported at zero drag; its alpha fades linearly to 0 as the drag reaches the
     * full content height.
     */
    var scrimColor: Int = 0

    /**
     * A downward move must exceed this many pixels before a drag starts.
     */
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    var scrolledToTop: Boolean = false
    private var dragging = false
    private var trackingTouch = false
    /**
     * Set on DOWN; later moves in the same gesture can only clear it.
     */
    private var canDismiss: Boolean = true

    private var lastY = 0f
    private var lastTouchY = 0f
    private var downY = 0f
    private var startTranslation = 0f
    /**
     * Reused buffer for getLocationOnScreen, so each DOWN needs no new array.
     */
    private val location = IntArray(2)

    /** 拦截阶段判断是否开始下拉手势。 */
    override fun onInterceptTouch(ev: MotionEvent, contentView: FrameLayout): Boolean {
        if (!enabled) return false
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                trackingTouch = isTouchInLayout(ev, contentView)
                // For example, with dragRatio 0.5 a drag is allowed only if the touch landed in
                // the top half. With dragRatio 1.0 or more, canDismiss is set even outside the
                // band, but MOVE still returns early while trackingTouch is false.
                canDismiss = dragRatio >= 1.0f || (trackingTouch && dragRatio > 0f)
                lastTouchY = 0f
                dragging = false
                if (!trackingTouch) {
                    return false
                }
                downY = ev.rawY
                lastY = downY
                lastTouchY = downY
                // This resting offset is the lower bound while dragging and the target when
                // settling.
                startTranslation = contentView.translationY
                // Returning false on DOWN lets the children still receive the gesture.
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!trackingTouch) return false
                val newDelta = ev.rawY - downY
                val offset = ev.rawY - lastTouchY

                // 在阈值前滚动优先
                if (canDismiss && (dragRatio >= 1.0f || scrolledToTop) && (newDelta < 0 || offset < 0)) {
                    canDismiss = false
                }

                // Past the slop, a descendant that can still scroll up keeps the gesture;
                // otherwise returning true claims it and marks the drag as started.
                if (canDismiss && newDelta > touchSlop) {
                    if (canScrollUpInTree(contentView)) {
                        canDismiss = false
                        lastTouchY = ev.rawY
                        return false
                    } else {
                        dragging = true
                        lastY = ev.rawY
                        lastTouchY = ev.rawY
                        return true
                    }
                }
                lastTouchY = ev.rawY
                return false
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                dragging = false
                trackingTouch = false
                return false
            }
            else -> return dragging
        }
    }

    /** 拖动过程移动contentView；释放时再决定是关闭当前图层还是恢复位置。 */
    override fun onTouch(
        ev: MotionEvent,
        contentView: FrameLayout,
        onDismiss: () -> Unit,
        onSettle: () -> Unit
    ): Boolean {
        if (!enabled) return false
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                trackingTouch = isTouchInLayout(ev, contentView)
                canDismiss = dragRatio >= 1.0f || (trackingTouch && dragRatio > 0f)
                lastTouchY = 0f
                if (!trackingTouch) return false
                downY = ev.rawY
                lastY = downY
                lastTouchY = downY
                startTranslation = contentView.translationY
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                // Repeats the intercept checks for gestures that reach here without a drag having
                // been started during interception.
                if (!dragging && trackingTouch) {
                    val x = ev.rawY - downY
                    val shift = ev.rawY - lastTouchY

                    // 在阈值前滚动优先
                    if (canDismiss && (dragRatio >= 1.0f || scrolledToTop) && (x < 0 || shift < 0)) {
                        canDismiss = false
                    }

                    if (canDismiss && x > touchSlop) {
                        if (canScrollUpInTree(contentView)) {
                            canDismiss = false
                        } else {
                            dragging = true
                            lastY = ev.rawY
                            lastTouchY = ev.rawY
                        }
                    }
                    lastTouchY = ev.rawY
                }
                if (dragging) {
                    val d = ev.rawY - lastY
                    // Clamped so the view never moves above its starting offset. For example,
                    // start 0, current 40 and a move of -60 gives 0.
                    contentView.translationY = (contentView.translationY + d).coerceAtLeast(startTranslation)
                    val maxHeight = contentView.height.toFloat()
                    // Progress is the drag distance over the content height, clamped to 0..1. For
                    // example, height 800 dragged 200 gives 0.25, so the scrim alpha drops by a
                    // quarter.
                    val p = if (maxHeight <= 0f) 0f else ((contentView.translationY - startTranslation) / maxHeight).coerceIn(0f, 1f)
                    listener?.invoke(scrimColorFor(p))
                    // Moving lastY forward makes each event add only its own delta.
                    lastY = ev.rawY
                    return true
                }
                return false
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (!dragging) {
                    trackingTouch = false
                    return false
                }
                // Dismissal is judged by raw distance from the down point, not by translation.
                // With height 1000 and dragRatio 0.3: velocity 0 needs 300 px, velocity 120 needs
                // 120 px, and velocity 700 exceeds 500, so it needs only 100 px.
                val target = ev.rawY - downY
                val vel = if (velocity <= 0) 0f else if (velocity > (contentView.height / 2f)) 100f else velocity
                val threshold = if (vel > 0f) vel else contentView.height * dragRatio
                val shouldDismiss = target >= threshold

                // listener receives the final scrim colour immediately, while the 220 ms animation
                // runs and only then calls onDismiss or onSettle.
                if (shouldDismiss) {
                    animateDismiss(contentView, contentView.height.toFloat(), onDismiss)
                    listener?.invoke(scrimColorFor(1f))
                } else {
                    animateDismiss(contentView, startTranslation, onSettle)
                    listener?.invoke(scrimColorFor(0f))
                }
                dragging = false
                trackingTouch = false
                return true
            }
        }
        return false
    }

    /**
     * Keeps scrimColor's RGB and scales its alpha by 1 - progress. For example, 0x80000000 at
     * progress 0.5 gives alpha 64, which is 0x40000000.
     */
    private fun scrimColorFor(progress: Float): Int {
        val p = progress.coerceIn(0f, 1f)
        val alpha = ((1f - p) * Color.alpha(scrimColor)).toInt()
            .coerceIn(0, 0xFF)
        val rgb = scrimColor and 0x00FFFFFF
        return (alpha shl 24) or rgb
    }

    /** 只有触点位于当前顶层图层内容区域，才允许启动该图层的下拉手势。 */
    private fun isTouchInLayout(event: MotionEvent, layout: FrameLayout): Boolean {
        val height = layout.height
        if (height <= 0) {
            return false
        }
        layout.getLocationOnScreen(location)
        val rawY = event.rawY
        // Only the top band counts. A view at screen y 200 with height 1000 and dragRatio 0.3
        // accepts raw y from 200 to 500.
        val checkHeight = height * dragRatio
        return rawY >= location[1] && rawY <= location[1]+checkHeight
    }

    private fun animateDismiss(layout: FrameLayout, toY: Float, action: () -> Unit) =
        layout.animate()
            .translationY(toY)
            .setDuration(220L)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction { action() }
            .start()

    /** 判断view树中是否有可向上滚动的view：只有内容已经滚到头部时才允许开始下拉。 */
    private fun canScrollUpInTree(view: View): Boolean {
        // Checks the view, then each descendant depth-first, and stops at the first one that can
        // scroll up. Any nested list not at its top therefore blocks the dismiss drag.
        if (view.canScrollVertically(-1)) {
            return true
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                if (canScrollUpInTree(child)) {
                    return true
                }
            }
        }
        return false
    }
}
