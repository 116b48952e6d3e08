package com.weltetia.common.utils

import android.graphics.Color
import android.view.View

/**
 * Sets the background to lightColor, or to darkColor while the app is in dark mode. Colors are
 * "#RRGGBB" strings; one that does not parse leaves the background unchanged.
 */
fun View.setBackgroundColor(lightColor: String, darkColor: String) {
    val dark = DeepDarkChangeManager.getInstance().uiMode == DeepDarkChangeManager.MODE_DARK
    try {
        setBackgroundColor(Color.parseColor(if (dark) darkColor else lightColor))
    } catch (e: IllegalArgumentException) {
    }
}
