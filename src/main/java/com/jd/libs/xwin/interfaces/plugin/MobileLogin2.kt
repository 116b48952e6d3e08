/*
 * Exposes a JavaScript object named MobileLogin that forwards a social-account bind request to a
 * bridge plugin through the bound view. setXWinPage and setXWinView both fill that one view field.
 */
package com.jd.libs.xwin.interfaces.plugin

import android.webkit.JavascriptInterface
import com.jd.libs.xwin.Log
import com.jd.libs.xwin.interfaces.IJsInterface
import com.jd.libs.xwin.interfaces.IXWinPage
import com.jd.libs.xwin.interfaces.IXWinView
import com.jd.libs.xwin.page.interfaces.IBindXWinPage

open class MobileLogin2 : IJsInterface, IBindXWinPage {
    private var xWinView: IXWinView? = null
    override fun getJsName(): String {
        return "MobileLogin"
    }

    override fun setXWinPage(xwinPage: IXWinPage?) {
        xWinView = xwinPage
    }

    fun setXWinView(xwinView: IXWinView) {
        xWinView = xwinView
    }

    @JavascriptInterface
    fun bindSocialAccountWithJsonString(string: String) {
        Log.d("Bridge", "MobileLogin2.bindSocialAccountWithJsonString：" + string)
        try {
            // Logs only when the plugin run returns true. A null view stays silent, and exceptions
            // are only printed.
            if (xWinView?.execute("JDHybridLoginPlugin", "bindSocialAccountWithJsonString", string, null) == true) {
                Log.d("XWebView", "exec plugin JDLogin.bindSocialAccountWithJsonString!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
