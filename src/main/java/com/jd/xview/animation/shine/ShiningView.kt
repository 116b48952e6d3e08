package com.jd.xview.animation.shine

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import kotlin.math.hypot

// draws an animated shining belt across a target rect area
class ShiningView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    // target rect area for shining effect
    private var targetRect: RectF? = null
    private var cornerRadius = 0f // target corner radius
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    /**
     * A negative offset means nothing is drawn, which is also true early in each run because
     * startX is -shineWidth.
     */
    private var offset = -1f
    private var animator: ValueAnimator? = null

    // shining configuration parameter
    var shineWidth = 50f // shining belt width
    var shineColor = Color.WHITE // shining color

    // shining alpha configuration
    var edgeAlpha = 0.2f  // edge transparency
    var centerAlpha = 0.8f  // center transparency
    var halfAlpha = 0.5f    // half transparency

    // gradient direction configuration
    var verticalGradient = false // gradient direction (true: vertical, false: horizontal)
    var angle: Float = -45f // shining angle
    var duration: Long = 1000 // shining duration
    private val clipPath = Path() // clipping path

    /**
     * Alpha 0.2 gives 51, 0.8 gives 204 and 0.5 gives 127; values outside 0..1 are clamped.
     */
    private fun adjustAlpha(color: Int, alpha: Float): Int {
        return Color.argb(
            (255 * alpha).toInt().coerceIn(0, 255),
            Color.red(color),
            Color.green(color),
            Color.blue(color)
        )
    }


    fun setTargetRect(rect: Rect, radius: Float = 0f) {
        // Copies the Rect, so later changes to the caller's Rect have no effect here.
        targetRect = RectF(rect)
        cornerRadius = radius
        updateClipPath() // update clipping path
        invalidate()
    }

    fun setTargetRect(rect: RectF, radius: Float = 0f) {
        // Keeps the caller's RectF, but the clip path changes only when setTargetRect is called
        // again.
        targetRect = rect
        cornerRadius = radius
        updateClipPath() // update clipping path
        invalidate()
    }

    /**
     * With no target the path is empty and onDraw skips clipping; a radius of zero or less gives a
     * plain rectangle.
     */
    private fun updateClipPath() {
        clipPath.reset()
        targetRect?.let { rect ->
            if (cornerRadius > 0) {
                clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
            } else {
                clipPath.addRect(rect, Path.Direction.CW)
            }
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (offset < 0) return
        // draw shining belt within rounded rectangle
        targetRect?.let { rect ->
            val width = rect.width()
            val height = rect.height()
            // add extra width according to the rect width and height
            val extraWidth = hypot(width, height) * 2
            
            // create gradient with a three-staged shine effect
            val edgeColor = adjustAlpha(shineColor, edgeAlpha)    // edge transparent
            val centerColor = adjustAlpha(shineColor, centerAlpha) // center transparent
            val halfColor = adjustAlpha(shineColor, halfAlpha)    // half transparent

            // Coordinates are in the belt's translated and rotated space across 0..shineWidth, and
            // CLAMP extends edgeColor beyond that range.
            val shader = if (verticalGradient) {
                LinearGradient(
                    0f, 0f,
                    0f, shineWidth,
                    intArrayOf(
                        edgeColor,      // 0%
                        halfColor,      // 25%
                        centerColor,    // 50%
                        halfColor,      // 75%
                        edgeColor       // 100%
                    ),
                    floatArrayOf(0f, 0.25f, 0.5f, 0.75f, 1f),
                    Shader.TileMode.CLAMP
                )

            } else {
                LinearGradient(
                    0f, 0f,
                    shineWidth, 0f,
                    intArrayOf(
                        edgeColor,      // 0%
                        halfColor,      // 25%
                        centerColor,    // 50%
                        halfColor,      // 75%
                        edgeColor       // 100%
                    ),
                    floatArrayOf(0f, 0.25f, 0.5f, 0.75f, 1f),
                    Shader.TileMode.CLAMP
                )

            }
            paint.shader = shader

            // Save and restore keep the clip, translate and rotate out of later drawing.
            canvas.save()
            // clip the rounded rectangle
            if (!clipPath.isEmpty) {
                canvas.clipPath(clipPath)
            }

            // move to the top-left corner of the rounded rectangle
            canvas.translate(rect.left + offset, rect.top)
            
            // rotate the shining belt
            canvas.rotate(angle, 0f, height.toFloat())

            // draw rotated shining belt, need white space on both sides
            canvas.drawRect(
                0f,
                height - extraWidth,
                shineWidth,
                height + extraWidth,
                paint
            )
            canvas.restore()
        }
    }

    fun startShine(shineListener: OnShineListener? = null) {
        // Does nothing, and calls no listener, until a target rect is set.
        val rect = targetRect ?: return
        // calculate the range of overall animation
        animator?.cancel()
        val width = rect.width()
        val height = rect.height()

        // A 300x100 rect with shineWidth 50 moves offset from -50 to 450.
        val totalWidth = width + height // increment height according to the shape of element

        // ensure the shining effect completely enters and leaves the element area
        val startX = -shineWidth   // ensure previous shining effect is outside the area
        val endX = totalWidth + shineWidth  // ensure next shining effect is outside the area

        
        animator = ValueAnimator.ofFloat(startX, endX).apply {
            duration = this@ShiningView.duration
            // The belt starts slowly and speeds up toward the end.
            interpolator = AccelerateInterpolator(1.8f)
            addUpdateListener {
                offset = it.animatedValue as Float
                invalidate()
            }
            addListener(ShineListenerAdapter(shineListener))
            start()
        }
        
    }

    /**
     * Cancel and end both map to onShineEnd, so every start is followed by at least one end.
     */
    class ShineListenerAdapter(private val shineListener: OnShineListener?): Animator.AnimatorListener{
        override fun onAnimationStart(animation: Animator) {
            shineListener?.onShineStart()
        }
        override fun onAnimationEnd(animation: Animator) {
                shineListener?.onShineEnd()
        }
        override fun onAnimationCancel(animation: Animator) {
                shineListener?.onShineEnd()
        }
        override fun onAnimationRepeat(animation: Animator) {}
    }

    interface OnShineListener {
        fun onShineStart()
        fun onShineEnd()
    }
}
