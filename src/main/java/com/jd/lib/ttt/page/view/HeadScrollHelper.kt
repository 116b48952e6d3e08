/*
 * Decides whether the head may scroll: it says no only when the switch leaves the filter on, the
 * head is at the top and currY exceeds oldY.
 */
package com.jd.lib.ttt.page.view

import com.jd.lib.ttt.page.utils.BabelSwitchConfig

class HeadScrollHelper {

    private fun isUp(currY: Int, oldY: Int): Boolean {
        return (currY - oldY) > 0
    }

    private fun noUseFilter(): Boolean {
        return BabelSwitchConfig.closeHeadScrollFilter()
    }

    fun canHeadScroll(currY: Int, oldY: Int, isHeadTop: Boolean): Boolean {
        if (noUseFilter()) {
            return true
        }
        if (isHeadTop && isUp(currY, oldY)) {
            return false
        }
        return true
    }
}
