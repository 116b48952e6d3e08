/*
 * Serves two location actions to the bridge: a synchronous read from the location cache and an
 * asynchronous latitude/longitude lookup. execute parses params into JSON and dispatches by action
 * name. Both handlers require a non-empty businessId and sceneId and reject their absence with -3.
 * The cached path builds its reply field by field and answers before returning. The live path
 * answers later from the location manager's listener, converting success and failure objects
 * through two helpers.
 */
package com.weltetia.app.mall.bundle.dongbridgeplugin

import android.content.Context

import androidx.annotation.Keep

import com.weltetia.common.lbs.jdlocation.JDLocation
import com.weltetia.common.lbs.jdlocation.JDLocationCache
import com.weltetia.common.lbs.jdlocation.JDLocationCacheOption
import com.weltetia.common.lbs.jdlocation.JDLocationError
import com.weltetia.common.lbs.jdlocation.JDLocationListener
import com.weltetia.common.lbs.jdlocation.JDLocationManager
import com.weltetia.common.lbs.jdlocation.JDLocationOption
import com.weltetia.fendania.bridge.base.IDongBridgeCallback
import com.weltetia.fendania.bridge.base.IDongBridgeManager
import com.weltetia.fendania.bridge.base.IDongBridgePlugin

import org.json.JSONObject

@Keep
class DongLocationPlugin : IDongBridgePlugin {

    override fun execute(manager: IDongBridgeManager?, action: String, params: String?, callback: IDongBridgeCallback) {
        val paramsObj = params
            ?.takeIf { it.isNotEmpty() }
            ?.let { runCatching { JSONObject(it) }.getOrNull() }
        // Unmatched actions fall through the when and receive -2.
        when (action) {
            "getCacheLocation" -> {
                getCacheLocation(manager?.context, manager?.moduleId, paramsObj, callback)
                return
            }
            "getGpsInfo" -> {
                getGpsInfo(manager?.context, manager?.moduleId, paramsObj, callback)
                return
            }
            else -> {}
        }
        callback.onError("-2", "action not found")
    }

    private fun getCacheLocation(context: Context?, moduleId: String?, paramsObj: JSONObject?, callback: IDongBridgeCallback) {
        val businessId = paramsObj?.optString("businessId")
        val sceneId = paramsObj?.optString("sceneId")
        if (businessId.isNullOrEmpty() || sceneId.isNullOrEmpty()) {
            callback.onError("-3", "businessId $businessId sceneId $sceneId")
            return
        }
        val cacheOption = JDLocationCacheOption().apply {
            setBusinessId(businessId)
            setSceneId(sceneId)
        }
        // Every lookup and put happens inside the try, so any exception from the cache or a getter
        // yields a single -1 error and never a partial success.
        val resultParams = JSONObject()
        try {
            val location = JDLocationCache.getInstance().getLocation(cacheOption)
            resultParams.apply {
                // Only the province name is defaulted to an empty string; the numeric ids are sent
                // as strings, while lng and lat keep the types their getters return.
                put("province", location.getProvinceName() ?: "")
                put("provinceId", location.getProvinceId().toString())
                put("city", location.getCityName())
                put("cityId", location.getCityId().toString())
                put("district", location.getDistrictName())
                put("districtId", location.getDistrictId().toString())
                put("town", location.getTownName())
                put("townId", location.getTownId().toString())
                put("detailAddress", location.getDetailAddress())
                put("lng", location.getLng())
                put("lat", location.getLat())
            }
        } catch (e: Exception) {
            callback.onError("-1", "getCacheLocation error :" + e)
            return
        }
        callback.onSuccess(resultParams)
    }

    private fun getGpsInfo(context: Context?, moduleId: String?, paramsObj: JSONObject?, callback: IDongBridgeCallback) {
        val businessId = paramsObj?.optString("businessId")
        val sceneId = paramsObj?.optString("sceneId")
        // type falls back to 0 when it is absent or non-numeric.
        val type = paramsObj?.optInt("type", 0)
        if (businessId.isNullOrEmpty() || sceneId.isNullOrEmpty()) {
            callback.onError("-3", "businessId $businessId sceneId $sceneId")
            return
        }
        val mOption = JDLocationOption().apply {
            setCallClient("js")
            // Exceptions from these setters are swallowed, leaving the option with whatever was
            // set before the throw; setCallClient runs outside the try.
            try {
                setBusinessId(businessId)
                setSceneId(sceneId)
                setType(type ?: 0)
            } catch (e: Exception) {
            }
        }
        // The callback fires from the listener, not from this method, which returns as soon as the
        // request is issued.
        JDLocationManager.getInstance().getLatLng(mOption, object : JDLocationListener {
            override fun onSuccess(jdLocation: JDLocation?) {
                val successObj = genSuccessObj(jdLocation)
                callback.onSuccess(successObj)
            }

            override fun onFail(jdLocationError: JDLocationError?) {
                val sb = genFailObj(jdLocationError)
                // The failure object is embedded through its string form, e.g. error:
                // {"code":…,"message":"x"}, so the bridge error text carries both fields.
                callback.onError("-1", "error: $sb")
            }
        })

    }

    /**
     * Builds an object with code and message from the error; a null error leaves it empty, and a
     * failing put leaves it partly filled.
     */
    private fun genFailObj(error: JDLocationError?): JSONObject {
        return JSONObject().apply {
            error?.let {
                try {
                    put("code", it.getCode())
                    put("message", it.getMsg())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Parses the location's getJsonForWeb string. A null location returns at once through the
     * elvis branch, and a parse failure falls back to an empty object, so callers always receive a
     * non-null JSONObject.
     */
    private fun genSuccessObj(location: JDLocation?): JSONObject {
        var jsonObject: JSONObject? = null
        location?.run {
            try {
                jsonObject = JSONObject(getJsonForWeb())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } ?: return JSONObject()
        return jsonObject ?: JSONObject()
    }
}
