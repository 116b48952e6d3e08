/*
 * Passes share settings from page JavaScript to JDHybridSharePlugin through the bound view.
 * initShare forwards the page's JSON text as is, while setShareInfo and setShareInfoCallback first
 * build a JSONObject from their arguments. No method looks at the result of execute. The view can
 * be bound through setXWinPage or setXWinView, and calls made before either one are skipped.
 */
package com.jd.libs.xwin.interfaces.plugin

import android.webkit.JavascriptInterface

import com.jd.libs.xwin.Log
import com.jd.libs.xwin.interfaces.IJsInterface
import com.jd.libs.xwin.interfaces.IXWinPage
import com.jd.libs.xwin.interfaces.IXWinView
import com.jd.libs.xwin.page.interfaces.IBindXWinPage

import org.json.JSONObject

/**
 * 分享相关的原生和web交互入口
 */
open class ShareHelper2 : IJsInterface, IBindXWinPage {
    /**
     * Target of every share call; setXWinPage can store a page here because IXWinPage is a subtype
     * of IXWinView.
     */
    private var xWinView: IXWinView? = null

    /**
     * 更新分享内容扩展参数
     */
    @JavascriptInterface
    fun initShare(jsonStr: String) {
        Log.d("Bridge", "ShareHelper2.initShare params: $jsonStr")
        try {
            xWinView?.execute("JDHybridSharePlugin", "initShare", jsonStr, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置分享信息
     *
     * @param title    分享标题
     * @param content  分享内容
     * @param shareUrl 分享链接
     * @param iconUrl  分享图标，仅记录日志，不传给插件
     */
    @JavascriptInterface
    fun setShareInfo(title: String, content: String, shareUrl: String, iconUrl: String) {
        Log.d("Bridge", "ShareHelper2.setShareInfo title: $title, content: $content, shareUrl:$shareUrl, iconUrl:$iconUrl")
        try {
            val jsonObject = JSONObject()
            jsonObject.put("title", title)
            jsonObject.put("content", content)
            jsonObject.put("shareUrl", shareUrl)

            xWinView?.execute("JDHybridSharePlugin", "setShareInfo", jsonObject.toString(), null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置分享信息（带回调）
     *
     * @param title    分享标题
     * @param content  分享内容
     * @param shareUrl 分享链接
     * @param iconUrl  分享图标
     * @param callBack 回调
     */
    @JavascriptInterface
    fun setShareInfoCallback(title: String, content: String, shareUrl: String, iconUrl: String, callBack: String) {
        Log.d("Bridge", "ShareHelper2.setShareInfoCallback title: $title, content: $content, shareUrl:$shareUrl, iconUrl:$iconUrl, callBack:$callBack")
        try {
            // Unlike setShareInfo, this payload carries five keys: title, content, shareUrl,
            // iconUrl and callBack.
            val jsonObject = JSONObject()
            jsonObject.put("title", title)
            jsonObject.put("content", content)
            jsonObject.put("shareUrl", shareUrl)
            jsonObject.put("iconUrl", iconUrl)
            jsonObject.put("callBack", callBack)

            xWinView?.execute("JDHybridSharePlugin", "setShareInfoCallback", jsonObject.toString(), null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getJsName(): String {
        return "shareHelper"
    }

    /**
     * Accepts null, so binding a null page clears the view and later share calls are skipped.
     */
    override fun setXWinPage(xwinPage: IXWinPage?) {
        xWinView = xwinPage
    }

    /**
     * Binds a view directly, replacing whatever setXWinPage stored.
     */
    fun setXWinView(xwinView: IXWinView) {
        xWinView = xwinView
    }
}
