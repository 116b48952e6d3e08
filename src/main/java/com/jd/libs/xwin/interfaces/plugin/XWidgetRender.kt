/*
 * Exposes a JavaScript object named XWidget whose two queries follow the bound page's web view to
 * its page controller and return that controller's answer. setXWinPage must run first. Until then,
 * or when the web view does not implement IGetXWinPage, both queries return false.
 */
package com.jd.libs.xwin.interfaces.plugin

import android.webkit.JavascriptInterface
import com.jd.libs.xwin.Log
import com.jd.libs.xwin.interfaces.IGetXWinPage
import com.jd.libs.xwin.interfaces.IJsInterface
import com.jd.libs.xwin.interfaces.IXWinPage
import com.jd.libs.xwin.interfaces.communicate.ICWebViewBridge
import com.jd.libs.xwin.page.interfaces.IBindXWinPage

class XWidgetRender : IJsInterface, IBindXWinPage {

    /**
     * Set only by setXWinPage and read by each query. It stays null until a page is bound.
     */
    private var xWinView: ICWebViewBridge? = null

    override fun getJsName(): String {
        return "XWidget"
    }

    @JavascriptInterface
    fun canIUse(widgetName: String): Boolean {
        TnDataOperator.logMessage(widgetName, "widgetName", "XWidget.canIUse \uff1a", widgetName, "XWebView")
        try {
            val xWebView = xWinView?.getBridgeWebView()
            if (xWebView is IGetXWinPage) {
                // Any exception thrown along this call chain is printed, and the method falls
                // through to false.
                return xWebView.getIXWinPage().getXWinPageController().canIUse(widgetName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    @JavascriptInterface
    fun isDongCore(): Boolean {
        Log.d("XWebView", "XWidget.isDongCore")
        try {
            val xWebView = xWinView?.getBridgeWebView()
            if (xWebView is IGetXWinPage) {
                return xWebView.getIXWinPage().getXWinPageController().isDongCore()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * The page is kept as an ICWebViewBridge. Passing null unbinds it, so later queries return
     * false.
     */
    override fun setXWinPage(xWinPage: IXWinPage?) {
        xWinView = xWinPage
    }
}
