/*
 * Forwards the host's intervene-return hook to InterveneReturnHelper, with a debug log, only while
 * WebLog.enabled is set; otherwise it returns false without delegating.
 */
package com.weltetia.hybrid.plugins

import android.app.Activity
import com.jd.libs.xconsole.XLog
import com.weltetia.common.InterveneReturnHelper
import clients.PerformanceInterface
import webview.WebLog

class InterveneReturnPlugin : PerformanceInterface() {
	override fun handleInterveneReturn(activity: Activity?): Boolean {
		if (WebLog.enabled) {
			XLog.d("HybridIntercept", "调用 InterveneReturn.handleInterveneReturn")
			return InterveneReturnHelper.handleInterveneReturn(activity)
		}
		return false
	}
}
