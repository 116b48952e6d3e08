/*
 * Gives the pager an explicit height once the root has been laid out. Construction posts a task
 * that subtracts the minimum heights of the visible tab bar and the optional title from the root
 * height. Subclass init blocks run after this base init has posted that task.
 */
package com.jd.lib.ttt.elbetix.heightpro

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.jd.lib.ttt.elbetix.head.view.BabelHead
import com.jd.lib.ttt.elbetix.view.TttTabNavView

abstract class PageViewHeightPro(
    val rootView: ConstraintLayout,
    val pagerLayout: ConstraintLayout.LayoutParams,
    private val pagerView: View,
    private val topContainer: View,
    val naviTitle: ViewHeightHolder<BabelHead>?,
    val multiTab: ViewHeightHolder<TttTabNavView>
) {
    companion object {
        private fun runInitPageViewHeight(pageViewHeight: PageViewHeightPro) {
            val rootHeight = pageViewHeight.rootView.height
            // If the root is not measured yet, the pager is only anchored and no retry is
            // scheduled.
            if (rootHeight <= 0) {
                // 尚未布局完成，仅置于top容器的下方
                pageViewHeight.pagerLayout.topToBottom = pageViewHeight.topContainer.id
                return
            }
            // 计算目标高度
            val tabHeight =
                if (pageViewHeight.multiTab.view.visibility == View.VISIBLE) pageViewHeight.multiTab.minHeight else 0
            val topHeightNow = tabHeight + (pageViewHeight.naviTitle?.minHeight ?: 0)
            // 设置最终高度
            pageViewHeight.setFinalHeight(rootHeight, topHeightNow)
        }
    }

    init {
        initPageViewHeight()
    }

    /**
     * 设置页面内容高度，粗加计算
     */
    private fun initPageViewHeight() {
        pagerView.post {
            runInitPageViewHeight(this)
        }
    }

    private fun setFinalHeight(rootHeight: Int, topHeightNow: Int) {
        val pageHeight = rootHeight - topHeightNow
        // A top at least as tall as the root leaves the pager height unchanged.
        if (pageHeight > 0) {
            changeLayoutHeight(pagerView, pageHeight)
        }
    }

    fun changeLayoutHeight(view: View, height: Int) {
        val layoutParams = view.layoutParams
        // Setting the params back on the view is what makes it request a new layout; an equal
        // height skips that.
        if (layoutParams != null && layoutParams.height != height) {
            layoutParams.height = height
            view.layoutParams = layoutParams
        }
    }
}
