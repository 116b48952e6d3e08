/*
 * Runs BaseRunnable work on the main thread through one main-looper Handler. It also opens a jump
 * URL either as an in-app web page or as an intent kept to the app's own package. Every scheduling
 * method shares that Handler, so removeRunnable can cancel work that any of them posted.
 */
package com.weltetia.common.xview.floatview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.weltetia.common.XView2.utils.BaseRunnable
import com.weltetia.common.jump.JumpUtil
import com.weltetia.common.jump.OpenAppJumpController

object XViewTools {
    val sHandler: Handler = Handler(Looper.getMainLooper())

    fun postOnUiThread(runnable: BaseRunnable) {
        sHandler.post(runnable)
    }

    /**
     * On the main thread the work runs inline and finishes before this returns; on other threads
     * it is queued and runs later.
     */
    fun runOnUiThread(runnable: BaseRunnable) {
        if (isMainThread()) {
            runnable.run()
        } else {
            sHandler.post(runnable)
        }
    }

    fun postOnUiThread(runnable: BaseRunnable, delayMillis: Long) {
        sHandler.postDelayed(runnable, delayMillis)
    }

    /**
     * Unlike the undelayed version, this always posts, even when called from the main thread.
     */
    fun runOnUiThread(runnable: BaseRunnable, delayMillis: Long) {
        sHandler.postDelayed(runnable, delayMillis)
    }

    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /**
     * Cancels only pending posts of this exact runnable; one that is already running or was run
     * inline is not affected.
     */
    fun removeRunnable(runnable: BaseRunnable) {
        sHandler.removeCallbacks(runnable)
    }

    fun clickJump(context: Context?, jumpUrl: String?) {
        try {
            val uri: Uri? = if (jumpUrl != null) Uri.parse(jumpUrl) else null

            val isHttp = isHttpOrHttps(uri?.scheme)

            // http and https URLs go to the "m" jump destination with the URL under key "url". Any
            // other scheme, or a null URL, becomes an intent instead.
            if (isHttp) {
                val bundle = Bundle()
                bundle.putString("url", jumpUrl)
                JumpUtil.execJumpByDes("m", context, bundle)
            } else {
                val intent = Intent().apply {
                    data = uri
                    `package` = if (context != null) context.packageName else null
                }
                if (context is Activity) {
                    OpenAppJumpController.dispatchJumpRequest(context, intent)
                } else {
                    // This flag is needed to start an activity from a context that is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context?.startActivity(intent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The comparison is case-sensitive, so "HTTPS" gives false; a null scheme also gives false.
     */
    fun isHttpOrHttps(scheme: String?): Boolean {
        return "http".equals(scheme ?: "") || "https".equals(scheme ?: "")
    }

}
