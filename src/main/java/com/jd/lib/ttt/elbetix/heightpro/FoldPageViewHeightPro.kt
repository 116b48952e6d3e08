/*
 * Anchors the pager below the top container, on top of the base class's sizing after layout, and
 * defines a scroll interceptor that reports fold state from the tab bar's own threshold.
 */
package com.jd.lib.ttt.elbetix.heightpro

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.jd.lib.ttt.frame.interfaces.top.IFoldIntercept
import com.jd.lib.ttt.elbetix.head.view.BabelHead
import com.jd.lib.ttt.elbetix.view.TttTabNavView

class FoldPageViewHeightPro(
    rootView: ConstraintLayout,
    pagerLayout: ConstraintLayout.LayoutParams,
    pagerView: View,
    topContainer: View,
    naviTitle: ViewHeightHolder<BabelHead>?,
    multiTab: ViewHeightHolder<TttTabNavView>
) : PageViewHeightPro(
    rootView, pagerLayout, pagerView, topContainer, naviTitle, multiTab
) {

    /**
     * 滚动到顶部返回-1，达到页签折叠阈值返回1，否则返回0
     */
    private val tabViewIntercept: IFoldIntercept = object : IFoldIntercept {
        // The thresholdFold argument is ignored and the tab view's anim data supplies the
        // threshold; scrollY 0 returns -1 before any threshold check.
        override fun onScroll(scrollY: Int, thresholdFold: Int): Int {
            val tttTabAnimData = multiTab.view.getTTTTabAnimData()
            return if (scrollY == 0) -1 else if (scrollY >= tttTabAnimData.getScrollThresholdFold()) 1 else 0
        }
    }

    /**
     * Runs after the base init, which only posts its sizing task, so this anchor is set without
     * waiting for layout.
     */
    init {
        /**
         * 始终置于top容器的下方
         */
        pagerLayout.topToBottom = topContainer.id
    }
}
