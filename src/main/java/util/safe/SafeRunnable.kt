/*
 * Runnable base whose run catches any Throwable from doWork. The failure is logged only when
 * OKLog.E is set; otherwise it is silently dropped.
 */
package util.safe

import android.util.Log
import com.weltetia.sdk.oklog.OKLog

abstract class SafeRunnable : Runnable {

    companion object {
        private val TAG: String = SafeRunnable::class.java.name
    }

    final override fun run() {
        try {
            doWork()
        } catch (e: Throwable) {
            if (OKLog.E) {
                Log.e(TAG, Log.getStackTraceString(e))
            }
        }
    }

    abstract fun doWork()
}
