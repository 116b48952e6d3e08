/*
 * Serves as the HTTP callback of the supply request and carries the start time, the located point
 * and the caller's listener to continue the lookup on the SDK. Every outcome first uploads a
 * record through HourlyGoPerfMonitor.
 */
package com.weltetia.pdj.libcore.address

import com.weltetia.common.unification.router.CallBackWithReturnListener
import com.weltetia.jdsdk.network.toolbox.HttpError
import com.weltetia.jdsdk.network.toolbox.HttpGroup
import com.weltetia.jdsdk.network.toolbox.HttpResponse
import com.weltetia.jdsdk.network.toolbox.HttpSetting

import com.weltetia.pdj.libcore.address.uils.HourlyGoPerfMonitor

/**
 * Answer to the supply lookup ("gis.recall") at a located point: code "0" goes on to the
 * receiving-address lookup at the same point; anything else answers from the stored or global
 * address with realAddressType TWO.
 */
internal class AddressSupplyListener(
    private val startReqTime: Long,
    private val sdk: LbsAddressSDK,
    private val entity: LbsAddressEntity,
    private val lat: Double,
    private val lng: Double,
    private val source: String?,
    private val callBackListener: CallBackWithReturnListener?,
    private val httpSetting: HttpSetting
) : HttpGroup.OnCommonListener {

    override fun onEnd(response: HttpResponse?) {
        val json = response?.fastJsonObject
        // The record holds the milliseconds since startReqTime, for every answer, before the code
        // is checked; a null functionId becomes an empty string.
        HourlyGoPerfMonitor.uploadLbsAddress("150301903", sdk.getErrorInfo(httpSetting.functionId ?: "", "耗时" + (System.currentTimeMillis() - startReqTime), source), source)
        // A null response, a null JSON object or any code other than "0" takes the fallback.
        if (json != null && "0" == json.optString("code")) {
            sdk.getReceivingAddressByLatLng(entity, lat, lng, source, callBackListener)
        } else {
            sdk.realLocationFail(entity, callBackListener, LbsConstants.REAL_ADDRESS_TYPE_TWO)
        }
    }

    override fun onError(error: HttpError?) {
        // A transport error records the error's text instead of the elapsed time, then falls back
        // just like a bad code.
        HourlyGoPerfMonitor.uploadLbsAddress("150301907", sdk.getErrorInfo(httpSetting.functionId ?: "", error?.toString() ?: "", source), source)
        sdk.realLocationFail(entity, callBackListener, LbsConstants.REAL_ADDRESS_TYPE_TWO)
    }

    override fun onReady(params: HttpGroup.HttpSettingParams?) {
    }
}
