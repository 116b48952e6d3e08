/*
 * Screens URLs opened in a hybrid web view with a URL-detection SDK. onXWinCreated gets the SDK
 * when the check switch is on. Both loading hooks are guarded by config flags and pass URLs to
 * safeCheckUrl, which returns true to block. When it blocks, it loads a tip page in place of the
 * URL and reports the event. checkLoadUrl is shared by both hooks, so once a load is blocked,
 * every following override is blocked too.
 */
package com.jd.libs.xwin

import android.text.TextUtils
import com.jd.libs.xconsole.XLog
import com.jd.libs.xwin.interfaces.IWebResReq
import com.jd.libs.xwin.interfaces.IXWinView
import com.jd.libs.xwin.interfaces.WebViewDelegate
import com.alvenor.urldetection.SafeWebViewSDK
import java.net.URLEncoder
import safecheck.SafeWebViewProvider

class HybridSafeCheckDelegate : WebViewDelegate() {
    companion object {
        const val TAG = "HybridSafeCheckDelegate"
        var safeScene: String? = null
    }

    /**
     * This holds the result of the latest load check. While it is true, shouldOverrideUrlLoading
     * blocks without checking.
     */
    private var checkLoadUrl = false

    private var checkOverrideUrl = false

    /**
     * This stays null when the switch is off or getInstance fails, and safeCheckUrl then lets
     * every URL through.
     */
    private var safeSDK: SafeWebViewSDK? = null

    private var pageUrl: String? = ""

    private var preMsg = "[SafeWebViewSDK]"

    override fun onXWinCreated(xWinView: IXWinView?) {
        try {
            // A logging failure is swallowed so it cannot stop the SDK setup.
            xWinView?.recordFullLog(TAG,HybridSafeCheckConfig)
        }catch (e: Throwable){
            // 日志记录失败时忽略
        }

        if(HybridSafeCheckConfig.HYBRID_SAFE_CHECK&&xWinView!=null){
            try {
                safeSDK = SafeWebViewProvider.getInstance(xWinView.context)
                XLog.d("${preMsg} getInstance")
            } catch (e: Exception) {
                xWinView.recordFullLog(TAG, "安全检测失败${e}")
                SafeCheckReporter.sendExceptionMta("956", TAG, e.message, "onXWinCreated" , "" , "")
            }
        }
    }

    override fun shouldInterceptLoadUrl(xWinView: IXWinView?, url: String?): Boolean {
        if(HybridSafeCheckConfig.HYBRID_URL_PARSE){
            // The prefix test is case-sensitive and runs before any safety check. For example, "
            // tel:123" is handed off as "tel:123" and the load is intercepted.
            if (url != null && !url.trim().startsWith("https://")&&!url.trim().startsWith("http://")) {
                SafeCheckReporter.startSchemeNoException(xWinView, url.trim())
                return true
            }
        }

        if(HybridSafeCheckConfig.HYBRID_SAFE_CHECK&&HybridSafeCheckConfig.HYBRID_SAFE_CHECK_URL){
            pageUrl = url
            // Each load overwrites the flag, so a clean load clears an earlier block.
            checkLoadUrl = safeCheckUrl(xWinView, url,"onLoad")
            xWinView?.recordFullLog(TAG, "shouldInterceptLoadUrl:url", url, checkLoadUrl)
            return checkLoadUrl
        }
        return super.shouldInterceptLoadUrl(xWinView, url)
    }

    override fun shouldOverrideUrlLoading(
        xWinView: IXWinView?,
        resourceRequest: IWebResReq?,
        url: String?
    ): Boolean {
        if (HybridSafeCheckConfig.HYBRID_SAFE_CHECK&&HybridSafeCheckConfig.HYBRID_SAFE_CHECK_URL) {
            if (checkLoadUrl) {
                return true
            }
            val ret = safeCheckUrl(xWinView,url,"overrideUrlLoading")
            pageUrl = url
            if(ret){
                checkOverrideUrl = true
            }
            try {
                xWinView?.recordFullLog(TAG, "shouldOverrideUrlLoading:url: $url result: $ret")
            }catch (e: Throwable){
                // 日志记录失败时忽略
            }
            return ret
        }
        return super.shouldOverrideUrlLoading(xWinView, resourceRequest, url)
    }


    private fun safeCheckUrl(xWinView: IXWinView?,url: String?,msg: String?): Boolean {
        // A missing view, URL or SDK means the URL is allowed.
        if(xWinView==null||url==null||safeSDK==null){
            return false
        }
        // 提示页自身不做检测
        if (url.startsWith(HybridSafeCheckConfig.BASE_DEFAULT_URL)||url.startsWith(HybridSafeCheckConfig.ON_LINE_LINK)) {
            return false
        }
        try {
            var scene = xWinView?.xWinBundle?.getString("scene")
            if (scene.isNullOrEmpty()) {
                scene = HybridSafeCheckConfig.CHECK_URL_SCENE
            }
            val data = SafeCheckReporter.getScene(scene)
            // initUrl is never null from here on; it falls back to "" when finalUrl is null or
            // empty.
            val initUrl = if (!TextUtils.isEmpty(xWinView?.finalUrl)) xWinView?.finalUrl else ""
            val failCode = safeSDK!!.SafeWebViewDetection(url, data, initUrl!!)
            // -3 和 0 表示放行
            val result =
                if (failCode == -3) "不拦截" else if (failCode == 0) "不拦截" else "拦截"
            XLog.d("${preMsg} $result 检测结果: $msg($failCode)  url: $url")
            // Codes -3 and 0 allow the URL. Codes 1 and 2 map to level 1 ("black"), and any other
            // code maps to level 2 ("grey"); for example, 5 gives 2.
            if (failCode == -3 || failCode == 0) {
                return false
            } else {
                val failLevel =
                    if (failCode == 1)
                        1
                    else if (failCode == 2) 1
                    else 2
                val fakeValue = if (failLevel == 1) "wv_url_in_black" else "wv_url_in_grey"
                interceptLoadUrl(xWinView, url, failLevel, failCode)
                SafeCheckReporter.sendExceptionMta(
                    "908",
                    "ERR_BLACK_URL",
                    msg,
                    fakeValue,
                    url,
                    "检测结果: $failCode"
                )
                return true
            }
        }catch (e:Exception){
            // On an exception, control falls through to return false, so the URL is allowed.
            SafeCheckReporter.sendExceptionMta("956", TAG, e.message, "safeCheckUrl" , url , "")
        }
        return false
    }

    private fun interceptLoadUrl(
        xWinView: IXWinView?,
        url: String,
        failLevel: Int?,
        failCode: Int?
    ) {
        try {
            val enUrl = URLEncoder.encode(url, "UTF-8")
            // The online tip page receives the raw code, while the default page receives the
            // level.
            val tipUrl = if(HybridSafeCheckConfig.USE_ON_LINE) "${HybridSafeCheckConfig.ON_LINE_LINK}?code=${failCode}&dUrl=${enUrl}" else
                "${HybridSafeCheckConfig.BASE_DEFAULT_URL}?type=${failLevel}&dUrl=${enUrl}"
            xWinView?.bridgeWebView?.loadUrl(tipUrl)
        }catch (e:Exception){
            SafeCheckReporter.sendExceptionMta("956", TAG, e.message, "interceptLoadUrl" , url , "")
        }

    }

}
