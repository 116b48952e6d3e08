/*
 * Decides from a switch string whether to attach a folding height handler to a pager that sits
 * inside a ConstraintLayout, building height holders for the optional head and the required tab
 * view.
 */
package com.jd.lib.ttt.elbetix.heightpro

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.jd.lib.ttt.elbetix.head.view.BabelHead
import com.jd.lib.ttt.elbetix.view.TttTabNavView

/**
 * 页面高度绑定器
 */
class PageViewHeightBinder(switchState: String?) {
    /**
     * 开关状态，0：不绑定高度
     *          1：随顶导、页签高度的最小高度变化而变化
     */
    private val switchState = switchState ?: "0"

    /**
     * Replaced on each successful bind with switch "1".
     */
    private var pageViewHeightPro: PageViewHeightPro? = null

    /**
     * A null head gives a null holder, so no title height is subtracted later.
     */
    private fun createTitleViewParams(tttHead: BabelHead?): ViewHeightHolder<BabelHead>? {
        return tttHead?.run {
            ViewHeightHolder(this, this.viewMinHeight, this.viewHeight)
        }
    }

    /**
     * 获取柔性高度配置
     */
    fun bindPagerView(
        pagerView: View,
        tttHead: BabelHead?,
        tttTabNavView: TttTabNavView?,
        topContainer: View
    ): Boolean {
        var isBinded = false
        if (switchState == "0") {
            return false
        }
        val pagerParent = pagerView.parent
        val pagerLayout = pagerView.layoutParams
        // The handler edits ConstraintLayout params, so any other parent or params type leaves the
        // pager untouched.
        if (pagerParent !is ConstraintLayout || pagerLayout !is ConstraintLayout.LayoutParams) {
            return false
        }
        if (tttTabNavView == null){
            return false
        }
        // Values other than "0" and "1" pass every check but bind nothing and return false.
        if (switchState == "1") {
            // 随顶导、页签高度的最小高度变化而变化
            pageViewHeightPro = FoldPageViewHeightPro(
                pagerParent, pagerLayout, pagerView, topContainer,
                createTitleViewParams(tttHead),
                ViewHeightHolder(tttTabNavView, tttTabNavView.minViewHeight, tttTabNavView.viewFirstHeight)
            )
            isBinded = true
        }
        return isBinded
    }
}
