package com.weltetia.fendania.bridge

import com.weltetia.fendania.bridge.base.IDongBridgeCallback

/**
 * Makes the callback a plugin answers through: each answer goes back to the module as a response
 * carrying the call's callback id and name.
 */
internal object CallbackFactory {

    fun create(bridge: DongBridge, request: Request, response: Response): IDongBridgeCallback {
        return object : IDongBridgeCallback {
            override fun onSuccess(data: Any?) {
                bridge.callback(request, Response("0", response.callbackId, response.callbackName, data, ""))
            }

            override fun onError(code: String?, msg: String?) {
                bridge.callback(request, Response(code ?: "-1", response.callbackId, response.callbackName, null, msg))
            }

            override fun onFunction(status: String?, data: String?) {
                bridge.callback(request, Response(status ?: "10", response.callbackId, response.callbackName, data, ""))
            }
        }
    }
}
