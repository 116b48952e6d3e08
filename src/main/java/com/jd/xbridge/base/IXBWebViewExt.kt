@file:JvmName("IXBWebViewKt")

package com.jd.xbridge.base

import android.os.Handler
import android.os.Looper

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs the task on the main thread: at once when already there, else posted. */
fun IXBWebView.runOnMain(task: Runnable) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        task.run()
    } else {
        mainHandler.post(task)
    }
}

/** The bridge installed on this view, null when none. */
fun IXBWebView.getXBridge(): com.jd.xbridge.XBridge? = com.jd.xbridge.XBridge.of(this)

/** Puts a plugin instance on this view's bridge; nothing happens when the view has no bridge. */
fun IXBWebView.registerPlugin(name: String, plugin: IBridgePlugin) {
    getXBridge()?.registerPlugin(name, plugin)
}

/** Takes the named plugin instance off this view's bridge. */
fun IXBWebView.unregisterPlugin(name: String) {
    getXBridge()?.unregisterPlugin(name)
}
