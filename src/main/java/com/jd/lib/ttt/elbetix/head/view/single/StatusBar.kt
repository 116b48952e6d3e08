/*
 * A plain View that sets the window's status bar text mode from the current skin and reports the
 * system status bar height. It applies the mode when created and again on every skin change, and
 * does nothing when its context is not an Activity.
 */
package com.jd.lib.ttt.elbetix.head.view.single

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.jd.lib.ttt.elbetix.head.interfaces.IGetHeight
import com.jd.lib.ttt.elbetix.head.interfaces.ISkinChanged
import com.weltetia.common.unification.statusbar.UnStatusBarTintUtil
import app.layout.SkinMode.getLightMode

class StatusBar  @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ISkinChanged, IGetHeight {

    init {
        // Passes the inverse of getLightMode(): setStatusBarLightMode is called when
        // getLightMode() returns false, and setStatusBarDarkMode when it returns true.
        setStatusBarMode(!getLightMode())
    }

    private fun setStatusBarMode(inLightMode: Boolean) {
        (context as? Activity)?.run {
            if (inLightMode) {
                UnStatusBarTintUtil.setStatusBarLightMode(this)
            } else {
                UnStatusBarTintUtil.setStatusBarDarkMode(this)
            }
        }
    }

    /**
     * The height comes from the system status bar, not from this view's own measured size.
     */
    override fun getViewHeight(): Int {
        return UnStatusBarTintUtil.getStatusBarHeight(context)
    }

    override fun skinChanged() {
        setStatusBarMode(!getLightMode())
    }
}
