package com.weltetia.common.XView2.request

import com.jd.framework.json.JDJSON
import com.jd.xview.action.XViewAction
import com.jd.xview.action.XViewApiCallback
import com.weltetia.common.network.HttpGroupUtils
import com.weltetia.jdsdk.network.toolbox.HttpError
import com.weltetia.jdsdk.network.toolbox.HttpGroup
import com.weltetia.jdsdk.network.toolbox.HttpResponse
import com.weltetia.jdsdk.network.toolbox.HttpSetting

/** Gateway calls that a layer's DSL asks for (its reqNGApi action). */
object XViewRequest {

    /**
     * Sends the call the action's params describe (funcName, inputParams, apiMethod) on the async pool; the answer's
     * JSON goes to callback.onSuccess, a gateway error to callback.onFailure with its code.
     */
    @JvmStatic
    fun combinationAndRequestCommon(params: String, callback: XViewApiCallback) {
        val request = JDJSON.optParseObject(params)
        val funcName = request?.optString(XViewAction.PARAM_NAME_API_NAME)
        if (request == null || funcName.isNullOrEmpty()) {
            callback.onFailure(-1, "Request params carry no funcName")
            return
        }
        val setting = HttpSetting()
        setting.setFunctionId(funcName)
        setting.setPost(!XViewAction.PARAM_VALUE_GET.equals(request.optString(XViewAction.PARAM_NAME_API_METHOD), true))
        request.optJSONObject(XViewAction.PARAM_NAME_API_PARAMS)?.forEach { (key, value) -> setting.putJsonParam(key, value) }
        setting.setListener(object : HttpGroup.OnCommonListener {
            override fun onEnd(response: HttpResponse) {
                callback.onSuccess(response.fastJsonObject)
            }

            override fun onError(error: HttpError) {
                callback.onFailure(error.errorCode, error.message)
            }

            override fun onReady(params: HttpGroup.HttpSettingParams) = Unit
        })
        HttpGroupUtils.getHttpGroupaAsynPool().add(setting)
    }
}
