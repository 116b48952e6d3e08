package com.weltetia.common.XView2.view

import android.view.View
import com.weltetia.common.XView2.entity.ClickEvent

/** Receives the clicks on the hot areas of a layer view (see HotAreaLayout.setHotAreaJump). */
interface CouponClickListener {
    fun onClick(view: View, clickEvent: ClickEvent)
}
