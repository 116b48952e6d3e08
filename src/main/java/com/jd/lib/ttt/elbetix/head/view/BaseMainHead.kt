/*
 * Builds a fixed-height main row from three LinearLayouts. The left and right containers wrap
 * their content, and the centre stretches between them. init gets each container from its get
 * method and places it with its set method, so a subclass can replace any of the three. All three
 * fill the row's height.
 */
package com.jd.lib.ttt.elbetix.head.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.layout.CashierMtaUtils
import app.layout.designWidth
import com.jd.lib.ttt.elbetix.R
import com.jd.lib.ttt.elbetix.head.interfaces.IGetHeight
import com.jd.lib.ttt.elbetix.head.interfaces.IMainHead
import com.jd.lib.ttt.elbetix.head.interfaces.IRefreshable

abstract class BaseMainHead @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), IRefreshable, IGetHeight, IMainHead {

    init {
        setSelf()
        setLeftLayout(getLeftLayout())
        setCenterLayout(getCenterLayout())
        setRightLayout(getRightLayout())
    }

    /**
     * 44 design units scaled by exposureCount / designWidth, e.g. 44*1080/375 gives 126.
     */
    override fun getViewHeight(): Int {
        return (CashierMtaUtils.exposureCount * 44 / designWidth).toInt()
    }

    /**
     * Does nothing here; init runs it before any container is added.
     */
    override fun setSelf() {
    }

    override fun getCenterLayout(): ViewGroup {
        return LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    override fun getLeftLayout(): ViewGroup {
        return LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    override fun getRightLayout(): ViewGroup {
        return LinearLayout(context).apply {
            gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        }
    }

    /**
     * Width 0 with both horizontal constraints makes the centre fill exactly the space between the
     * left and right containers.
     */
    override fun setCenterLayout(centerLayout: ViewGroup) {
        centerLayout.id = R.id.head_main_center
        val layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT).apply {
            leftToRight = R.id.head_main_left
            rightToLeft = R.id.head_main_right
        }
        addView(centerLayout, layoutParams)
    }

    /**
     * With no horizontal constraint, ConstraintLayout places it at the left edge.
     */
    override fun setLeftLayout(leftLayout: ViewGroup) {
        leftLayout.id = R.id.head_main_left
        addView(leftLayout, LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT
        ))
    }

    /**
     * Pinned to the parent's right edge with a 6-unit margin; the centre's right side is
     * constrained to this id.
     */
    override fun setRightLayout(rightLayout: ViewGroup) {
        rightLayout.id = R.id.head_main_right
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT
        ).apply {
            rightMargin = (6f * CashierMtaUtils.exposureCount / designWidth).toInt()
            rightToRight = LayoutParams.PARENT_ID
        }
        addView(rightLayout, layoutParams)
    }

}
