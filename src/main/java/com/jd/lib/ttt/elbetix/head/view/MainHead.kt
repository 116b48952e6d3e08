package com.jd.lib.ttt.elbetix.head.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.jd.lib.ttt.elbetix.R
import com.jd.lib.ttt.elbetix.head.interfaces.IGetTabFrames
import com.jd.lib.ttt.elbetix.head.interfaces.IHeadScroll
import com.jd.lib.ttt.elbetix.head.interfaces.IRefreshable
import com.jd.lib.ttt.elbetix.head.interfaces.ISkinChanged
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity
import com.jd.lib.ttt.elbetix.head.view.single.BackView
import com.jd.lib.ttt.elbetix.head.view.single.MoreMenuView
import com.jd.lib.ttt.elbetix.head.view.single.OuterIconHolder
import com.jd.lib.ttt.elbetix.head.view.single.TopLogoView

/**
 * The head row: back button and logo on the left, the LBS/search centre, the outer icon and the
 * more menu on the right. Refresh, scroll and skin changes go to each part. A second centre frame
 * (getFrame2Layout) is laid over the centre on the first refresh, after construction, so a
 * subclass may keep it in its own fields.
 */
open class MainHead(context: Context) : BaseMainHead(context), IHeadScroll, ISkinChanged {

    /** The parts, filled while BaseMainHead's init builds the slots; no initializer, so not reset. */
    private lateinit var parts: MutableList<Any>
    private var frame2Added = false

    /** The right-hand icon whose frame the web pages ask for, or null without one. */
    val headRight: View?
        get() = (parts.firstOrNull { it is IGetTabFrames } as? IGetTabFrames)?.getHeadRight()

    override fun setSelf() {
        parts = ArrayList()
    }

    override fun getLeftLayout(): ViewGroup {
        return super.getLeftLayout().apply {
            val backView = BackView(context)
            addView(backView)
            parts.add(backView)
            val logoView = TopLogoView(context)
            addView(logoView)
            parts.add(logoView)
        }
    }

    override fun getCenterLayout(): ViewGroup {
        return FrameLayout(context).apply {
            val center = MainHeadCenter(context)
            addView(center, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            parts.add(center)
        }
    }

    override fun getRightLayout(): ViewGroup {
        return super.getRightLayout().apply {
            parts.add(OuterIconHolder(this))
            parts.add(MoreMenuView(this))
        }
    }

    /** The second centre frame; none here. */
    open fun getFrame2Layout(): ViewGroup? {
        return null
    }

    override fun refresh(entity: TTTHeadEntity) {
        if (!frame2Added) {
            frame2Added = true
            getFrame2Layout()?.let {
                findViewById<ViewGroup>(R.id.head_main_center).addView(
                    it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                )
            }
        }
        parts.forEach { (it as? IRefreshable)?.refresh(entity) }
    }

    override fun onScrolled(scrollY: Int, baseOffset: Float) {
        parts.forEach { (it as? IHeadScroll)?.onScrolled(scrollY, baseOffset) }
    }

    override fun skinChanged() {
        parts.forEach { (it as? ISkinChanged)?.skinChanged() }
    }
}
