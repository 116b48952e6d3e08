/*
 * Exposes getUiState to JavaScript under the name JDAppearance and passes its JSON string to the
 * "getUiState" action of JDAppNavigationPlugin on the bound page. Unlike the other bridges, it
 * binds only through setXWinPage and keeps the page itself rather than a view.
 */
package com.jd.libs.xwin.interfaces.plugin

import android.webkit.JavascriptInterface

import com.jd.libs.xwin.Log
import com.jd.libs.xwin.interfaces.IJsInterface
import com.jd.libs.xwin.interfaces.IXWinPage
import com.jd.libs.xwin.page.interfaces.IBindXWinPage

class JDAppearance2 : IJsInterface,IBindXWinPage {

    private var winPage: IXWinPage? = null


    @JavascriptInterface
    fun getUiState(jsonString: String) {
        Log.d("Bridge", "JDAppearance2.getUiState jsonStr：$jsonString")
        try {
            if (winPage?.execute("JDAppNavigationPlugin", "getUiState", jsonString, null) == true) {
                Log.d("Bridge", "exec plugin JDHybridNavigationPlugin.getUiState!")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun getJsName(): String {
        return "JDAppearance"
    }

    override fun setXWinPage(xWinPage: IXWinPage?) {
        this.winPage = xWinPage
    }
}
