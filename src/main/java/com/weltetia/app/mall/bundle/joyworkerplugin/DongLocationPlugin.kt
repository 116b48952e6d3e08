package com.weltetia.app.mall.bundle.joyworkerplugin

import android.content.Context
import android.net.Uri
import androidx.annotation.Keep
import com.weltetia.app.mall.bundle.joyworkerplugin.utils.FendaNiaException
import com.weltetia.common.lbs.jdlocation.JDLocationCache
import com.weltetia.common.lbs.jdlocation.JDLocationCacheOption
import com.weltetia.common.unification.router.CallBackWithReturnListener
import com.weltetia.common.unification.router.JDRouter
import com.weltetia.common.web.util.WebUtils
import com.weltetia.fendania.bridge.base.IDongBridgeCallback
import com.weltetia.fendania.bridge.base.IDongBridgeManager
import com.weltetia.fendania.bridge.base.IDongBridgePlugin
import com.weltetia.fendania.utils.DWLog
import org.json.JSONException
import org.json.JSONObject

@Keep
class DongLocationPlugin : IDongBridgePlugin {
    override fun execute(
        manager: IDongBridgeManager?,
        action: String,
        params: String?,
        callback: IDongBridgeCallback
    ) {
        // Parsed once for all actions; jsonObject is null when params is null, empty or not a JSON
        // object, and each method then fails its own key check.
        val jsonObject =
            params?.takeUnless { it.isEmpty() }?.let { runCatching { JSONObject(it) }.getOrNull() }
        when (action) {
            ACTION_GET_LBS_LOCATION -> {
                // With a null manager, context and moduleId are passed on as null.
                getLBSLocation(manager?.context, manager?.moduleId, jsonObject, callback)
            }

            ACTION_GET_CACHE_LOCATION -> {
                getCacheLocation(manager?.context, manager?.moduleId, jsonObject, callback)

            }

            ACTION_SET_LBS_LOCATION -> {
                setLBSLocation(manager?.context, manager?.moduleId, jsonObject, callback)

            }

            ACTION_GET_REAL_TIME_LBS_LOCATION -> {
                getRealTimeLBSLocation(manager?.context, manager?.moduleId, jsonObject, callback)

            }

            else -> {
                callback.onError("-2", "action not found")
            }
        }

    }

    /**
     * Shared shape of the three router listeners: a JSON object string reply goes to onSuccess as
     * a JSONObject, and a router error becomes -1 with its numeric code and a report under TAG.
     * The listeners differ only in report and log text.
     */
    class RealTimeLocationListener(
        private val callback: IDongBridgeCallback,
        private val moduleId: String?
    ) : CallBackWithReturnListener {
        override fun onComplete() {

        }

        override fun onComplete(value: Any?) {
            // A reply that is not a String, or that fails isValidJson, reaches no callback here.
            // Text that passes the check but is not a JSON object still makes the JSONObject
            // constructor throw, and that case is answered with -1.
            if (value is String && WebUtils.isValidJson(value)) {
                try {
                    val json = JSONObject(value)
                    callback.onSuccess(json)
                } catch (e: JSONException) {
                    callback.onError("-1", "JSON解析异常: $e")
                    FendaNiaException.report(moduleId, TAG, "JSON解析异常 :${e.message}")
                }
            }
        }

        override fun onError(errorCode: Int) {
            callback.onError("-1", "error: $errorCode")
            FendaNiaException.report(moduleId, TAG, "getRealTimeLBSLocation error :$errorCode")
        }
    }

    class LbsLocationListener(
        private val callback: IDongBridgeCallback,
        private val moduleId: String?
    ) : CallBackWithReturnListener {
        override fun onComplete() {

        }

        override fun onComplete(value: Any?) {
            if (value is String && WebUtils.isValidJson(value)) {
                try {
                    val json = JSONObject(value)
                    callback.onSuccess(json)
                } catch (e: JSONException) {
                    callback.onError("-1", "JSON解析异常: $e")
                    FendaNiaException.report(moduleId, TAG, "JSON解析异常 :${e.message}")
                }
            }
        }

        override fun onError(errorCode: Int) {
            callback.onError("-1", "error: $errorCode")
            FendaNiaException.report(moduleId, TAG, "getLBSLocation error :$errorCode")
        }
    }

    /**
     * Unlike the other two listeners, this one also logs both outcomes through DWLog before
     * replying.
     */
    class SetLocationListener(
        private val callback: IDongBridgeCallback,
        private val moduleId: String?
    ) : CallBackWithReturnListener {
        override fun onComplete() {

        }

        override fun onComplete(value: Any?) {
            DWLog.d(TAG, "setLBSLocation onComplete")
            if (value is String && WebUtils.isValidJson(value)) {
                try {
                    val json = JSONObject(value)
                    callback.onSuccess(json)
                } catch (e: JSONException) {
                    callback.onError("-1", "JSON解析异常: $e")
                    FendaNiaException.report(moduleId, TAG, "JSON解析异常 :${e.message}")
                }
            }
        }

        override fun onError(errorCode: Int) {
            DWLog.d(TAG, "setLBSLocation onError： ${errorCode}")
            callback.onError("-1", "error: $errorCode")
            FendaNiaException.report(moduleId, TAG, "setLBSLocation error :$errorCode")
        }

    }

    private fun setLBSLocation(
        context: Context?,
        moduleId: String?,
        jsonObject: JSONObject?,
        callback: IDongBridgeCallback
    ) {
        // optString and optInt turn missing keys into "" and 0, so lbsType is null only when
        // jsonObject itself is null. An absent lbsType is sent as 0, while an absent or non-object
        // address fails the check.
        val source = jsonObject?.optString("source")
        val lbsType = jsonObject?.optInt("lbsType")
        val address = jsonObject?.optJSONObject("address")
        if (source.isNullOrEmpty() || address == null || lbsType == null) {
            DWLog.d(TAG, "参数错误 source:${source} address:${address} lbsType:${lbsType}")
            callback.onError("-3", "参数错误 source:${source} address:${address} lbsType:${lbsType}")
            return
        }
        // address is sent as its URL-encoded JSON text. Example: source "a", lbsType 2, address {"id":1}
        // give ...?source=a&lbsType=2&address=%7B%22id%22%3A1%7D.
        val toUrl = "router://JDLBSLocationModule/setLBSLocation?source=${Uri.encode(source)}&lbsType=${lbsType}&address=${Uri.encode(address.toString())}"
        DWLog.d(TAG, "setLBSLocation routerUrl = $toUrl")
        JDRouter.to(context, toUrl)
            .callBackListener(SetLocationListener(callback,moduleId))
            .open()
    }

    private fun getRealTimeLBSLocation(
        context: Context?,
        moduleId: String?,
        jsonObject: JSONObject?,
        callback: IDongBridgeCallback
    ) {
        val source = jsonObject?.optString("source")
        // isForce is read as text, so a JSON true arrives as "true". Both values are URL-encoded
        // into the query; for example, source "a b" becomes source=a%20b.
        val isForce = jsonObject?.optString("isForce")
        if (source.isNullOrEmpty() || isForce.isNullOrEmpty()) {
            DWLog.d(TAG, "参数错误 source: $source isForce: $isForce")
            callback.onError("-3", "参数错误 source: $source isForce: $isForce")
            return
        }

        JDRouter.to(context, "router://JDLBSLocationModule/getRealTimeLBSLocation?source=${Uri.encode(source)}&isForce=${Uri.encode(isForce)}")
            .callBackListener(RealTimeLocationListener(callback, moduleId))
            .open()
    }

    private fun getCacheLocation(
        context: Context?,
        moduleId: String?,
        jsonObject: JSONObject?,
        callback: IDongBridgeCallback
    ) {
        // Both ids are required and go into the cache option. This action reads JDLocationCache
        // synchronously, with no router call and no listener.
        val businessId = jsonObject?.optString("businessId")
        val sceneId = jsonObject?.optString("sceneId")
        if (businessId.isNullOrEmpty() || sceneId.isNullOrEmpty()) {
            DWLog.d(TAG, "businessId $businessId sceneId $sceneId")
            callback.onError("-3", "businessId $businessId sceneId $sceneId")
            return
        }

        val cacheOption = JDLocationCacheOption()
        cacheOption.businessId = businessId
        cacheOption.sceneId = sceneId
        val result = JSONObject()
        try {
            val location = JDLocationCache.getInstance().getLocation(cacheOption)

            // Only the province name falls back to an empty string. JSONObject.put with a null
            // value leaves the key out, so a null city, district, town or detail address is absent
            // from the reply. Ids are sent as their toString text.
            result.put("province", location.provinceName ?: "")
            result.put("provinceId", location.provinceId.toString())
            result.put("city", location.cityName)
            result.put("cityId", location.cityId.toString())
            result.put("district", location.districtName)
            result.put("districtId", location.districtId.toString())
            result.put("town", location.townName)
            result.put("townId", location.townId.toString())
            result.put("detailAddress", location.detailAddress)

            result.put("lng", location.lng)
            result.put("lat", location.lat)
        }catch (e: Exception) {
                result.put("code", -1)
                result.put("message", e.message)
                FendaNiaException.report(moduleId, TAG, "getCacheLocation error :$e")
            }
        // The reply is sent as JSON text, both when the location is found and when the read fails.
        callback.onSuccess(result.toString())
    }

    private fun getLBSLocation(
        context: Context?,
        moduleId: String?,
        jsonObject: JSONObject?,
        callback: IDongBridgeCallback
    ) {
        // Only source is required, and it is URL-encoded into the router query.
        val source = jsonObject?.optString("source")
        if (source.isNullOrEmpty()) {
            DWLog.d(TAG, "参数错误 source: $source")
            callback.onError("-3", "参数错误 source is null")
            return
        }
        JDRouter.to(context, "router://JDLBSLocationModule/getLBSLocation?source=${Uri.encode(source)}")
            .callBackListener(LbsLocationListener(callback,moduleId))
            .open()
    }

    /**
     * Action names matched by execute. TAG labels both the DWLog output and the FendaNiaException
     * reports.
     */
    companion object {
        private const val TAG = "DongLocationPlugin"
        private const val ACTION_GET_LBS_LOCATION = "getLBSLocation"
        private const val ACTION_GET_CACHE_LOCATION = "getCacheLocation"
        private const val ACTION_SET_LBS_LOCATION = "setLBSLocation"
        private const val ACTION_GET_REAL_TIME_LBS_LOCATION = "getRealTimeLBSLocation"
    }
}
