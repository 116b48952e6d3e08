/*
 * Handles the HTTP answer of the district lookup sent after an address is stored. Every end or
 * error first reports elapsed time or the error text through HourlyGoPerfMonitor. On success, the
 * names under "result" fill only the blank province, city, county and town names of the address
 * LbsAddrManager holds, and the SDK's memory copy is replaced only when that write is accepted.
 */
package com.weltetia.pdj.libcore.address

import com.weltetia.common.utils.LbsAddrManager
import com.weltetia.jdsdk.network.toolbox.HttpError
import com.weltetia.jdsdk.network.toolbox.HttpGroup
import com.weltetia.jdsdk.network.toolbox.HttpResponse
import com.weltetia.jdsdk.network.toolbox.HttpSetting

import com.weltetia.pdj.libcore.address.uils.HourlyGoPerfMonitor

/**
 * Answer to the district lookup ("queryDistrictInfoByCode") after an address was written: the
 * names in "result" fill the empty names of the stored address, which is written back.
 */
internal class NetAddressInfoListener(
    private val startReqTime: Long,
    private val sdk: LbsAddressSDK,
    private val source: String?,
    private val httpSetting: HttpSetting
) : HttpGroup.OnCommonListener {

    override fun onEnd(response: HttpResponse?) {
        HourlyGoPerfMonitor.uploadLbsAddress("150301905", sdk.getErrorInfo(httpSetting.functionId ?: "", "耗时" + (System.currentTimeMillis() - startReqTime), source), source)
        // A null response, a missing "result" or no stored address ends the handling here, with
        // only the timing report sent.
        val data = response?.fastJsonObject?.optJSONObject("result") ?: return
        val address = LbsAddrManager.getAddrInfo() ?: return
        if (address.provinceName.isNullOrBlank()) address.provinceName = data.optString("provinceName")
        if (address.cityName.isNullOrBlank()) address.cityName = data.optString("cityName")
        // The answer's districtName goes into countyName, and names that are already present are
        // kept.
        if (address.countyName.isNullOrBlank()) address.countyName = data.optString("districtName")
        if (address.townName.isNullOrBlank()) address.townName = data.optString("townName")
        // The memory copy follows the store only when the update reports success, so a failed
        // write leaves sdk.mLbsAddrInfo at its old value.
        if (LbsAddrManager.updateAddrInfo(address)) {
            sdk.mLbsAddrInfo = address
        }
    }

    override fun onError(error: HttpError?) {
        HourlyGoPerfMonitor.uploadLbsAddress("150301907", sdk.getErrorInfo(httpSetting.functionId ?: "", error?.toString() ?: "", source), source)
    }

    override fun onReady(params: HttpGroup.HttpSettingParams?) {
    }
}
