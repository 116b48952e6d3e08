package com.weltetia.pdj.libcore.address

import com.weltetia.common.lbs.jdlocation.JDLocation
import com.weltetia.common.lbs.jdlocation.JDLocationError
import com.weltetia.common.lbs.jdlocation.JDLocationListener
import com.weltetia.common.unification.router.CallBackWithReturnListener
import com.weltetia.pdj.libcore.address.uils.HourlyGoPerfMonitor

/**
 * Answer to the real-time location of LbsAddressSDK.getRealTimeAddress: a fix goes on to the
 * supply lookup at its coordinates; a failure answers from the stored or global address with
 * realAddressType TWO.
 */
internal class RealTimeAddressListener(
    private val startLocationTime: Long,
    private val sdk: LbsAddressSDK,
    private val entity: LbsAddressEntity,
    private val callBackListener: CallBackWithReturnListener,
    private val source: String?
) : JDLocationListener {

    override fun onSuccess(location: JDLocation?) {
        if (location == null) {
            sdk.realLocationFail(entity, callBackListener, LbsConstants.REAL_ADDRESS_TYPE_TWO)
            return
        }
        HourlyGoPerfMonitor.uploadLbsAddress("150301902", sdk.getErrorInfo("getRealTimeAddress", "定位耗时" + (System.currentTimeMillis() - startLocationTime), source), source)
        sdk.getAddressSupply(entity, location.lat, location.lng, source, callBackListener)
    }

    override fun onFail(error: JDLocationError?) {
        HourlyGoPerfMonitor.uploadLbsAddress("150301907", sdk.getErrorInfo("getRealTimeAddress", "定位失败" + (error?.msg ?: ""), source), source)
        sdk.realLocationFail(entity, callBackListener, LbsConstants.REAL_ADDRESS_TYPE_TWO)
    }
}
