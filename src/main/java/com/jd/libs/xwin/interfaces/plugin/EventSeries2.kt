/*
 * Relays two JavaScript calls, setSeries and setSeriesUnion, to the matching actions of
 * JDHybridMtaPlugin and passes the JSON string through unchanged. The target view is bound with
 * setXWinPage or setXWinView, and the later call replaces the earlier one. While no view is bound,
 * both methods do nothing. Exceptions from execute are caught and printed, so they do not
 * propagate back to the JavaScript caller.
 */
package com.jd.libs.xwin.interfaces.plugin

import android.webkit.JavascriptInterface

import com.jd.libs.xwin.Log
import com.jd.libs.xwin.interfaces.IJsInterface
import com.jd.libs.xwin.interfaces.IXWinPage
import com.jd.libs.xwin.interfaces.IXWinView
import com.jd.libs.xwin.page.interfaces.IBindXWinPage

open class EventSeries2 : IJsInterface, IBindXWinPage {
    private var xWinView: IXWinView? = null

    @JavascriptInterface
    fun setSeries(json: String) {
        Log.d("Bridge", "MobileLogin2.setSeries：$json")
        try {
            // Only a true return writes the success log; false or null skips it.
            if (xWinView?.execute("JDHybridMtaPlugin", "setSeries", json, null) == true) {
                Log.d("Bridge", "exec plugin JDMtaTool.setSeries!")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JavascriptInterface
    fun setSeriesUnion(json: String) {
        Log.d("Bridge", "MobileLogin2.setSeriesUnion：$json")
        try {
            if (xWinView?.execute("JDHybridMtaPlugin", "setSeriesUnion", json, null) == true) {
                Log.d("Bridge", "exec plugin JDMtaTool.setSeriesUnion!")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun getJsName(): String {
        return "AndriodPing"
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
