/*
 * Shrinks a view's width and slides its margins linearly as a scroll offset grows from zero to the
 * width difference. onScrolled passes each offset to move, which clamps it and rewrites the
 * MarginLayoutParams. widthChanged replays the last offset against the new widths.
 */
package app.scroll

import android.view.View
import android.view.ViewGroup

class ViewScrollMover(scrollInfo: ScrollInfo, private val callOut: ((Int, Float) -> Unit)? = null) {

    private val moveView = scrollInfo.moveView
    private var widthPair = scrollInfo.widthPair

    private val leftMarginPair = scrollInfo.leftMarginPair
    private val topMarginPair = scrollInfo.topMarginPair

    private var originWidth = widthPair.first
    private var targetWidth = widthPair.second
    private var maxDistance = originWidth - targetWidth

    private var lastScrollY = 0

    /**
     * Set once an offset past maxDistance has been applied in clamped form, so later over-range
     * offsets return early and skip a repeated layout pass.
     */
    private var overStep = false

    private fun move(scrollY: Int) {
        lastScrollY = scrollY

        val finalScrollY = if (scrollY > maxDistance) {
            if (overStep) return
            overStep = true
            maxDistance
        } else {
            overStep = false
            scrollY
        }

        val startX = leftMarginPair.first
        val targetX = leftMarginPair.second
        val startY = topMarginPair.first
        val targetY = topMarginPair.second
        (moveView.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
            width = originWidth - finalScrollY
            val distance = maxDistance * 1.0f
            // Zero distance means equal widths; the width is still written, but margins, callback
            // and layout request are skipped.
            if (distance == 0.0f) return@run
            callOut?.invoke(finalScrollY, distance)

            // Linear interpolation: with widths 300→100 (distance 200) and left margins 0→40, an
            // offset of 100 gives width 200 and leftMargin 20.
            leftMargin = ((targetX - startX) / distance * finalScrollY + startX).toInt()

            topMargin = (startY - (startY - targetY) / distance * finalScrollY).toInt()

            moveView.requestLayout()
        }
    }

    fun getHeadScrollMaxDistance(): Int {
        return maxDistance
    }

    fun onScrolled(scrollY: Int) {
        move(scrollY)
    }

    fun widthChanged(newWidthPair: Pair<Int, Int>) {
        widthPair = newWidthPair
        originWidth = widthPair.first
        targetWidth = widthPair.second
        maxDistance = originWidth - targetWidth

        val scrollY = lastScrollY
        // The offset maxDistance-1 takes the in-range branch and clears overStep, so replaying an
        // over-range offset applies the new clamp instead of returning early.
        if (scrollY >= maxDistance) {
            onScrolled(maxDistance - 1)
        }
        onScrolled(scrollY)
    }

    data class ScrollInfo(
        val moveView: View,
        val widthPair: Pair<Int, Int>,
        val leftMarginPair: Pair<Int, Int>,
        val topMarginPair: Pair<Int, Int>
    )
}
