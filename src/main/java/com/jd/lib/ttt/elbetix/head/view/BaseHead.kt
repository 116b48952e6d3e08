/*
 * Lays out a header as a ConstraintLayout that stacks a status bar, a main head below it, and a
 * footer left to subclasses. The init block calls the factory and setter methods in a fixed order.
 * Subclass overrides of these methods therefore run during construction, before the subclass's own
 * property initializers. refresh reaches only the main head, and skinChanged reaches the status
 * bar and main head, each only when it implements the matching interface.
 */
package com.jd.lib.ttt.elbetix.head.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.layout.SkinMode
import app.layout.ensureBaseDimension
import com.jd.lib.ttt.elbetix.R
import com.jd.lib.ttt.elbetix.head.interfaces.IBabelHeadOnScrollListener
import com.jd.lib.ttt.elbetix.head.interfaces.IBabelHeadUI
import com.jd.lib.ttt.elbetix.head.interfaces.IGetHeight
import com.jd.lib.ttt.elbetix.head.interfaces.IRefreshable
import com.jd.lib.ttt.elbetix.head.interfaces.ISkinChanged
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity
import com.jd.lib.ttt.elbetix.head.view.single.StatusBar
import com.weltetia.common.unification.statusbar.UnStatusBarTintUtil

abstract class BaseHead @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), IRefreshable, IBabelHeadOnScrollListener, IBabelHeadUI,
    ISkinChanged {

    open var mStatusBar: View? = null
    open var mMainHead: View? = null

    init {
        SkinMode.resetLightMode()
        ensureBaseDimension(context)
        // The status bar and main head are set before the footer because a footer setter, as in
        // BabelHead, reads their heights.
        setSelf()
        setStatusBar(getStatusBar())
        setMainHead(getMainHead())
        setFooter(getFooter())
    }

    /**
     * Gives the height through IGetHeight, or 0 for null or any object without it; each part's
     * layout params are sized with it.
     */
    fun Any?.getIGetHeight(): Int {
        return (this as? IGetHeight)?.getViewHeight() ?: 0
    }

    override fun getMainHead(): View? {
        return MainHead(context)
    }

    override fun getStatusBar(): View? {
        return StatusBar(context)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        ensureBaseDimension(context)
    }

    override fun refresh(entity: TTTHeadEntity) {
        (mMainHead as? IRefreshable)?.refresh(entity)
    }

    /**
     * The main head is sized by its own height and constrained below the status bar id. When
     * setStatusBar added nothing, no child carries that id.
     */
    override fun setMainHead(mainHeadView: View?) {
        mMainHead = mainHeadView
        mMainHead?.run {
            id = R.id.ttt_head_main_view
            val layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getIGetHeight()
            ).apply {
                topToBottom = R.id.ttt_head_status_bar
            }
            addView(this, layoutParams)
        }
    }

    override fun setSelf() {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * The status bar is stored and added only when UnStatusBarTintUtil.isEnable returns true.
     * Otherwise mStatusBar stays null and every height sum counts it as 0.
     */
    override fun setStatusBar(statusBarView: View?) {
        if (UnStatusBarTintUtil.isEnable(context)) {
            mStatusBar = statusBarView
            mStatusBar?.run {
                id = R.id.ttt_head_status_bar
                addView(this, LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    getIGetHeight()
                ))
            }
        }
    }

    override fun skinChanged() {
        (mStatusBar as? ISkinChanged)?.skinChanged()
        (mMainHead as? ISkinChanged)?.skinChanged()
    }
}
