/*
 * Forwards a page title from web content to the host view: setTitle, callable from JavaScript,
 * hands the string to the "setImgTitle" action of JDHybridNavigationPlugin. A view must first be
 * bound with setXWinPage or setXWinView, and until then setTitle does nothing.
 */
package com.jd.libs.xwin.interfaces.plugin

import android.webkit.JavascriptInterface

import com.jd.libs.xwin.Log
import com.jd.libs.xwin.interfaces.IJsInterface
import com.jd.libs.xwin.interfaces.IXWinPage
import com.jd.libs.xwin.interfaces.IXWinView
import com.jd.libs.xwin.page.interfaces.IBindXWinPage

open class AndroidNavi2 : IJsInterface, IBindXWinPage {
    private var xWinView: IXWinView? = null

    @JavascriptInterface
    fun setTitle(string: String) {
        Log.d("Bridge", "AndroidNavi2.setTitle ：$string")
        try {
            // Comparing with true treats both false and a null result (no view bound) as not
            // handled.
            if (xWinView?.execute("JDHybridNavigationPlugin", "setImgTitle", string, null) == true) {
                Log.d("Bridge", "exec plugin JDHybridNavigationPlugin.setImgTitle!")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    override fun getJsName(): String {
        return "AndroidNavi"
    }

    override fun setXWinPage(xwinPage: IXWinPage?) {
        this.xWinView = xwinPage
    }

    /**
     * 外部设置xWinView
     */
    fun setXWinView(xwinView: IXWinView) {
        this.xWinView = xwinView
    }
}
