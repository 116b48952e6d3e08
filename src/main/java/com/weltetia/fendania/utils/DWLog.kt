package com.weltetia.fendania.utils

import android.util.Log

/**
 * Log of the Dong worker runtime, over android.util.Log; tags get the prefix [TAG_PREFIX].
 */
object DWLog {

    const val TAG_PREFIX = "DongWorker-"

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(TAG_PREFIX + tag, msg ?: "null")
    }

    @JvmStatic
    fun w(tag: String?, msg: String?) {
        Log.w(TAG_PREFIX + tag, msg ?: "null")
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(TAG_PREFIX + tag, msg ?: "null")
    }
}
