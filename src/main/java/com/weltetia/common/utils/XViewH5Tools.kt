/*
 * Turns "1" flags into booleans and runs BaseRunnable work on the main thread through one shared
 * main-looper Handler. Posting, delayed posting and removal all go through sHandler, so
 * removeRunnable only cancels work still waiting in that handler's queue.
 */
package com.weltetia.common.utils

import android.os.Handler
import android.os.Looper
import android.text.TextUtils

object XViewH5Tools {
    val sHandler: Handler = Handler(Looper.getMainLooper())

    fun isConvertBool(str: String): Boolean {
        if (TextUtils.isEmpty(str)) {
            return false
        }
        // An empty string gives false, and only exactly "1" gives true. So "true", "01" or " 1"
        // are all false.
        return "1" == str
    }

    fun isConvertBool(value: Int): Boolean {
        return 1 == value
    }

    fun postOnUiThread(runnable: BaseRunnable) {
        sHandler.post(runnable)
    }

    fun postOnUiThread(runnable: BaseRunnable, delayMillis: Long) {
        sHandler.postDelayed(runnable, delayMillis)
    }

    fun removeRunnable(runnable: BaseRunnable) {
        sHandler.removeCallbacks(runnable)
    }

    /**
     * On the main thread the work runs before this returns. From any other thread it is only
     * queued and runs later.
     */
    fun runOnUiThread(baseRunnable: BaseRunnable) {
        if (isMainThread()) {
            baseRunnable.run()
        } else {
            sHandler.post(baseRunnable)
        }
    }

    /**
     * Unlike the one-argument form, this always posts, even when called from the main thread.
     */
    fun runOnUiThread(baseRunnable: BaseRunnable, delay: Long) {
        sHandler.postDelayed(baseRunnable, delay)
    }

    fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }
}
