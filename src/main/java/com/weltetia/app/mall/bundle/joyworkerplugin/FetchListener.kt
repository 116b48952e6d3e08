/*
 * Turns the outcome of one queued fetch into a JSON result for the bridge callback. onEnd sends
 * headers, body text, statusCode and code to onSuccess. onError gathers response and error details
 * and hands them to DongNetworkPlugin.errorCallBack, which delivers the error and reports it.
 * Start and progress events are ignored.
 */
package com.weltetia.app.mall.bundle.joyworkerplugin

import com.weltetia.fendania.bridge.base.IDongBridgeCallback
import com.weltetia.jdsdk.network.toolbox.HttpError
import com.weltetia.jdsdk.network.toolbox.HttpGroup
import com.weltetia.jdsdk.network.toolbox.HttpResponse
import org.json.JSONException
import org.json.JSONObject

class FetchListener(private val callback: IDongBridgeCallback, private val plugin: DongNetworkPlugin, private val functionId: String?, private val moduleId: String?) : HttpGroup.CustomOnAllListener {

    override fun onStart() {

    }

    override fun onProgress(progress: Int, total: Int) {

    }

    override fun onEnd(httpResponse: HttpResponse) {
        try {
            httpResponse.string
            val result = JSONObject()
            if (httpResponse.header != null) {
                // The response header map is copied into a JSON object, and the key is left out
                // when there are no headers.
                result.put("responseHeader", JSONObject(httpResponse.header))
            }
            result.put("data", httpResponse.string)
            result.put("statusCode", httpResponse.statusCode)
            result.put("code", httpResponse.code)
            callback.onSuccess(result)
        } catch (e: JSONException) {
            plugin.errorCallBack(callback, functionId, "JSON解析异常 :${e.message}", moduleId)
        }
    }

    override fun onError(httpError: HttpError?) {
        val result = JSONObject()
        if (httpError == null) {
            plugin.errorCallBack(callback, functionId, "httpError is null", moduleId)
            return
        }
        try {
            if (httpError.httpResponse != null && httpError.httpResponse.header != null) {
                result.put("responseHeader", JSONObject(httpError.httpResponse.header))
            }
            // With org.json, putting a null value removes the key. A missing httpResponse
            // therefore leaves out data, code and statusCode.
            result.put("data", httpError.httpResponse?.string)
            result.put("code", httpError.httpResponse?.code)
            result.put("jsonCode", httpError.jsonCode)
            result.put("statusCode", httpError.httpResponse?.statusCode)
            result.put("responseCode", httpError.responseCode)
            result.put("errorCode", httpError.errorCode)
            result.put("message", httpError.toString())
            // result is passed both as the reported message text and as the error data delivered
            // to the callback.
            plugin.errorCallBack(callback, functionId, result.toString(), moduleId, result)
        } catch (e: Exception) {
            // A failure here reports only the exception message, with no data, so the callback
            // receives a null payload.
            plugin.errorCallBack(callback, functionId, e.message, moduleId)
        }
    }
}
