/*
 * Exposes the cached address for a scene to JS in two forms. Both methods read
 * AddressUtil.getAddressGlobal(sceneId), passing an empty string when sceneId is missing, and copy
 * the same 25 fields into a TaroMap under bridge key names. getCacheAddressStringSync returns that
 * map as a JSON string and turns any failure into a RuntimeException. getCacheAddress hands the
 * map or its JSON text to a promise and reports a failure as a resolved error map. The two copy
 * blocks hold the same key list, so a field added to one has to be added to the other.
 */
package com.weltetia.app.mall.bundle.taromodule.module

import com.jd.framework.json.JDJSONObject
import com.weltetia.app.mall.bundle.taromodule.module.api.TaroJDAddressModule
import com.weltetia.common.utils.AddressUtil
import com.zenvevik.api.TaroContext
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.bridge.TaroPromise
import com.zenvevik.api.module.TaroModule

class TaroJDAddressModuleImpl(val context: TaroContext) : TaroModule(context), TaroJDAddressModule {

    companion object {
        private const val TAG = "TaroJDAddressModuleImpl"
    }

    override fun getName(): String = "JDAddress"

    /**
     * A null option is accepted here and gives an empty sceneId, whereas getCacheAddress rejects a
     * null option.
     */
    override fun getCacheAddressStringSync(option: TaroMap.ReadableMap?): String? {
        // 获取sceneId
        val sceneId = option?.getString("sceneId") ?: ""
        return try {
            val result = TaroMap.createWritableMap()
            // 获取AddressGlobal数据
            val addressGlobal = AddressUtil.getAddressGlobal(sceneId)
            // 将AddressGlobal中的字段赋值给WritableMap
            addressGlobal.run {
                result.putBoolean("addressDefault", addressDefault)
                result.putString("addressDetail", addressDetail)
                result.putString("addressTitle", addressTitle)
                result.putInt("addressType", addressType)
                result.putBoolean("eUCountry", isEUCountry)
                // The id is sent as a string, e.g. id 12345 becomes "12345".
                result.putString("addressId", id.toString())
                // idArea is exposed as countyId, which pairs with countyName taken from areaName
                // below.
                result.putInt("countyId", idArea)
                result.putInt("cityId", idCity)
                result.putInt("provinceId", idProvince)
                result.putInt("townId", idTown)
                result.putBoolean("isDefault", isDefault)
                result.putBoolean("isForeignOverSea", isForeignOverSea)
                result.putBoolean("isGangAoTai", isGangAoTai)
                result.putString("latitude", latitude)
                result.putString("longitude", longitude)
                result.putString("mobile", mobile)
                result.putString("name", name)
                result.putString("provinceName", provinceName)
                result.putString("townName", townName)
                result.putString("countyName", areaName)
                result.putString("cityName", cityName)
                result.putString("saveBusiness", saveBusiness)
                result.putString("shortAddressName", shortAddressName)
                result.putString("source", source)
                result.putString("where", where)
            }
            // The map is turned into a HashMap and then into JSON text, so the put keys above are
            // the JSON keys that JS reads.
            JDJSONObject(result.toHashMap()).toString()
        } catch (e: Exception) {
            // The cause is reduced to its message in a new RuntimeException, so the caller does
            // not receive the original exception or its stack trace.
            throw RuntimeException("getAddressGlobal error: ${e.message}")
        }
    }

    override fun getCacheAddress(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        // Unlike the sync method, a null option rejects here instead of falling back to an empty
        // sceneId.
        if (option == null) {
            promise?.reject("The option must not be null.")
            return
        }

        // 获取sceneId
        val sceneId = option.getString("sceneId") ?: ""
        // 获取returnType
        val returnType = option.getString("returnType") ?: "Object"
        try {
            val result = TaroMap.createWritableMap()
            // 获取AddressGlobal数据
            val addressGlobal = AddressUtil.getAddressGlobal(sceneId)
            // 将AddressGlobal中的字段赋值给WritableMap
            addressGlobal.run {
                result.putBoolean("addressDefault", addressDefault)
                result.putString("addressDetail", addressDetail)
                result.putString("addressTitle", addressTitle)
                result.putInt("addressType", addressType)
                result.putBoolean("eUCountry", isEUCountry)
                result.putString("addressId", id.toString())
                result.putInt("countyId", idArea)
                result.putInt("cityId", idCity)
                result.putInt("provinceId", idProvince)
                result.putInt("townId", idTown)
                result.putBoolean("isDefault", isDefault)
                result.putBoolean("isForeignOverSea", isForeignOverSea)
                result.putBoolean("isGangAoTai", isGangAoTai)
                result.putString("latitude", latitude)
                result.putString("longitude", longitude)
                result.putString("mobile", mobile)
                result.putString("name", name)
                result.putString("provinceName", provinceName)
                result.putString("townName", townName)
                result.putString("countyName", areaName)
                result.putString("cityName", cityName)
                result.putString("saveBusiness", saveBusiness)
                result.putString("shortAddressName", shortAddressName)
                result.putString("source", source)
                result.putString("where", where)
            }
            // returnType defaults to "Object". Only the exact value "String" yields JSON text; any
            // other value resolves with the map itself.
            if (returnType == "String") {
                val resultString = JDJSONObject(result.toHashMap()).toString()
                promise?.resolve(resultString)
            } else {
                promise?.resolve(result)
            }
        } catch (e: Exception) {
            // Errors resolve instead of rejecting: the promise gets a map with code -1 and the
            // exception message, which callers can tell apart from an address by its code key.
            val errorResult = TaroMap.createWritableMap()
            errorResult.putInt("code", -1)
            errorResult.putString("message", e.message)
            promise?.resolve(errorResult)
        }
    }
}
