package com.weltetia.fendania.bridge.base

import android.content.Context
import com.weltetia.fendania.bridge.Request
import com.weltetia.fendania.bridge.Response

/**
 * The host of a Dong module's bridge (the JS worker): who it is, where it runs, how answers reach
 * the module, and the business hooks told of each answer.
 */
interface IDongBridge {
    val moduleId: String
    val bizId: String
    val context: Context?

    fun dispatchMessage(response: Response)

    fun onSuccess(request: Request, response: Response)

    fun onError(request: Request, response: Response)

    fun onFunction(request: Request, response: Response)
}
