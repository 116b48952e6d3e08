package com.weltetia.app.mall.bundle.taromodule.module

import android.content.Context
import com.weltetia.common.unification.router.CallBackWithReturnListener
import com.weltetia.common.web.IRouterParams
import com.zenvevik.api.bridge.TaroPromise

/** A JDRouter call's answer settles the script's promise (a value as the module converts it). */
open class JdRouterPromiseCallback(
    private val module: TaroJDRouterModuleImpl,
    private val promise: TaroPromise?
) : CallBackWithReturnListener {
    override fun onComplete(result: Any?) {
        module.handleResult(result, promise)
    }

    override fun onComplete() {
        promise?.resolve()
    }

    override fun onError(errorCode: Int) {
        promise?.reject("callRouter error: $errorCode")
    }
}

/** A class/method route's answer (handed back through its router params) settles the script's promise as a JDRouter call's does. */
class CustomRouterPromiseCallback(
    module: TaroJDRouterModuleImpl,
    promise: TaroPromise?
) : JdRouterPromiseCallback(module, promise)

/**
 * What a class/method route gets from a script page: the params text and the page's context. An asynchronous
 * route answers through onCallBack; a synchronous one answers with its return value, so onCallBack is not used.
 */
class RouterParams(
    private val routerParam: String,
    private val context: Context,
    private val syncCall: Boolean,
    private val callback: CallBackWithReturnListener
) : IRouterParams {
    override fun getRouterParam(): String = routerParam

    override fun onCallBack(result: Any?) {
        if (!syncCall) {
            callback.onComplete(result)
        }
    }

    override fun getUrl(): String = ""

    override fun getContext(): Context = context
}
