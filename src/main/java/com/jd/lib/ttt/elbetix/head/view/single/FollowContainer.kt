/*
 * Fixed-width slot in the head bar: a LinearLayout that fills the bar's height, centers its
 * children, and takes the same refresh and skin-change calls as the other head views.
 */
package com.jd.lib.ttt.elbetix.head.view.single

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import app.layout.designWidth
import app.layout.CashierMtaUtils.exposureCount
import com.jd.lib.ttt.elbetix.head.interfaces.IRefreshable
import com.jd.lib.ttt.elbetix.head.interfaces.ISkinChanged
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity

class FollowContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), IRefreshable, ISkinChanged {

    init {
        // The width is a design value of 32 scaled by exposureCount / designWidth and truncated
        // toward zero.
        layoutParams = ViewGroup.LayoutParams(
            (exposureCount * 32 / designWidth).toInt(),
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        gravity = Gravity.CENTER
    }

    override fun refresh(entity: TTTHeadEntity) {}

    override fun skinChanged() {}

    fun detach() {}
}
