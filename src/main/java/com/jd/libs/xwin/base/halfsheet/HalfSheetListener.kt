package com.jd.libs.xwin.base.halfsheet

/** Told when the half sheet's close button is clicked. */
interface HalfSheetListener {
    fun onClick()
}
