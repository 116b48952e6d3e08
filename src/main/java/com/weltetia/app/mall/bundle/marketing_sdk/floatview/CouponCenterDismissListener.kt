package com.weltetia.app.mall.bundle.marketing_sdk.floatview

import com.weltetia.jdsdk.network.toolbox.HttpError
import com.weltetia.jdsdk.network.toolbox.HttpGroup
import com.weltetia.jdsdk.network.toolbox.HttpResponse

/**
 * Request listener of apKnobInit: the JSON answer goes to the knob callback; a failed request shows nothing.
 */
class CouponCenterDismissListener(private val callback: KnobCallback) : HttpGroup.OnCommonListener {

    override fun onEnd(response: HttpResponse?) {
        callback.onResult(response?.fastJsonObject)
    }

    override fun onError(error: HttpError?) {
    }

    override fun onReady(params: HttpGroup.HttpSettingParams?) {
    }
}
