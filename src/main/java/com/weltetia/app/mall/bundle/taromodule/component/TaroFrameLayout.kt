/*
 * Holds one child view of type T. Each requestLayout also posts a pass that measures the layout
 * exactly at its current size and lays it out in place. The pass then walks down the descendants,
 * measuring each one again and laying it out at its existing left and top. Subclasses can stop the
 * walk for a given group by overriding shouldRecursiveMeasureAndLayout.
 */
package com.weltetia.app.mall.bundle.taromodule.component

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

open class TaroFrameLayout<T : View>(mContext: Context) : FrameLayout(mContext) {
    var mView: T? = null

    val view: T?
        get() = mView

    /**
     * 对View修改过大小后 需要重新测量和布局
     */
    private val measureAndLayout=Runnable {
        val layout = this@TaroFrameLayout
        // With a zero width or height nothing is measured, so a layout that has not been sized yet
        // skips the whole pass.
        if (layout.width > 0 &&
            layout.height > 0) {
            layout.measure(
                MeasureSpec.makeMeasureSpec(layout.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(layout.height, MeasureSpec.EXACTLY)
            )
            layout.layout(layout.left, layout.top, layout.right, layout.bottom)
            layout.recursiveMeasureAndLayout(layout)
        }
    }

    override fun requestLayout() {
        super.requestLayout()
        // A pass is posted on every call, so many calls in a row queue many passes, and each runs
        // on a later turn of the message loop.
        post(measureAndLayout)
    }

    private fun recursiveMeasureAndLayout(viewGroup: ViewGroup, depth: Int = 0) {
        if (!shouldRecursiveMeasureAndLayout(viewGroup)) {
            return
        }
        // The root's direct children are at depth 0, so groups nested more than 50 levels below
        // them are left untouched.
        if (depth > 50) {
            return
        }
        for (i in 0 until viewGroup.childCount) {
            val childView = viewGroup.getChildAt(i)
            if (childView.visibility == View.GONE) {
                continue
            }
            // The first measure caps the child at the parent's size. When layout params exist, the
            // child is measured again. Example: parent width 300 with padding 10 and 10,
            // MATCH_PARENT gives exactly 280 and WRAP_CONTENT gives at most 280.
            childView.measure(
                MeasureSpec.makeMeasureSpec(viewGroup.width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(viewGroup.height, MeasureSpec.AT_MOST)
            )
            childView.layoutParams?.let {
                val childWidthMeasureSpec: Int = getChildMeasureSpec(
                    MeasureSpec.makeMeasureSpec(viewGroup.width, MeasureSpec.EXACTLY),
                    viewGroup.paddingLeft + viewGroup.paddingRight, it.width
                )
                val childHeightMeasureSpec: Int = getChildMeasureSpec(
                    MeasureSpec.makeMeasureSpec(viewGroup.height, MeasureSpec.EXACTLY),
                    viewGroup.paddingTop + viewGroup.paddingBottom, it.height
                )
                childView.measure(childWidthMeasureSpec, childHeightMeasureSpec)
            }

            // Only the size changes: the child keeps its current left and top, and right and
            // bottom follow from the new measured size.
            val x = childView.left
            val y = childView.top
            val l = childView.left
            val r = l + childView.measuredWidth
            val t = childView.top
            val b = t + childView.measuredHeight
            childView.layout(x, y, r, b)
            if (childView is ViewGroup) {
                recursiveMeasureAndLayout(childView, depth + 1)
            }
        }
    }

    /**
     * Called for the root and for each nested group before its children are walked; returning
     * false skips that whole subtree.
     */
    open fun shouldRecursiveMeasureAndLayout(group: ViewGroup): Boolean { return true }

    fun attachView(view: T?) {
        mView?.apply {
            // Detaches the view that was held before, so the layout holds only the newly attached
            // one.
            removeView(this)
        }
        mView = view
        addView(view)
    }

    companion object {
        /** Runs the layout's re-measure pass at once (the step that requestLayout posts). */
        @JvmStatic
        fun runMeasureAndLayout(layout: TaroFrameLayout<*>) = layout.measureAndLayout.run()
    }
}
