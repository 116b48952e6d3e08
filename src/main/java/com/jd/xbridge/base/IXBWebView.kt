package com.jd.xbridge.base

import android.os.Handler
import android.os.Looper

/** Runs [runnable] on the main thread: at once when already there, else posted to the main looper. */
fun IXBWebView.runOnMain(runnable: Runnable) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        runnable.run()
    } else {
        val view = getView()
        if (view == null || !view.post(runnable)) {
            Handler(Looper.getMainLooper()).post(runnable)
        }
    }
}
