/*
 * Answers the bridge action getCacheAddress by asking JDAddressCacheModule's getAddressCache route
 * for the cached address of a caller-given sceneId, then reshapes the returned address JSON for
 * the bridge caller. execute checks params and opens the route from the current activity.
 * AddressResultListener receives the router's reply and turns it into onSuccess or onError on the
 * bridge callback. Errors use -3 for bad params, -2 for an unknown action and -1 for a failed or
 * unusable reply.
 */
package com.weltetia.app.mall.bundle.joyworkerplugin

import androidx.annotation.Keep
import com.weltetia.app.mall.bundle.joyworkerplugin.utils.FendaNiaException
import com.weltetia.common.BaseFrameUtil
import com.weltetia.common.unification.router.CallBackWithReturnListener
import com.weltetia.common.unification.router.JDRouter
import com.weltetia.common.unification.router.builder.RouterEntry
import com.weltetia.fendania.bridge.base.IDongBridgeCallback
import com.weltetia.fendania.bridge.base.IDongBridgeManager
import com.weltetia.fendania.bridge.base.IDongBridgePlugin
import org.json.JSONObject

@Keep
class DongAddressPlugin : IDongBridgePlugin {
    /**
     * params must be a JSON object string with a non-empty sceneId. A null, empty or unparsable
     * params string leaves jsonObject null, and the call ends in the -3 error rather than
     * throwing.
     */
    override fun execute(
        manager: IDongBridgeManager?,
        action: String,
        params: String?,
        callback: IDongBridgeCallback)
    {
        when (action) {
            ACTION_GET_CACHE_ADDRESS -> {
                val jsonObject = params?.takeUnless { it.isEmpty() }?.let {
                    runCatching { JSONObject(it) }.getOrNull()
                }
                // optString returns an empty string for a missing key, so an absent sceneId and an
                // empty one both fail the check below.
                val sceneId = jsonObject?.optString("sceneId")
                if (sceneId.isNullOrEmpty()) {
                    callback.onError("-3", "sceneId is empty!")
                } else {
                    JDRouter.to(MODULE_NAME_ADDRESS, METHOD_NAME_ADDRESS)
                        .build().let {
                            val routerEntry: RouterEntry<FendaNiaRouterEntry> = FendaNiaRouterEntry()

                            // Only the scene id is forwarded, wrapped as JSON text in the entry's
                            // extra data; sceneId "home" becomes {"sceneId":"home"}.
                            val dirJson = JSONObject()
                            dirJson.put("sceneId", sceneId)
                            routerEntry.extraData(dirJson.toString())

                            // The route is opened from the activity that BaseFrameUtil reports as
                            // current. Its reply arrives on AddressResultListener, which holds the
                            // bridge callback and the manager.
                            JDRouter.build(BaseFrameUtil.getInstance().currentMyActivity.thisActivity, it)
                                .setRouterEntry(routerEntry)
                                .callBackListener(AddressResultListener(callback, manager))
                                .open()
                        }
                }
            }

            else -> {
                callback.onError("-2", "action not found")
            }
        }

    }

    /**
     * Turns the router's reply into the bridge reply. The no-argument onComplete does nothing, so
     * only onComplete(value) and onError answer the callback.
     */
    class AddressResultListener(
        private val callback: IDongBridgeCallback,
        private val manager: IDongBridgeManager?
    ) : CallBackWithReturnListener {
        override fun onComplete() {

        }

        override fun onComplete(value: Any?) {
            val towardsZero: String = value.toString()
            // Only a JSONObject reply is accepted; any other value, including null, yields error
            // -1.
            if (value is JSONObject) {
                val addressJson = value
                // Fields are copied under the bridge's key names, and several are renamed: id
                // becomes addressId, idArea becomes countyId, idCity becomes cityId, idProvince
                // becomes provinceId, idTown becomes townId and isEUCountry becomes eUCountry.
                // Missing keys take the opt defaults of false, 0 or "". For example,
                // {"id":9,"idArea":5} gives addressId "9", countyId 5 and cityId 0.
                val result: String = JSONObject().apply {
                    put("addressDefault", addressJson.optBoolean("addressDefault", false))
                    put("addressDetail", addressJson.optString("addressDetail"))
                    put("addressTitle", addressJson.optString("addressTitle"))
                    put("addressType", addressJson.optInt("addressType"))
                    put("coordType", addressJson.optString("coordType"))
                    put("eUCountry", addressJson.optBoolean("isEUCountry", false))
                    put("addressId", addressJson.optString("id"))
                    put("countyId", addressJson.optInt("idArea"))
                    put("cityId", addressJson.optInt("idCity"))
                    put("provinceId", addressJson.optInt("idProvince"))
                    put("townId", addressJson.optInt("idTown"))
                    put("isDefault", addressJson.optBoolean("isDefault", false))
                    put("isForeignOverSea", addressJson.optBoolean("isForeignOverSea", false))
                    put("isGangAoTai", addressJson.optBoolean("isGangAoTai", false))
                    put("isUserAddress", addressJson.optBoolean("isUserAddress", false))
                    put("latitude", addressJson.optString("latitude"))
                    put("location", addressJson.optBoolean("location", false))
                    put("longLat", addressJson.optString("longLat"))
                    put("longitude", addressJson.optString("longitude"))
                    put("mobile", addressJson.optString("mobile"))
                    put("name", addressJson.optString("name"))
                    put("poiAddress", addressJson.optString("poiAddress"))
                    put("provinceName", addressJson.optString("provinceName"))
                    put("townName", addressJson.optString("townName"))
                    put("countyName", addressJson.optString("countyName"))
                    put("cityName", addressJson.optString("cityName"))
                    put("saveBusiness", addressJson.optString("saveBusiness"))
                    put("shortAddressName", addressJson.optString("shortAddressName"))
                    put("source", addressJson.optString("source"))
                    put("where", addressJson.optString("where"))
                }.toString()
                // The reshaped address is passed as its JSON text, not as a JSONObject.
                callback.onSuccess(result)
            } else {
                callback.onError("-1", "error: address is not a JSONObject")
            }
        }

        override fun onError(errorCode: Int) {
            // The router's numeric code appears only inside the message text; the bridge error
            // code here is always -1.
            callback.onError("-1", "error: $errorCode")
            FendaNiaException.report(
                manager?.moduleId,
                "JoyLBSPlugin",
                "setLBSLocation error :$errorCode"
            )
        }

    }

    /**
     * Router module and method names for the address cache, plus the only action this plugin
     * accepts.
     */
    companion object {
        private const val MODULE_NAME_ADDRESS = "JDAddressCacheModule"
        private const val METHOD_NAME_ADDRESS = "getAddressCache"
        private const val ACTION_GET_CACHE_ADDRESS = "getCacheAddress"
    }
}
