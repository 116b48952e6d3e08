/*
 * Stateless helpers for a JS bridge that detect and parse JSON loosely, run a Runnable on a
 * looper's thread, and escape text for use inside JS string literals.
 */
package com.weltetia.fendania.bridge.utils

import android.os.Handler
import android.os.Looper
import androidx.annotation.Keep
import org.json.JSONObject

/**
 * DongBridge工具类
 */
object DongBridgeUtils {
	private const val TAG = "DongBridge-WebUtils"

	@Keep
	fun isValidJson(jsonString: String): Boolean {
		// Only the outer braces are checked after trimming, so "{x" fails but "{ not json }"
		// passes; parseJsonOrString catches what slips through.
		if (jsonString.isBlank()) return false
		val trim = jsonString.trim()
		return trim.startsWith("{") && trim.endsWith("}")
	}

	@Keep
	fun parseJsonOrString(dataStr: String): Any {
		try {
			if (isValidJson(dataStr)) {
				return JSONObject(dataStr)
			}
		} catch (e: Exception) {
			//ignore
		}
		return dataStr
	}

	private val mainHandler = Handler(Looper.getMainLooper())

	@Keep
	fun runOnMain(mainHandler: Handler? = null, r: Runnable) {
		val customLooper: Looper? = mainHandler?.looper
		val mainLooper: Looper =  customLooper ?: this.mainHandler.looper
		// Runs inline when already on the target looper's thread; otherwise it posts to the given
		// handler, and falls back to the main handler when none was given or its post returns
		// false.
		if (Thread.currentThread() === mainLooper.thread) {
			r.run()
		} else {
			if (mainHandler == null || !mainHandler.post(r)) this.mainHandler.post(r)
		}
	}

	/**
	 * 字符串处理，转换成为JS端使用的字符串
	 * @param str 需要处理的字符串
	 * @return 处理后的字符串
	 */
	@Keep
	fun string2JsStr(str: String): String {
		if (str.isEmpty()) {
			return str
		}
		// Backslashes are escaped first, so the backslashes added by the later replacements are
		// not doubled again.
		return str.replace("\\", "\\\\")
			.replace("\"", "\\\"")
			.replace("'", "\\'")
			.replace("\n", "\\n")
			.replace("\r", "\\r")
			.replace("\u2028", "\\u2028")
			.replace("\u2029", "\\u2029")
	}


}
