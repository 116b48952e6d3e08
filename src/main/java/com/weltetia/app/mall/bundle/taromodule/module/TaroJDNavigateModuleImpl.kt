/*
 * Opens urls sent from the Taro side. navigateTo validates the url and queues the jump on the main
 * thread, and redirectTo also closes the page container. openH5 opens a web page directly. Queued
 * jumps send http-style schemes to a web activity and rebuild other urls around a single params
 * query value for the in-app dispatcher.
 */
package com.weltetia.app.mall.bundle.taromodule.module

import android.net.Uri
import com.weltetia.app.mall.bundle.taromodule.module.api.TaroJDNavigateModule
import com.weltetia.common.deeplinkhelper.DeepLinkMHelper
import com.weltetia.common.jump.OpenAppJumpController
import com.weltetia.sdk.threadpool.ThreadManager
import com.zenvevik.api.TaroContext
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.bridge.TaroPromise
import com.zenvevik.api.module.TaroModule
import java.util.Objects

class TaroJDNavigateModuleImpl(val context: TaroContext) : TaroModule(context),
    TaroJDNavigateModule {
    override fun getName(): String {
        return "JDNavigate"
    }

    companion object {
        private const val TAG = "TaroJDNavigateModuleImp"
        private const val PARAMS = "params="
    }

    /**
     * When the url is accepted, the container is closed right away. The jump itself is only queued
     * on the main thread, so it runs after this returns.
     */
    override fun redirectTo(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        // navigateTo settles the promise; the test below repeats its acceptance check, so the
        // container closes only for a url it queued.
        navigateTo(option, promise)
        val url = option?.getString("url") ?: ""
        if (url.isNotEmpty() && !Uri.parse(url).isOpaque) {
            context.closePageContainer()
        }
    }

    override fun navigateTo(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        if (option != null) {
            val originUrl = option.getString("url") ?: ""
            val uri = Uri.parse(originUrl)
            // An empty url is not opaque, so it reaches the emptiness check below instead of this
            // one.
            if (uri.isOpaque) {
                promise?.reject("url is opaque")
                return
            }
            if (originUrl.isNotEmpty()) {
                ThreadManager.getMainHandler().post {
                    openAppRouter(uri)
                    promise?.resolve()
                }
            } else {
                promise?.reject("url shouldn't be empty")
            }
        } else {
            promise?.reject("option shouldn't be null")
        }
    }

    private fun openAppRouter(uri: Uri) {
        val scheme = uri.scheme
        if (scheme != null && scheme.startsWith("http")) {
            uri.toString()
            DeepLinkMHelper.startWebActivity(context.context, uri.toString())
        } else {
            // A params value wrapped in braces is kept as getQueryParameter decoded it. Otherwise
            // the raw text after params= is taken, including any later parameters.
            var params = uri.getQueryParameter("params") ?: ""
            if (!params.startsWith("{") || !params.endsWith("}")) {
                // 非 JSON 参数时, 取 query 中 "params=" 之后的全部内容
                val query = uri.query
                if (query != null) {
                    // Matches only at the start or right after an ampersand. For the query
                    // a=1&params=x&y=2 the index is 4, and params becomes x&y=2, undecoded.
                    val paramIndex = if (query.startsWith(PARAMS)) 0
                    else query.indexOf("&$PARAMS").let { if (it >= 0) it + 1 else it }
                    if (paramIndex >= 0) {
                        params = query.substring(paramIndex + PARAMS.length)
                    }
                }
            }
            // Only scheme, authority, path and the single params entry are kept; other query
            // parameters and any fragment are dropped.
            val newUri = Uri.Builder().scheme(scheme).authority(uri.authority).path(uri.path)
                .appendQueryParameter("params", params).build()
            Objects.toString(newUri)
            OpenAppJumpController.dispatchJumpRequestInApp(context.context, newUri)
        }
    }

    /**
     * Unlike navigateTo, this opens the url at once on the calling thread, with no opaque or
     * scheme check.
     */
    override fun openH5(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        if (option != null) {
            val url = option.getString("url") ?: ""
            if (url.isNotEmpty()) {
                DeepLinkMHelper.startWebActivity(context.context, url)
                promise?.resolve()
            } else {
                promise?.reject("url shouldn't be empty")
            }
        } else {
            promise?.reject("option shouldn't be null")
        }
    }
}
