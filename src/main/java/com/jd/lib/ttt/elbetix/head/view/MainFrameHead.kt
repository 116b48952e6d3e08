/*
 * Adds a TitleView to a MainHead and keeps a reference to it. Scroll progress, refreshes and skin
 * changes reach the title after the parent has handled them. Each refresh decides from the
 * entity's estimated main head data whether the title shows.
 */
package com.jd.lib.ttt.elbetix.head.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.elbetix.head.getEstimateMainHead
import com.jd.lib.ttt.elbetix.head.interfaces.IHeadScroll
import com.jd.lib.ttt.elbetix.head.interfaces.IRefreshable
import com.jd.lib.ttt.elbetix.head.interfaces.ISkinChanged
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity

class MainFrameHead(context: Context) : MainHead(context) {

    private var mTitleView: View? = null

    /**
     * Kept in mTitleView; until this runs, the forwards below find null and do nothing.
     */
    override fun getFrame2Layout(): ViewGroup {
        return TitleView(context).also {
            mTitleView = it
        }
    }

    override fun onScrolled(scrollY: Int, baseOffset: Float) {
        super.onScrolled(scrollY, baseOffset)
        (mTitleView as? IHeadScroll)?.onScrolled(scrollY, baseOffset)
    }

    override fun refresh(entity: TTTHeadEntity) {
        super.refresh(entity)
        // When getEstimateMainHead yields null, the title keeps its current visibility and
        // content.
        entity.getEstimateMainHead()?.run {
            // Only "1" shows and refreshes the title. Any other value hides it until a later
            // refresh with "1".
            if (middleShowType == "1" ) {
                mTitleView?.visibility = VISIBLE
                (mTitleView as? IRefreshable)?.refresh(entity)
            } else {
                mTitleView?.visibility = GONE
            }
        }
    }

    override fun skinChanged() {
        super.skinChanged()
        (mTitleView as? ISkinChanged)?.skinChanged()
    }
}
