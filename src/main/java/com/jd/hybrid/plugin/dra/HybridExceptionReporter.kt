package com.jd.hybrid.plugin.dra

import com.weltetia.jdsdk.network.toolbox.ExceptionReporter

/**
 * Reports the exceptions that web pages hand to the app, with the app's config class for them.
 */
object HybridExceptionReporter {
    var configClass: Class<out IDraConfig>? = null

    /**
     * @param type the page's kind of exception
     * @param message what the page reported
     */
    fun report(url: String?, type: String?, message: String?) {
        ExceptionReporter.reportWebViewCommonError(type ?: "", url ?: "", "JDHybridExceptionReportPlugin", message ?: "")
    }
}
