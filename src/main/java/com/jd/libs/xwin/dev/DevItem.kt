/*
 * Pairs an integer type and optional text with an optional callback that receives a View and an
 * XWinPageController.
 */
package com.jd.libs.xwin.dev

import android.view.View
import com.jd.libs.xwin.base.controller.XWinPageController

data class DevItem(val type: Int, val text: String?, val onShow: ((View, XWinPageController) -> Unit)?)
