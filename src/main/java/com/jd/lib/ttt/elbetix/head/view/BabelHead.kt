/*
 * Builds a page header from a status bar, a MainFrameHead and a LongSearchView footer, and shrinks
 * the footer area as the page scrolls. BaseHead's init creates the parts and calls setFooter.
 * setFooter places the footer under the status bar and main head and builds a ViewScrollMover from
 * paired sizes. onScroll feeds offsets to that mover, whose callback eases the bottom padding
 * toward 0 and forwards progress to the main head. refresh stores the entity, passes it to the
 * main head and footer, and clears mtaAgain; onStop and onResume use the stored entity to refresh
 * again.
 */
package com.jd.lib.ttt.elbetix.head.view

import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.layout.CashierMtaUtils
import app.layout.LargeScreenChecker
import app.layout.designWidth
import app.scroll.ViewScrollMover
import app.elbetix.head.TabHeadMerger
import com.jd.lib.ttt.elbetix.head.interfaces.IGetHeight
import com.jd.lib.ttt.elbetix.head.interfaces.IGetMaxMinHeight
import com.jd.lib.ttt.elbetix.head.interfaces.IHeadScroll
import com.jd.lib.ttt.elbetix.head.interfaces.ILifecycle
import com.jd.lib.ttt.elbetix.head.interfaces.INotifyHeadDataPartChanged
import com.jd.lib.ttt.elbetix.head.interfaces.IRefreshable
import com.jd.lib.ttt.elbetix.head.interfaces.ISkinChanged
import com.jd.lib.ttt.elbetix.head.interfaces.OnRefreshHeadListener
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity
import com.jd.lib.ttt.elbetix.head.view.single.LongSearchView

open class BabelHead(context: Context) : BaseHead(context), INotifyHeadDataPartChanged,
    IGetMaxMinHeight, IGetHeight, ILifecycle {

    private val childDataManager = TabHeadMerger()
    private var mFooter: View? = null
    private var scrollTopBottomGestureManager: ViewScrollMover? = null
    private var mEntity: TTTHeadEntity? = null
    var onRefreshHeadListener: OnRefreshHeadListener? = null
    private var isRefreshData = true

    /**
     * Acts only when a footer with layout params exists. It recomputes the footer width from the
     * current exposureCount and gives the mover the new width and the screen-dependent second
     * value.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        mFooter?.run {
            layoutParams?.apply {
                // Example with exposureCount 1080 and designWidth 375: 8*1080/375 = 23.04
                // truncates to 23, so width = 1080 - 46 = 1034.
                width = CashierMtaUtils.exposureCount -
                    (8f * CashierMtaUtils.exposureCount / designWidth).toInt() * 2
                val lastWidth = width
                requestLayout()

                val longSearchMaxHeight =
                    if (LargeScreenChecker.isLargeScreen(this@BabelHead.context)) {
                        (470f * CashierMtaUtils.exposureCount / designWidth).toInt()
                    } else {
                        (CashierMtaUtils.exposureCount * 218f / designWidth).toInt()
                    }
                scrollTopBottomGestureManager?.widthChanged(Pair(lastWidth, longSearchMaxHeight))
            }
        }
    }

    /**
     * Runs from BaseHead's init after setStatusBar and setMainHead, so their heights are already
     * available. A null footer builds no mover, so onScroll does nothing and headScrollMaxDistance
     * stays 0.
     */
    override fun setFooter(footerView: View?) {
        mFooter = footerView
        footerView ?: return

        // While the footer is not VISIBLE, the scroll callback ignores distances and getViewHeight
        // leaves it out.
        footerView.visibility = GONE

        val statusHeight = (mStatusBar as? IGetHeight)?.getViewHeight() ?: 0
        val mainHeight = (mMainHead as? IGetHeight)?.getViewHeight() ?: 0
        // A part that doesn't implement IGetHeight counts as 0 here.
        val mainHeadHeight = statusHeight + mainHeight
        val footerHorizontalMargin = (8f * CashierMtaUtils.exposureCount / designWidth).toInt()
        val footerWidth = CashierMtaUtils.exposureCount - footerHorizontalMargin * 2
        // The height is 30 design units, e.g. 30*1080/375 = 86.4, which gives 86.
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, (CashierMtaUtils.exposureCount * 30f / designWidth).toInt()
        ).apply {
            topToTop = ConstraintSet.PARENT_ID
            leftToLeft = ConstraintSet.PARENT_ID
            topMargin = mainHeadHeight
            leftMargin = footerHorizontalMargin
            rightMargin = footerHorizontalMargin
        }
        addView(footerView, layoutParams)

        // This local value shadows the view's paddingBottom and is captured by the callback below.
        // The callback therefore always scales from this starting padding, not from the current
        // one.
        val paddingBottom = (6f * CashierMtaUtils.exposureCount / designWidth).toInt()
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

        val longSearchMaxHeight =
            if (LargeScreenChecker.isLargeScreen(context)) {
                (470f * CashierMtaUtils.exposureCount / designWidth).toInt()
            } else {
                (CashierMtaUtils.exposureCount * 218f / designWidth).toInt()
            }
        // Each pair holds two values for the mover. Width runs from footerWidth to the value
        // above, left margin from footerHorizontalMargin to 42 units, and top margin from just
        // below the main head to 7 units below the status bar.
        val scrollInfo = ViewScrollMover.ScrollInfo(
            moveView = footerView,
            widthPair = Pair(footerWidth, longSearchMaxHeight),
            leftMarginPair = Pair(
                footerHorizontalMargin,
                (42f * CashierMtaUtils.exposureCount / designWidth).toInt()
            ),
            topMarginPair = Pair(
                mainHeadHeight,
                statusHeight + (7f * CashierMtaUtils.exposureCount / designWidth).toInt()
            )
        )
        // Maps progress linearly onto the bottom padding. With paddingBottom 16, maxDistance 100
        // and distance 50 it sets 16 - 16/100*50 = 8, and it reaches 0 when distance equals
        // maxDistance.
        scrollTopBottomGestureManager =
            ViewScrollMover(scrollInfo) { distance: Int, maxDistance: Float ->
                if (footerView.visibility == VISIBLE) {
                    // Reduce the bottom padding in step with the scroll progress
                    setPadding(
                        paddingLeft,
                        paddingTop,
                        paddingRight,
                        (paddingBottom - (paddingBottom - 0) / maxDistance * distance).toInt()
                    )
                    (mMainHead as? IHeadScroll)?.onScrolled(distance, maxDistance)
                }
            }
    }

    override fun getFooter(): View? {
        return LongSearchView(context)
    }

    /**
     * 0 unless a footer is VISIBLE and setFooter built a mover.
     */
    val headScrollMaxDistance: Int
        get() = if (mFooter != null && mFooter?.visibility == VISIBLE
            && scrollTopBottomGestureManager != null) {
            scrollTopBottomGestureManager!!.getHeadScrollMaxDistance()
        } else 0

    override fun getMainHead(): View? {
        return MainFrameHead(context)
    }

    /**
     * If the footer is visible but doesn't implement IGetHeight, the elvis return gives the
     * minimum height alone.
     */
    override fun getViewHeight(): Int {
        // 当视图隐藏的时候，整个BabelHead高度就是MainViewHead的高度
        // 状态栏 + 主界面Main
        var height = getViewMinHeight()

        // 用户显示出搜索框后，整个BabelHead高度是MainViewHead的高度 + 搜索框
        if (mFooter != null && mFooter?.visibility == View.VISIBLE) {
            height += (mFooter as? IGetHeight)?.getViewHeight() ?: return height
        }
        return height
    }

    /**
     * If the main head lacks IGetHeight, only the status bar height comes back; a missing status
     * bar counts as 0.
     */
    override fun getViewMinHeight(): Int {
        //状态栏 + 主界面Main
        var height = (mStatusBar as? IGetHeight)?.getViewHeight() ?: 0
        height += (mMainHead as? IGetHeight)?.getViewHeight() ?: return height
        return height
    }

    /**
     * The padding becomes 0 in two ways: refresh sets it when no footer is visible, or the scroll
     * callback reaches full distance.
     */
    val isHeadTop: Boolean
        get() = paddingBottom == 0

    /**
     * Passes the partial entity and tab index to childDataManager; whatever entity its callback
     * yields goes through the full refresh.
     */
    override fun notifyHeadEntityPartChanged(extHead: TTTHeadEntity?, tabIndex: Int) {
        childDataManager.mergeChildData(extHead, tabIndex) { refresh(it) }
    }

    /**
     * isRefreshData starts true and only onStop sets it false, so onResume does nothing before the
     * first onStop. After that, each onResume refreshes the last entity with mtaAgain set.
     */
    override fun onResume() {
        if (isRefreshData) {
            return
        }
        mEntity?.let {
            it.transferParams.mtaAgain = true
            refresh(it)
        }
    }

    override fun onScroll(scrollY: Int) {
        scrollTopBottomGestureManager?.onScrolled(scrollY)
    }

    override fun onStop() {
        isRefreshData = false
    }

    /**
     * The entity is stored for onResume and given to childDataManager first. mtaAgain is cleared
     * only after the main head and footer have seen it, so a true value set by onResume reaches
     * them once.
     */
    override fun refresh(entity: TTTHeadEntity) {
        mEntity = entity
        childDataManager.setTTTHeadEntity(entity)
        super.refresh(entity)

        (mFooter as? IRefreshable)?.refresh(entity)

        entity.transferParams.mtaAgain = false

        // With no visible footer there is nothing to collapse, so the padding drops to 0 and
        // isHeadTop turns true.
        if (mFooter == null || mFooter?.visibility != VISIBLE) {
            setPadding(paddingLeft, paddingTop, paddingRight, 0)
        }
        onRefreshHeadListener?.refresh()
    }

    override fun skinChanged() {
        super.skinChanged()
        (mFooter as? ISkinChanged)?.skinChanged()
    }
}
