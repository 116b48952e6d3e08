/*
 * Static helpers: hashValues combines its arguments through Arrays.hashCode, and
 * equalsCharSequence delegates nullable text comparison to CrashReportCallbacks.isSameText.
 */
package app.cashier

import com.weltetia.sdk.jdcrashreport.CrashReportCallbacks
import java.util.Arrays

/**
 * Small hashing and comparison helpers.
 */
object HashUtil {
    @JvmStatic
    fun hashValues(vararg values: Any?): Int = Arrays.hashCode(values)

    @JvmStatic
    fun equalsCharSequence(a: CharSequence?, b: CharSequence?): Boolean {
        return CrashReportCallbacks.isSameText(a, b)
    }
}
