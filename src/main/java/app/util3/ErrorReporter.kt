/*
 * Helpers for error reporting. One builds a map of report fields with a timestamp. One hides text
 * with Base64 plus filler characters. One checks a version string against a semicolon-separated
 * block list from the runtime environment.
 */
package app.util3

import android.text.TextUtils
import android.util.Base64
import com.jd.libs.xwin.dong.DongManager
import java.util.Locale
import java.util.Random

object ErrorReporter {
    private fun formatMillis(time: Long): String {
        // Converts milliseconds to seconds with six decimals, e.g. 1500 gives "1.500000";
        // Locale.US keeps the decimal point a dot.
        return String.format(Locale.US, "%.6f", time / 1000.0)
    }

    private val currentMicrosecond: String
        get() = formatMillis(System.currentTimeMillis())

    /**
     * 防止明文存储敏感信息，对敏感信息先进行base64编码，然后在进行一些字符拼凑
     */
    fun encodeData(text: String): String {
        if (!TextUtils.isEmpty(text)) {
            try {
                val byte = Base64.encode(text.toByteArray(), Base64.NO_WRAP)
                val tempInfo = String(byte)
                // sign is 0..8, so 1 to 9 filler characters are taken from the fixed string at
                // indexes 1..sign+1.
                val sign = Random().nextInt(9)
                val sb = StringBuilder()
                for (i in 1..sign + 1) {
                    sb.append("qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM1234567890"[i])
                }
                sb.append(tempInfo)
                // Inserts the filler count as digits two characters before the end; e.g. sign 2
                // gives three fillers, then the Base64 text, with "3" placed before its last two
                // characters.
                sb.insert(sb.length - 2, sign + 1)
                return sb.toString()
            } catch (e: Exception) {
            }
        }
        // Empty input, or any exception while encoding, returns the text unchanged.
        return text
    }

    fun getExData(
        functionInfo: String?, url: String?, exception: String?,
        reserved1: String?, reserved2: String?, reserved3: String?
    ): HashMap<String, String?> {
        val hashMap = HashMap<String, String?>()
        hashMap["errCode"] = "956"
        hashMap["errType"] = "1"
        hashMap["occurTime"] = currentMicrosecond
        hashMap["function"] = functionInfo
        hashMap["exception"] = exception
        hashMap["url"] = if (TextUtils.isEmpty(url)) "" else url
        hashMap["reserved1"] = reserved1
        hashMap["reserved2"] = reserved2
        hashMap["reserved3"] = reserved3
        return hashMap
    }

    /**
     * 判断当前内核版本是否被禁用
     */
    fun isCoreUnavailable(dongCoreVer: String): Boolean {
        val cverforbid = DongManager.runtimeEnv.isCoreVerForbid()
        try {
            if (TextUtils.isEmpty(cverforbid)) {
                return false
            }

            // Splits on ";" and drops trailing empty pieces, then needs an exact match: for
            // "a;b;", "b" returns true but "b " returns false.
            cverforbid.split(";".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray().forEach { s ->
                    if (dongCoreVer == s) {
                        return true
                    }
                }
        } catch (ignored: java.lang.Exception) {
        }

        return false
    }
}
