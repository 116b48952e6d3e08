/*
 * A ConstraintLayout base for hot-area views: setHotAreaJump makes a child view's clicks go to an
 * XViewClickListener holding a jump URL, while onDestroy and setData are empty hooks for
 * subclasses and the coupon listener is only stored here.
 */
package com.weltetia.common.XView2.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.weltetia.common.XView2.XView2Constant
import com.weltetia.common.XView2.entity.ClickEvent
import xview2.XViewClickListener

/**
 * 热区布局
 */
open class HotAreaLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    @JvmField
    var mClickListener: CouponClickListener? = null

    /**
     * 为热区设置点击跳转
     */
    fun setHotAreaJump(hotArea:View,jumpUrl:String) {
        val clickEvent = ClickEvent()
        clickEvent.jumpUrl=jumpUrl
        clickEvent.name="floatIconHotZone"
        clickEvent.eventType=ClickEvent.CLICK_EVENT
        clickEvent.clickType=XView2Constant.CLICK_WIDGET
        // The listener gets this layout as well as the tapped view, and each call replaces any
        // click listener the view already had.
        hotArea.setOnClickListener(XViewClickListener(this, hotArea,  clickEvent))
    }

    open fun onDestroy() {

    }

    open fun setData(data: Map<String, Any?>) {
    }

    /**
     * 设置优惠券点击监听
     */
    fun setOnCouponClickListener(listener:CouponClickListener) {
        this.mClickListener = listener
    }
}
