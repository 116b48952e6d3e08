/*
 * Forwards a caught exception to the crash reporter, labelled with TAG.
 */
package app.tn.util

import com.weltetia.sdk.jdcrashreport.JdCrashReport

object TnErrorReporter {
    const val TAG = "tn-jdlib"

    fun reportError(error: Exception) {
        JdCrashReport.postCaughtException(error, TAG)
    }
}
