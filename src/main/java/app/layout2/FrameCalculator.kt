/*
 * Turns the window position and size of the tab nav view, and of the head's right-side element,
 * into FramesItem values. Both paths send every measurement through toWebDp, which turns pixels
 * into dp unless a config switch keeps raw pixels.
 */
package app.layout2

import android.content.Context
import android.view.View
import com.jd.lib.ttt.frame.model.MultiTabFramesEntity.FramesItem
import com.jd.lib.ttt.page.utils.BabelSwitchConfig
import com.jd.lib.ttt.elbetix.head.view.BabelHead
import com.jd.lib.ttt.elbetix.head.view.MainHead
import com.jd.lib.ttt.elbetix.view.TttTabNavView
import com.weltetia.common.DpiUtil

object FrameCalculator {

    /**
     * When the switch is on, the value comes back unchanged, so callers get pixels instead of dp.
     */
    private fun toWebDp(px: Float, context: Context): Float {
        if (BabelSwitchConfig.closeWebToDpConvert()) {
            return px
        }
        return DpiUtil.px2dip(context, px).toFloat()
    }

    /**
     * The first two arguments are the view's left and top in window coordinates. The width text is
     * always "100%", while the numeric width is still passed.
     */
    fun TttTabNavView.getFrames(): FramesItem {
        val loc = IntArray(2)
        getLocationInWindow(loc)
        val eleRightDistance = toWebDp(loc[0].toFloat(), context)
        val eleBottomDistance = toWebDp(loc[1].toFloat(), context)
        val eleHeight = toWebDp(height.toFloat(), context)

        var eleWidth = toWebDp(width.toFloat(), context)
        return FramesItem(eleRightDistance,
            eleBottomDistance,
            "100%",
            eleHeight,
            eleWidth)
    }

    /**
     * Returns null unless mMainHead is a MainHead whose headRight exists and is VISIBLE. INVISIBLE
     * and GONE both give null.
     */
    fun BabelHead.getHeadRightFrames(): FramesItem? {
        val head = mMainHead
        if (head !is MainHead) {
            return null
        }
        val headRight = head.headRight ?: return null
        if (headRight.visibility != View.VISIBLE) {
            return null
        }

        val loc = IntArray(2)
        headRight.getLocationInWindow(loc)
        // 排除 padding
        var attrWidth = headRight.width - headRight.paddingLeft - headRight.paddingRight
        var attrHeight = headRight.height - headRight.paddingTop - headRight.paddingBottom

        // Moves the origin past the padding, for example window x 100 plus paddingLeft 12 gives
        // 112.
        var attrTop = loc[1] + headRight.paddingTop.toFloat()
        var attrLeft = loc[0] + headRight.paddingLeft.toFloat()

        var eleRightDistance = toWebDp(attrLeft, context)// 控件距边距
        var eleBottomDistance = toWebDp(attrTop, context)
        // Unlike the tab nav frame, the width text here is the measured width rather than a
        // percentage.
        var eleWidthText = toWebDp(attrWidth.toFloat(), context).toString()
        var eleHeight = toWebDp(attrHeight.toFloat(), context) // 控件高
        var eleWidth = toWebDp(attrWidth.toFloat(), context)  // 控件宽

        return FramesItem(eleRightDistance,
            eleBottomDistance,
            eleWidthText,
            eleHeight,
            eleWidth)
    }

}
