/*
 * Reports a view as a cover view only when its cover-view tag holds the Boolean true.
 */
package com.weltetia.app.mall.bundle.taromodule.component.map

import android.view.View
import com.weltetia.app.mall.bundle.taromodule.R

/**
 * 判断一个View是否是CoverView
 */
fun View.isCoverView(): Boolean {
    val coverViewTag = this.getTag(R.id.td_view_tag_cover_view)
    return coverViewTag is Boolean && coverViewTag
}
