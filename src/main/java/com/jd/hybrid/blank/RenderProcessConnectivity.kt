package com.jd.hybrid.blank

import android.os.Build
import android.webkit.ValueCallback
import android.webkit.WebView
import com.jd.libs.xconsole.XLog
import com.jd.libs.xwin.interfaces.IXWinView
import kotlinx.coroutines.delay
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Asks the page's render process for a trivial script result. When no answer comes within the
 * delegate's connectDelayTime, the process counts as hung: the attempt is counted, reported, and
 * the render process is ended so that the web view can start a new one.
 */
internal suspend fun detectRenderProcessConnectivity(
    xWinView: IXWinView?,
    delegate: BlankDetectDelegate,
    url: String?,
    currentState: String
) {
    val webView = xWinView?.bridgeWebView ?: return
    val answered = AtomicBoolean(false)
    webView.evaluateJavascript("1", ValueCallback { answered.set(true) })
    delay(delegate.connectDelayTime)
    if (answered.get() || delegate.isDestroy.get()) {
        XLog.i(delegate.tag, "渲染进程连通($url)")
        return
    }
    BlankDetectDelegate.renderProcessDisConnected.set(true)
    BlankDetectDelegate.didRecoveryCount++
    delegate.reportException(BlankDetectDelegate.ERR_TERMINATE_PROCESS, "render process not responding", "$currentState($url)")
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        (webView.view as? WebView)?.webViewRenderProcess?.terminate()
    }
}
