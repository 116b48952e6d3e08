/*
 * Handles the HTTP answer of the distance-based address lookup made after a real-time fix. Both
 * outcomes report to HourlyGoPerfMonitor first. A "result" object is turned by
 * sdk.buildLbsAddrInfo into the answer's address, marked success with realAddressType ONE, stored
 * as sdk.mCurrentLbsAddrInfo and handed to the callback. A missing result or an HTTP error goes to
 * sdk.realLocationFail with realAddressType TWO, and in every case the entity passed in is the one
 * filled and answered.
 */
package com.weltetia.pdj.libcore.address

import com.weltetia.common.unification.router.CallBackWithReturnListener
import com.weltetia.jdsdk.network.toolbox.HttpError
import com.weltetia.jdsdk.network.toolbox.HttpGroup
import com.weltetia.jdsdk.network.toolbox.HttpResponse
import com.weltetia.jdsdk.network.toolbox.HttpSetting

import com.weltetia.pdj.libcore.address.uils.HourlyGoPerfMonitor

/**
 * Answer to the receiving-address lookup ("queryAddressInfoByDistance") at a located point: an
 * address in "result" becomes the answer (realAddressType ONE) and the memory entry; no address
 * or an error answers from the stored or global address with realAddressType TWO.
 */
internal class ReceivingAddressListener(
    private val startReqTime: Long,
    private val sdk: LbsAddressSDK,
    private val entity: LbsAddressEntity,
    private val callBackListener: CallBackWithReturnListener?,
    private val source: String?,
    private val httpSetting: HttpSetting
) : HttpGroup.OnCommonListener {

    override fun onEnd(response: HttpResponse?) {
        HourlyGoPerfMonitor.uploadLbsAddress("150301904", sdk.getErrorInfo(httpSetting.functionId ?: "", "耗时" + (System.currentTimeMillis() - startReqTime), source), source)
        val data = response?.fastJsonObject?.optJSONObject("result")
        // A body without "result" counts as a failed lookup, not as a success with an empty
        // address.
        if (data == null) {
            sdk.realLocationFail(entity, callBackListener, LbsConstants.REAL_ADDRESS_TYPE_TWO)
            return
        }
        // The running flag is cleared here before the answer is built; the failure paths only call
        // realLocationFail.
        sdk.isRunRealLbsAddr.set(false)
        entity.code = LbsConstants.CODE_SUCCEE
        entity.realAddressType = LbsConstants.REAL_ADDRESS_TYPE_ONE
        val address = sdk.buildLbsAddrInfo(data)
        entity.address = address
        entity.lbsType = address.addressType.toString()
        entity.showCityName = address.getPlaceNameAbbreviation()
        // setShortAddressName gets the entity after address, lbsType and showCityName are set, so
        // it can pick the shown name from the filled fields.
        sdk.setShortAddressName(entity)
        // The memory entry is set before the callback runs, so a caller reading the SDK from
        // inside the callback sees this answer.
        sdk.mCurrentLbsAddrInfo = entity
        sdk.callBackInfo(callBackListener, entity)
    }

    override fun onError(error: HttpError?) {
        HourlyGoPerfMonitor.uploadLbsAddress("150301907", sdk.getErrorInfo(httpSetting.functionId ?: "", error?.toString() ?: "", source), source)
        sdk.realLocationFail(entity, callBackListener, LbsConstants.REAL_ADDRESS_TYPE_TWO)
    }

    override fun onReady(params: HttpGroup.HttpSettingParams?) {
    }
}
