/*
 * Answers a login-sync request by asking WJWebLoginHelper for web cookies for the given URL, then
 * passes the outcome to the optional LoginSyncCallback. Success, already-valid and each of the
 * three failure hooks report code 0 with a label naming the hook. Failures also log and send an
 * error report tagged 908 and ERR_GENTOKEN. A null or empty URL skips the request and reports -1.
 */
package com.weltetia.hybrid.plugins

import com.jd.libs.xconsole.XLog
import com.jd.libs.xwin.base.utils.ReportAdapter
import com.jd.libs.xwin.interfaces.ILoginSyncClient
import com.weltetia.jdsdk.network.toolbox.HttpError
import jd.wjweblogin.common.WJWebLoginHelper
import jd.wjweblogin.common.listener.WJReqWebCookieWithOnReadyCallBack
import jd.wjweblogin.model.WJErrorResult
import jd.wjweblogin.model.WJFailResult

class LoginSyncPlugin : ILoginSyncClient {
	/**
	 * The simple name of the runtime class, used as the log tag in every hook.
	 */
	private val tag = this::class.java.simpleName

	override fun onLoginSync(url: String?, callback: ILoginSyncClient.LoginSyncCallback?) {
		if (url != null && url.isNotEmpty()) {
			WJWebLoginHelper.getInstance().reqWebCookie(
				25,
				false,
				url,
				false,
				object : WJReqWebCookieWithOnReadyCallBack() {
					override fun onFail(wjFailResult: WJFailResult) {
						XLog.e(tag, "登陆打通：onLocalError: ${wjFailResult.errorMessage}")
						// Code 0 is sent even on failure, so only the third argument tells the
						// outcomes apart.
						callback?.onCallback(0, url, "onFail")
						ReportAdapter.reportError(
							ReportAdapter.getExData(
								"908",
								"ERR_GENTOKEN",
								"onFail",
								wjFailResult.errorMessage,
								url,
								"",
								"errorCode:${wjFailResult.errorCode}",
								"代理打通回调",
								""
							)
						)
					}

					override fun onHttpTaskError(httpError: HttpError) {
						XLog.d(tag, "登陆打通：onHttpTaskError: ${httpError.message}")
						callback?.onCallback(0, url, "onHttpTaskError")
						ReportAdapter.reportError(
							ReportAdapter.getExData(
								"908",
								"ERR_GENTOKEN",
								"onHttpTaskError",
								httpError.message,
								url,
								"",
								"errorCode:${httpError.errorCode}",
								"代理打通回调",
								""
							)
						)
					}

					override fun onLocalError(wjErrorResult: WJErrorResult) {
						XLog.d(tag, "登陆打通：onLocalError: ${wjErrorResult.errorMsg}")
						callback?.onCallback(0, url, "onLocalError")
						ReportAdapter.reportError(
							ReportAdapter.getExData(
								"908",
								"ERR_GENTOKEN",
								"onLocalError",
								wjErrorResult.errorMsg,
								url,
								"",
								"errorCode:${wjErrorResult.errorCode}",
								"代理打通回调",
								""
							)
						)
					}

					// Only logs here; the caller is not notified until a later success, validity
					// or failure hook runs.
					override fun onReqReady(url: String) {
						XLog.d(tag, "登陆打通：onReqReady")
					}

					override fun onSuccess(url: String) {
						XLog.d(tag, "登陆打通：onSuccess")
						// Reports the url given to this hook, which shadows the requested url.
						callback?.onCallback(0, url, "onSuccess")
					}

					override fun onWithinTheValidity(url: String) {
						XLog.d(tag, "登陆打通：onWithinTheValidity")
						callback?.onCallback(0, url, "onWithinTheValidity")
					}
				})
		} else {
			// No request is made, and the callback, if present, gets -1 and an empty URL.
			callback?.onCallback(-1, "", "url is empty!")
		}
	}
}
