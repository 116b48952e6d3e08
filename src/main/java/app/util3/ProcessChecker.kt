/*
 * Tells whether code runs in the app's main process by comparing the package name with the current
 * process name. The name is looked up once and cached in processName. On API 28 and later it comes
 * from Application.getProcessName; otherwise it is read from /proc/<pid>/cmdline. If that yields
 * an empty string, isProcess falls back to a second cmdline reader and trims its result. It
 * repeats that read on every call, since the cache then holds "".
 */
package app.util3

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStreamReader

object ProcessChecker {
    /**
     * Null means not looked up yet; an empty result is cached as well.
     */
    private var processName: String? = null //进程名缓存

    private fun getProcessName(context: Context?): String? {
        if (processName == null) {
            processName = getProcessNameInternal(context)
        }
        return processName
    }

    private fun getProcessNameInternal(pId: Int): String {
        var bufferedReader: BufferedReader? = null
        var inputStreamReader: InputStreamReader? = null
        var result = ""
        try {
            inputStreamReader = InputStreamReader(FileInputStream("/proc/$pId/cmdline"))
            bufferedReader = BufferedReader(inputStreamReader)
            // Reads at most 64 characters, so longer names are cut to 64.
            val array = CharArray(64)
            bufferedReader.read(array)
            var index = -1
            // cmdline ends each argument with NUL, so the name stops at the first NUL; e.g.
            // "my.app\0--x" gives index 6 and "my.app". With no NUL, index reaches 64.
            while (++index < 64) {
                if (array[index] == 0.toChar()) {
                    break
                }
            }
            result = String(array, 0, index)
        } catch (ignore: Throwable) {
            try {
                inputStreamReader?.close()
            } catch (_: Throwable) {
            }
            try {
                bufferedReader?.close()
            } catch (_: Throwable) {
            }
        } finally {
            try {
                inputStreamReader?.close()
            } catch (_: Throwable) {
            }
            try {
                bufferedReader?.close()
            } catch (_: Throwable) {
            }
        }
        return result
    }

    private fun isProcess(context: Context?, processName: String?): Boolean {
        if (processName == null || processName.isEmpty() || context == null) {
            return false
        }
        var currentProcessName: String? = null
        try {
            currentProcessName = getProcessName(context)
            // A null or empty name becomes "", which makes the pid-based read below run.
            if (currentProcessName == null || currentProcessName.isEmpty()) {
                currentProcessName = ""
            }
        } catch (ignore: Throwable) {
        }
        if (currentProcessName == null || currentProcessName.isEmpty()) {
            currentProcessName = getProcessNameInternal(Process.myPid())?.trim()
        }
        return processName == currentProcessName
    }

    /**
     * 判断当前进程是否是主进程
     */
    fun isMainProcess(context: Context?): Boolean {
        return context?.run {
            // A null context gives false; otherwise the process counts as main only when its name
            // equals packageName exactly.
            isProcess(this, packageName)
        } ?: false
    }

    private fun getProcessNameInternal(context: Context?): String? {
        var processName: String? = ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName()
        }
        if (processName != null && processName.isNotEmpty()) {
            return processName
        }
        val pid = Process.myPid()
        // Without a context or a positive pid, the method returns "".
        if (context != null && pid > 0) {
            val buffer = ByteArray(128)
            var inputStream: FileInputStream? = null
            try {
                inputStream = FileInputStream("/proc/$pid/cmdline")
                val length = inputStream.read(buffer)
                if (length > 0) {
                    var len = length
                    for (index in 0 until length) {
                        // Stops at the first byte that is zero or negative as a signed byte, i.e.
                        // a NUL or any byte with its high bit set, so only the leading ASCII part
                        // is decoded.
                        if (buffer[index] > 128 || buffer[index] <= 0) {
                            len = index
                            break
                        }
                    }
                    val result = String(buffer, 0, len, Charsets.UTF_8)
                    try {
                        inputStream.close()
                    } catch (ignore: Throwable) {
                    }
                    return result
                }
            } catch (ignore: Throwable) {
            }
            try {
                inputStream?.close()
            } catch (ignore: Throwable) {
            }
        }
        return ""
    }
}
