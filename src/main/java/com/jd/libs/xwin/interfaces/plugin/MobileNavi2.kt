/*
 * Exposes navigation-bar controls to page JavaScript by turning each bridge call into a plugin
 * command on the bound page. Every @JavascriptInterface method logs its input, then calls
 * xWinPage.execute with a plugin name, an action named after the method, one string argument and a
 * null fourth argument. A true result only adds a second log line. Most actions go to
 * JDHybridNavigationPlugin, while configThemeNavigator, enableWebControlBack and
 * showNativeBarcodeScan go to JDAppNavigationPlugin. setXWinPage must run before page calls
 * arrive: until then the null-safe call skips execute and the request is dropped without any
 * error.
 */
package com.jd.libs.xwin.interfaces.plugin

import android.webkit.JavascriptInterface

import com.jd.libs.xwin.Log
import com.jd.libs.xwin.interfaces.IJsInterface
import com.jd.libs.xwin.interfaces.IXWinPage
import com.jd.libs.xwin.page.interfaces.IBindXWinPage

/**
 * MobileNavi
 */
open class MobileNavi2 : IJsInterface, IBindXWinPage {
    /**
     * Page that receives every command. It stays null until setXWinPage runs, and each method
     * reads it again at call time, so a later rebind takes effect from the next call on.
     */
    private var xWinPage: IXWinPage? = null

    /**
     * 配置按钮
     */
    @JavascriptInterface
    open fun configBtn(jsonStr: String) {
        Log.d("Bridge", "MobileNavi2.configBtn jsonStr：$jsonStr")
        try {
            // The JSON text from the page is passed on unparsed. A false or null result (no page
            // bound) just skips the success log, and exceptions thrown while executing are caught
            // below, so they do not travel back into the WebView bridge.
            if (xWinPage?.execute("JDHybridNavigationPlugin", "configBtn", jsonStr, null) == true) {
                Log.d("XWebView", "exec plugin JDHybridNavigationPlugin.configBtn!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 配置按钮
     */
    @JavascriptInterface
    open fun configBtnSince610(config: String) {
        Log.d("Bridge", "MobileNavi2.configBtnSince610 config：$config")
        try {
            // The plugin receives a separate action name here, so this entry point can be handled
            // apart from configBtn even though the argument is passed the same way.
            if (xWinPage?.execute(
                    "JDHybridNavigationPlugin",
                    "configBtnSince610",
                    config,
                    null
                ) == true
            ) {
                Log.d("XWebView", "exec plugin JDHybridNavigationPlugin.configBtnSince610!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 配置NavigationBar
     */
    @JavascriptInterface
    open fun configNavigationBar(jsonStr: String) {
        Log.d("Bridge", "MobileNavi2.configNavigationBar jsonStr：$jsonStr")
        try {
            if (xWinPage?.execute("JDHybridNavigationPlugin", "configNavigationBar", jsonStr, null) == true) {
                Log.d("XWebView", "exec plugin JDHybridNavigationPlugin.configNavigationBar!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 配置主题导航
     */
    @JavascriptInterface
    open fun configThemeNavigator(jsonStr: String) {
        Log.d("Bridge", "MobileNavi2.configThemeNavigator jsonStr：$jsonStr")
        try {
            // Routed to JDAppNavigationPlugin rather than the hybrid plugin used by most methods
            // here; changing the plugin name changes which handler receives the action.
            if (xWinPage?.execute("JDAppNavigationPlugin", "configThemeNavigator", jsonStr, null) == true) {
                Log.d("XWebView", "exec plugin JDAppNavigationPlugin.configThemeNavigator!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置透明导航
     */
    @JavascriptInterface
    open fun enableTransparent(data: String) {
        Log.d("Bridge", "MobileNavi2.enableTransparent data：$data")
        try {
            if (xWinPage?.execute("JDHybridNavigationPlugin", "enableTransparent", data, null) == true) {
                Log.d("XWebView", "exec plugin JDHybridNavigationPlugin.enableTransparent!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 控制web回退方式
     */
    @JavascriptInterface
    open fun enableWebControlBack(jsonStr: String) {
        Log.d("Bridge", "MobileNavi2.enableWebControlBack jsonStr：$jsonStr")
        try {
            if (xWinPage?.execute("JDAppNavigationPlugin", "enableWebControlBack", jsonStr, null) == true) {
                Log.d("XWebView", "exec plugin JDAppNavigationPlugin.enableWebControlBack!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取导航栏的实际高度
     */
    @JavascriptInterface
    open fun getActualNaviStatusHeight(callback: String) {
        Log.d("Bridge", "MobileNavi2.getActualNaviStatusHeight callback：$callback")
        try {
            // Here the argument is the callback string, not a JSON config: the plugin gets it in
            // the params position and no separate callback value is supplied; getNaviHeight and
            // showNativeBarcodeScan do the same.
            if (xWinPage?.execute("JDHybridNavigationPlugin", "getActualNaviStatusHeight", callback, null) == true) {
                Log.d("XWebView", "exec plugin JDHybridNavigationPlugin.getActualNaviStatusHeight!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取导航栏的高度
     */
    @JavascriptInterface
    open fun getNaviHeight(callback: String) {
        Log.d("Bridge", "MobileNavi2.getNaviHeight callback：$callback")
        try {
            if (xWinPage?.execute("JDHybridNavigationPlugin", "getNaviHeight", callback, null) == true) {
                Log.d("XWebView", "exec plugin JDHybridNavigationPlugin.getNaviHeight!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置导航和标题栏background
     */
    @JavascriptInterface
    open fun setNaviBackground(data: String) {
        Log.d("Bridge", "MobileNavi2.setNaviBackground data：$data")
        try {
            if (xWinPage?.execute("JDHybridNavigationPlugin", "setNaviBackground", data, null) == true) {
                Log.d("XWebView", "exec plugin JDHybridNavigationPlugin.setNaviBackground!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 动态设置标题名称
     */
    @JavascriptInterface
    open fun setTitle(title: String?) {
        Log.d("Bridge", "MobileNavi2.setTitle ：$title")
        try {
            // title is nullable in this signature, so a missing title from JavaScript reaches
            // execute as null instead of being replaced by an empty string.
            if (xWinPage?.execute("JDHybridNavigationPlugin", "setTitle", title, null) == true) {
                Log.d("XWebView", "exec plugin JDHybridNavigationPlugin.setTitle!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 扫一扫
     */
    @JavascriptInterface
    open fun showNativeBarcodeScan(callback: String) {
        Log.d("Bridge", "MobileNavi2.showNativeBarcodeScan callback：$callback")
        try {
            if (xWinPage?.execute("JDAppNavigationPlugin", "showNativeBarcodeScan", callback, null) == true) {
                Log.d("XWebView", "exec plugin JDAppNavigationPlugin.showNativeBarcodeScan!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fixed name reported through IJsInterface; it differs from the class name, so renaming the
     * class does not change it.
     */
    override fun getJsName(): String {
        return "MobileNavi"
    }

    /**
     * 通知下拉刷新完成
     */
    @JavascriptInterface
    open fun notifyPullToRefreshComplete() {
        val TAG = "Bridge"
        Log.d(TAG, "MobileNavi2.notifyPullToRefreshComplete")
        try {
            // The action takes no input, so null is passed in the params position.
            if (xWinPage?.execute(
                    "JDHybridNavigationPlugin",
                    "notifyPullToRefreshComplete",
                    null,
                    null
                ) == true
            ) {
                Log.d("XWebView", "exec plugin JDHybridNavigationPlugin.showCloseBtn!")
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * 设置是否可以下拉刷新
     * @param canPull 是否可以下拉
     */
    @JavascriptInterface
    open fun refreshViewCanPull(canPull: Boolean) {
        val TAG = "Bridge"
        Log.d(TAG, "MobileNavi2.refreshViewCanPull canPull：$canPull")
        try {
            // The Boolean from JavaScript is sent as the text "true" or "false", matching the
            // string argument every other method passes.
            if (xWinPage?.execute("JDHybridNavigationPlugin", "refreshViewCanPull", canPull.toString(), null) == true) {
                Log.d("XWebView", "exec plugin JDHybridNavigationPlugin.refreshViewCanPull!")
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * 显示关闭按钮
     */
    @JavascriptInterface
    open fun showCloseBtn() {
        val TAG = "Bridge"
        Log.d(TAG, "MobileNavi2.showCloseBtn")
        try {
            if (xWinPage?.execute("JDHybridNavigationPlugin", "showCloseBtn", null, null) == true) {
                Log.d("XWebView", "exec plugin JDHybridNavigationPlugin.showCloseBtn!")
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Replaces any earlier page; only a non-null page is accepted, so this cannot unbind the
     * object.
     */
    override fun setXWinPage(xwinPage: IXWinPage) {
        xWinPage = xwinPage
    }
}
