package com.weltetia.common.xview.floatview

import android.content.Context
import android.os.Handler

import com.weltetia.common.XView2.utils.BabelXViewLayerUtil
import com.weltetia.common.XView2.utils.BaseRunnable
import com.weltetia.common.XView2.utils.XViewTools as Tools

/** The float view's thread and jump helpers; they hand on to the XView2 tools. */
object XViewTools {
    val sHandler: Handler get() = Tools.getSHandler()

    fun postOnUiThread(runnable: BaseRunnable) = Tools.postOnUiThread(runnable)

    /** Runs inline when already on the main thread, otherwise queues it on the main looper. */
    fun runOnUiThread(runnable: BaseRunnable) = Tools.runOnUiThread(runnable)

    fun postOnUiThread(runnable: BaseRunnable, delayMillis: Long) = Tools.postOnUiThread(runnable, delayMillis)

    /** Unlike the undelayed overload, this always posts, even from the main thread. */
    fun runOnUiThread(runnable: BaseRunnable, delayMillis: Long) = Tools.runOnUiThread(runnable, delayMillis)

    fun isMainThread(): Boolean = Tools.isMainThread()

    fun removeRunnable(runnable: BaseRunnable) = Tools.removeRunnable(runnable)

    /**
     * http/https links go through the "m" jump with the URL in the bundle. Any other scheme
     * becomes an intent limited to this app's package. Exceptions are printed and swallowed.
     */
    fun clickJump(context: Context?, jumpUrl: String?) = Tools.clickJump(context, jumpUrl)

    fun isHttpOrHttps(scheme: String?): Boolean = BabelXViewLayerUtil.isHttpOrHttps(scheme)

}
