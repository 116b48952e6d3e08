/*
 * Routes address and location requests arriving from the bridge to five handlers, chosen by action
 * name. Each handler checks its JSON inputs and then either answers the callback at once or hands
 * the work to a router URL or service, with a listener that carries the callback onward. execute
 * parses params once and passes the result, with the manager's context and moduleId, to the chosen
 * handler. Every handler reports missing inputs with code -3, and an unknown action ends with -2.
 */
package com.weltetia.app.mall.bundle.dongbridgeplugin

import android.content.Context
import android.net.Uri

import androidx.annotation.Keep

import com.weltetia.app.mall.bundle.joyworkerplugin.DongLocationPlugin
import com.weltetia.common.ui.address.eu.EuShippingUtils
import com.weltetia.common.unification.router.JDRouter
import com.weltetia.common.unification.router.builder.RouterEntry
import com.weltetia.fendania.bridge.base.IDongBridgeCallback
import com.weltetia.fendania.bridge.base.IDongBridgeManager
import com.weltetia.fendania.bridge.base.IDongBridgePlugin

import org.json.JSONObject

@Keep
class DongAddressPlugin : IDongBridgePlugin {

    /**
     * Each branch returns after delegating, so reaching the final onError means no action matched;
     * a null manager still lets handlers run, with a null context and moduleId.
     */
    override fun execute(manager: IDongBridgeManager?, action: String, params: String?, callback: IDongBridgeCallback) {
        // An empty or malformed params string yields null instead of throwing; for example "{"
        // fails inside runCatching, and the handler then rejects the null with -3.
        val paramsObj = params
            ?.takeIf { it.isNotEmpty() }
            ?.let { runCatching { JSONObject(it) }.getOrNull() }
        when (action) {
            "getCacheAddress" -> {
                getCacheAddress(manager?.context, manager?.moduleId, paramsObj, callback)
                return
            }
            "getLBSLocation" -> {
                getLBSLocation(manager?.context, manager?.moduleId, paramsObj, callback)
                return
            }
            "getRealTimeLBSLocation" -> {
                getRealTimeLBSLocation(manager?.context, manager?.moduleId, paramsObj, callback)
                return
            }
            "setLBSLocation" -> {
                setLBSLocation(manager?.context, manager?.moduleId, paramsObj, callback)
                return
            }
            "isEUCountry" -> {
                isEUCountry(manager?.context, manager?.moduleId, paramsObj, callback)
                return
            }
            else -> {}
        }
        callback.onError("-2", "action not found")
    }

    // 设置位置
    private fun setLBSLocation(context: Context?, moduleId: String?, paramsObj: JSONObject?, callback: IDongBridgeCallback) {
        val source = paramsObj?.optString("source")
        // optInt gives 0 for a missing key, so lbsType is null only when paramsObj itself is null.
        val lbsType = paramsObj?.optInt("lbsType")
        val address = paramsObj?.optJSONObject("address")
        if (source.isNullOrEmpty() || address == null || lbsType == null) {
            callback.onError("-3", "参数错误 source: $source address: $address")
            return
        }
        // Both values are percent-encoded so that JSON punctuation and spaces survive as query
        // parameters; a source of "a b" becomes source=a%20b.
        val url = "router://JDLBSLocationModule/setLBSLocation?source=${Uri.encode(source)}&lbsType=$lbsType&address=${Uri.encode(address.toString())}"
        JDRouter.to(context, url).callBackListener(DongLocationPlugin.SetLocationListener(callback, moduleId)).open()
    }

    // 判断城市是否为欧盟国家
    private fun isEUCountry(context: Context?, moduleId: String?, paramsObj: JSONObject?, callback: IDongBridgeCallback) {
        // A missing or non-numeric cityId becomes 0 through optInt, and only an absent params
        // object is rejected.
        val cityId = paramsObj?.optInt("cityId")
        if (paramsObj == null) {
            callback.onError("-3", "参数错误 params is null")
            return
        }
        val isEUCountry = EuShippingUtils.isEUCountry(cityId?:0)
        val result = JSONObject().apply {
            put("eUCountry", isEUCountry)
        }
        callback.onSuccess(result)
    }

    // 获取LBS定位信息
    private fun getLBSLocation(context: Context?, moduleId: String?, paramsObj: JSONObject?, callback: IDongBridgeCallback) {
        val source = paramsObj?.optString("source")
        if (source.isNullOrEmpty()) {
            callback.onError("-3", "参数错误 source is null")
            return
        }
        // Only source is forwarded; the location reply reaches the callback through
        // LbsLocationListener, which also receives moduleId.
        val url = "router://JDLBSLocationModule/getLBSLocation?source=${Uri.encode(source)}"
        JDRouter.to(context, url).callBackListener(DongLocationPlugin.LbsLocationListener(callback, moduleId)).open()
    }

    // 获取实时LBS定位信息
    private fun getRealTimeLBSLocation(context: Context?, moduleId: String?, paramsObj: JSONObject?, callback: IDongBridgeCallback) {
        val source = paramsObj?.optString("source")
        val isForce = paramsObj?.optString("isForce")
        // isForce is read as a string and only has to be non-empty; it is passed on encoded and
        // uninterpreted.
        if (source.isNullOrEmpty() || isForce.isNullOrEmpty()) {
            callback.onError("-3", "参数错误 source: $source isForce: $isForce")
            return
        }
        val url = "router://JDLBSLocationModule/getRealTimeLBSLocation?source=${Uri.encode(source)}&isForce=${Uri.encode(isForce)}"
        JDRouter.to(context, url).callBackListener(DongLocationPlugin.RealTimeLocationListener(callback, moduleId)).open()
    }

    // 获取缓存地址
    private fun getCacheAddress(context: Context?, moduleId: String?, paramsObj: JSONObject?, callback: IDongBridgeCallback) {
        val sceneId = paramsObj?.optString("sceneId")
        if (sceneId.isNullOrEmpty()) {
            callback.onError("-3", "sceneId is empty!")
            return
        }
        // Unlike the URL-based handlers, this one addresses the cache by module and method name
        // and passes sceneId as a JSON string in the entry's extra data.
        val serviceName = JDRouter.to("JDAddressCacheModule", "getAddressCache").build()
        val storeEntry = RouterEntry<Any>()
        val syncParam = JSONObject().apply {
            put("sceneId", sceneId)
        }
        storeEntry.extraData(syncParam.toString())
        // The fully qualified listener name refers to the joyworkerplugin class of the same name,
        // not to this class; that listener receives a null moduleId.
        JDRouter.build(context, serviceName)
            .setRouterEntry(storeEntry)
            .callBackListener(com.weltetia.app.mall.bundle.joyworkerplugin.DongAddressPlugin.AddressResultListener(callback, null))
            .open()
    }
}
