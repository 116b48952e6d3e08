/*
 * Works out which address text to show in the header and opens the location picker when the user
 * taps it. loadAddress picks a location result or a stored global address, falling back to a
 * string resource, and passes it to render. The svcType flag it receives is kept so that a later
 * onAddressClick opens the picker in the same mode. A picked address is rendered and then reported
 * through onAddressChanged.
 */
package com.jd.lib.ttt.elbetix.head.view.single

import android.content.Context
import android.text.TextUtils
import app.elbetix.head.LocationWebRouter
import com.jd.lib.ttt.elbetix.R
import com.weltetia.common.babelrn.utils.TTTGlobalAddressManager
import com.weltetia.common.unification.router.CallBackWithReturnListener
import com.weltetia.pdj.libcore.address.LbsAddressSDK
import org.json.JSONObject

class AddressPresenter(
    private val context: Context,
    private val render: (AddressState) -> Unit,
    private val onAddressChanged: () -> Unit
) {

    /**
     * Holds the flag from the most recent loadAddress call and is false before any call, so call
     * loadAddress first if the picker's mode matters.
     */
    private var mSvcType: Boolean = false

    fun loadAddress(svcType: Boolean) {
        mSvcType = svcType
        val address: String = run {
            if (svcType) {
                val lbsLocation = LbsAddressSDK.getInstance().getLBSLocation("Babel_LBS", null)
                // The location is used only when its code is "0" and its display name is
                // non-empty; any other case, or an exception here, falls through to the global
                // address below.
                val mAddress = try {
                    lbsLocation?.let { loc ->
                        if (loc != null && TextUtils.equals("0", loc.code) && !TextUtils.isEmpty(loc.showAddressName)) {
                            loc.showAddressName
                        } else {
                            ""
                        }
                    } ?: ""
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // The labelled return leaves the run block with the location name and skips the
                // global address lookup.
                if (!mAddress.isNullOrEmpty()) return@run mAddress
            }
            val adg = TTTGlobalAddressManager.getAddressGlobal("2b8ad271e577175adc9f0e7b93e76592", "marketingActivities")
            // The most specific non-empty field wins: short name, then detail, then where, then
            // the "not found" string, so the result is never empty.
            when {
                !TextUtils.isEmpty(adg.getShortAddressName()) -> adg.getShortAddressName()
                !TextUtils.isEmpty(adg.getAddressDetail()) -> adg.getAddressDetail()
                !TextUtils.isEmpty(adg.getWhere()) -> adg.getWhere()
                else -> context.getString(R.string.babel_head_not_get_address)
            }
        }
        render(AddressState(address))
    }

    fun onAddressClick() {
        try {
            LocationWebRouter.openLocationWebView(context, mSvcType, object : CallBackWithReturnListener {
                override fun onComplete() {}
                override fun onError(errorCode: Int) {}
                override fun onComplete(data: Any?) {
                    data.toString()
                    // Only a JSONObject result counts; optString gives an empty string for a
                    // missing key, so the check below drops it and leaves the shown address
                    // unchanged.
                    val address = getAddress(data)
                    if (!address.isNullOrEmpty()) {
                        render(AddressState(address))
                        // Runs after render, so the listener sees the new address already on
                        // screen.
                        onAddressChanged()
                    }
                }
                private fun getAddress(data: Any?): String? {
                    return if (data is JSONObject) data.optString("shortAddress") else null
                }
            })
        } catch (_: Exception) {
        }
    }
}
