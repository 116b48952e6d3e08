/*
 * A map container layout that recursively measures and lays out its child groups, skipping any
 * group that is a cover view.
 */
package com.weltetia.app.mall.bundle.taromodule.component.map

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.weltetia.app.mall.bundle.taromodule.component.TaroFrameLayout

open class JdMapFrameLayout<T : View>(mContext: Context) : TaroFrameLayout<T>(mContext) {

    /**
     * 判断是否递归测量并布局该控件，CoverView 除外
     */
    override fun shouldRecursiveMeasureAndLayout(group: ViewGroup): Boolean {
        return !group.isCoverView()
    }
}
