package com.weltetia.app.mall.bundle.taromodule.module.network

import com.weltetia.jdsdk.network.toolbox.HttpError
import com.weltetia.jdsdk.network.toolbox.HttpGroup
import com.weltetia.jdsdk.network.toolbox.HttpResponse
import com.zenvevik.api.bridge.TaroPromise

/**
 * The answer of a Taro page's request: the body (with the headers and protocol the module appends)
 * resolves as one JSON buffer under "data"; an error rejects with its message.
 */
class RequestListener(
    private val promise: TaroPromise?,
    private val dataType: String,
    private val module: TaroJDNetworkModuleImpl,
    private val returnResponseHeaders: Boolean?
) : HttpGroup.OnEndListener, HttpGroup.OnErrorListener {

    override fun onEnd(response: HttpResponse) {
        promise?.resolve(
            module.createJsonBuffer("data", dataType, response.string, response.header, returnResponseHeaders, response)
        )
    }

    override fun onError(error: HttpError) {
        promise?.reject("request failed: ${error.message}")
    }
}
