package com.weltetia.app.mall.bundle.taromodule.module

import com.jd.framework.json.JDJSONObject
import com.weltetia.app.mall.bundle.taromodule.module.api.TaroJDLocationModule
import com.weltetia.common.lbs.jdlocation.JDLocationCache
import com.weltetia.common.lbs.jdlocation.JDLocationCacheOption
import com.weltetia.common.lbs.jdlocation.JDLocationOption
import com.weltetia.common.lbs.jdlocation.JDLocationSDK
import com.weltetia.common.unification.router.CallBackWithReturnListener
import com.weltetia.pdj.libcore.address.LbsAddressEntity
import com.weltetia.pdj.libcore.address.LbsAddressSDK
import com.weltetia.sdk.oklog.OKLog
import com.zenvevik.api.TaroContext
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.bridge.TaroPromise
import com.zenvevik.api.module.TaroModule
import java.util.Objects
import org.json.JSONObject

/**
 * JDLocation（定位 Taro 模块）Android 实现。
 *
 * 对外通过 [TaroJDLocationModule] 接口暴露以下方法：
 *  1. [getLatLng]  获取经纬度
 *  2. [getLBSLocation]  获取 LBS 地址信息
 *  3. [getRealTimeLBSLocation]  获取实时 LBS 地址信息
 *  4. [setLBSLocation]  设置地址信息到 LBS SDK
 *  5. [getCacheLocation]  读取 JDLocationCache 中的缓存定位信息
 *  sync 版本为同步实现，直接返回结果或抛出异常。
 *
 * 底层实现委托给 LbsAddressSDK，以及 JDLocationSDK/JDLocationCache。
 */
class TaroJDLocationModuleImpl(context: TaroContext) : TaroModule(context), TaroJDLocationModule {

    /**
     * Taro 侧的 TaroContext。
     */
    val context: TaroContext = context

    override fun getName(): String {
        return "JDLocation"
    }

    /**
     * 异步获取当前用户的经纬度坐标，结果由 [LatLngCallback] 回传。
     *
     * 入参 [option]：
     *  - `sceneId`（必传，String）：场景标识
     *  - `businessId`（可选，String）：业务标识
     *
     * 异常：
     *  - `option == null`：promise.reject("The option must not be null.")
     *  - `sceneId` 为空：promise.reject("sceneId should not be null or empty")
     *  - 运行时异常：promise.reject("onError:${e.message}")
     *
     * @param option `{sceneId: "...", businessId: "..."}`
     * @param promise 结果回调
     */
    override fun getLatLng(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        // Every entry point rejects and returns on bad input before the SDK is touched, so the
        // promise is settled once on that path.
        if (option == null) {
            promise?.reject("The option must not be null.")
            return
        }
        val businessId = option.getString("businessId")
        val sceneId = option.getString("sceneId")

        // sceneId is required, and an empty string is rejected the same way as a missing key.
        if (sceneId.isNullOrEmpty()) {
            promise?.reject("sceneId should not be null or empty")
            return
        }

        try {
            val locationOption = JDLocationOption().apply {
                this.sceneId = sceneId
                // businessId is set only when it is non-empty; otherwise the option keeps its own
                // default.
                if (!businessId.isNullOrEmpty()) {
                    this.businessId = businessId
                }
            }

            // The try covers only building the option and the call itself. Anything thrown inside
            // LatLngCallback after getLatLng returns is not caught here.
            JDLocationSDK.getInstance().getLatLng(locationOption, LatLngCallback(promise))
        } catch (e: Exception) {
            promise?.reject("onError:${e.message}")
        }
    }

    /**
     * 异步获取 LBS 地址信息，成功后 resolve 转换后的 JSON 对象。
     *
     * 入参 [option]：
     *  - `source`（String，必传）：调用场景标识
     *
     * 异常：
     *  - `option == null`：promise.reject("The option must not be null.")
     *  - `source` 为空：promise.reject("source should not be null or empty")
     *  - SDK 返回 onError(int code)：promise.reject("onError:${code}")
     *  - SDK 返回无法转换为 JSONObject 的结果：promise.reject("unknown result type")
     *  - 运行时异常：promise.reject("onError:${e.message}")
     *
     * @param option `{source: "..."}`（String，必传）
     * @param promise resolve JSON 对象 | resolve 无参数（onComplete 无结果时）
     */
    override fun getLBSLocation(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        if (option == null) {
            promise?.reject("The option must not be null.")
            return
        }
        val source = option.getString("source")
        if (source.isNullOrEmpty()) {
            promise?.reject("source should not be null or empty")
            return
        }
        try {
            LbsAddressSDK.getInstance().getLBSLocation(source, object : CallBackWithReturnListener {
                // The no-argument completion resolves with no value, so the JS side receives
                // undefined instead of an address object.
                override fun onComplete() {
                    promise?.resolve()
                }

                override fun onComplete(result: Any?) {
                    if (OKLog.D) {
                        Objects.toString(result)
                    }
                    
                    // The SDK may return either a JSONObject or a JSON string. Any other type, or
                    // text that does not parse, leads to the rejection below.
                    val jsonObject = convertJSONObject(result)
                    
                    // 处理 JSONObject 的情况
                    if (jsonObject != null) {
                        // The SDK spelling saveBussiness is renamed before the map is built, so
                        // callers always read saveBusiness.
                        fixResultAddressKey(jsonObject)
                        val writableMap = TaroMap.createWritableMap(jsonObject)
                        promise?.resolve(writableMap)
                    } else {
                        // 无法转换为 JSONObject 的结果，直接 reject
                        promise?.reject("unknown result type")
                    }
                }

                override fun onError(code: Int) {
                    // The numeric SDK code is carried in the message text; for example, code 3
                    // becomes "onError:3".
                    promise?.reject("onError:$code")
                }
            })
        } catch (e: Exception) {
            promise?.reject("onError:${e.message}")
        }
    }

    /**
     * 异步获取实时 LBS 地址信息。
     *
     * 入参 [option]：
     *  - `source`（String，必传）：同 [getLBSLocation]
     *  - `isForce`（String，可选，默认 "0"）：是否强制刷新
     *
     * 异常同 [getLBSLocation]。
     *
     * @param option `{source: "...", isForce: "1"}`
     * @param promise resolve + JSON 对象 | resolve void | reject + 原因字符串
     */
    override fun getRealTimeLBSLocation(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        if (option == null) {
            promise?.reject("The option must not be null.")
            return
        }
        val source = option.getString("source")
        // isForce：是否强制刷新，默认 "0"
        val isForce = option.getString("isForce") ?: "0"
        if (source.isNullOrEmpty()) {
            promise?.reject("source should not be null or empty")
            return
        }
        try {
            LbsAddressSDK.getInstance().getRealTimeLBSLocation(source, isForce, object : CallBackWithReturnListener {
                override fun onComplete() {
                    promise?.resolve()
                }

                override fun onComplete(result: Any?) {
                    if (OKLog.D) {
                        Objects.toString(result)
                    }
                    val jsonObject = convertJSONObject(result)
                    if (jsonObject != null) {
                        fixResultAddressKey(jsonObject)
                        val writableMap = TaroMap.createWritableMap(jsonObject)
                        promise?.resolve(writableMap)
                    } else {
                        promise?.reject("unknown result type")
                    }
                }

                override fun onError(code: Int) {
                    promise?.reject("onError:$code")
                }
            })
        } catch (e: Exception) {
            promise?.reject("onError:${e.message}")
        }
    }

    /**
     * 将地址信息设置到 LBS SDK 内部。
     *
     * 入参 [option]：
     *  - `source`（String，必传）：调用场景标识（同 getLBSLocation）
     *  - `address`（Map，必传）：地址信息
     *  - `lbsType`（Number，必传）：定位类型
     *
     * 异常：
     *  - 入参缺失：reject(-1, "source、address、lbsType should not be null or empty")
     *  - SDK 异常：reject("onError:${e.message}")
     *
     * @param option `{source, address, lbsType}`
     * @param promise resolve | reject + String
     */
    override fun setLBSLocation(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        if (option == null) {
            promise?.reject("The option must not be null.")
            return
        }
        val source = option.getString("source")
        // address must arrive as a map and lbsType as a number. Any other type casts to null and
        // fails the check below.
        val address = option.getAny("address") as? TaroMap.ReadableMap
        val lbsTypeNumber = option.getAny("lbsType") as? Number
        // toInt truncates, so a lbsType of 2.7 is sent as 2.
        val lbsType = lbsTypeNumber?.toInt()
        if (source.isNullOrEmpty() || lbsType == null || address == null) {
            // Unlike the other rejections in this module, this one carries the code -1 along with
            // the message.
            promise?.reject(-1, "source、address、lbsType should not be null or empty")
            return
        }
        try {
            // The SDK takes the address as a JSON string, so the map is converted here and
            // serialized in the SDK call below.
            val addressJson = JDJSONObject(address.toHashMap())
            // 调用方传入的 key 是 saveBusiness，而 SDK 内部用的是 saveBussiness，此处做一次转换
            if (addressJson.containsKey("saveBusiness")) {
                // put with the value returned by remove moves the entry in one step. This is the
                // reverse of fixResultAddressKey on the read paths.
                addressJson.put("saveBussiness", addressJson.remove("saveBusiness"))
            }
            if (OKLog.D) {
                addressJson.toString()
            }
            LbsAddressSDK.getInstance().setLBSLocation(source, lbsType, addressJson.toString(), object : CallBackWithReturnListener {
                override fun onComplete() {
                    promise?.resolve()
                }

                override fun onComplete(result: Any?) {
                    if (OKLog.D) {
                        Objects.toString(result)
                    }
                    val jsonObject = convertJSONObject(result)
                    if (jsonObject != null) {
                        // This result is not passed through fixResultAddressKey, so any address
                        // object in it keeps the SDK key spelling.
                        val writableMap = TaroMap.createWritableMap(jsonObject)
                        promise?.resolve(writableMap)
                    } else {
                        promise?.reject("unknown result type")
                    }
                }

                override fun onError(code: Int) {
                    promise?.reject("onError:$code")
                }
            })
        } catch (e: Exception) {
            promise?.reject("onError:${e.message}")
        }
    }

    /**
     * 从 JDLocationCache 中读取指定 businessId + sceneId 的缓存定位结果（同步）。
     *
     * 入参 [option]（必传）：
     *  - `sceneId`（String，可选，默认 ""）：场景标识
     *  - `businessId`（String，可选，默认 ""）：业务标识
     *
     * 异常：
     *  - option == null：抛出 RuntimeException
     *  - 读取失败：抛出含 message 的 RuntimeException
     *
     * @param option 入参
     * @return `{ province, provinceId, city, cityId, district, districtId, town, townId, detailAddress, lng, lat }`（Map）
     */
    override fun getCacheLocationSync(option: TaroMap.ReadableMap?): TaroMap.WritableMap {
        if (option == null) {
            throw RuntimeException("option is null")
        }
        val businessId = option.getString("businessId") ?: ""
        val sceneId = option.getString("sceneId") ?: ""
        // Missing businessId or sceneId are sent as empty strings instead of being rejected,
        // unlike the required sceneId in getLatLng.
        val jdLocationCacheOption = JDLocationCacheOption().apply {
            this.businessId = businessId
            this.sceneId = sceneId
        }

        return try {
            val result = TaroMap.createWritableMap()
            // Any failure in getLocation or in reading its fields, including a null location,
            // surfaces as a RuntimeException carrying only the original message.
            val location = JDLocationCache.getInstance().getLocation(jdLocationCacheOption)

            // provinceId/cityId 等 ID 字段统一转成字符串输出
            result.putString("province", location.provinceName)
            // Numeric ids are sent as text, so an id of 12 becomes "12". lng and lat stay doubles.
            result.putString("provinceId", location.provinceId.toString())
            result.putString("city", location.cityName)
            result.putString("cityId", location.cityId.toString())
            result.putString("district", location.districtName)
            result.putString("districtId", location.districtId.toString())
            result.putString("town", location.townName)
            result.putString("townId", location.townId.toString())
            result.putString("detailAddress", location.detailAddress)
            result.putDouble("lng", location.lng)
            result.putDouble("lat", location.lat)
            result
        } catch (e: Exception) {
            throw RuntimeException("getCacheLocationSync error: ${e.message}")
        }
    }

    /**
     * 同步获取 LBS 地址信息（内部走 LbsAddressSDK 同步方法）。
     *
     * 入参 [option]（必传）：
     *  - `source`（String，必传）：调用场景标识（同 getLBSLocation）
     *
     * 异常：
     *  - option == null 或 source 为空：抛出 RuntimeException
     *  - SDK 异常：抛出含 message 的 RuntimeException
     *
     * @param option `{source: "..."}`
     * @return JSON Object（Map）
     */
    override fun getLBSLocationSync(option: TaroMap.ReadableMap?): TaroMap.WritableMap {
        if (option == null) {
            throw RuntimeException("option is null")
        }

        val source = option.getString("source")
        if (source.isNullOrEmpty()) {
            // An empty source is reported with the same message as a null option.
            throw RuntimeException("option is null")
        }
        return try {
            val addressEntity: LbsAddressEntity = LbsAddressSDK.getInstance().getLBSLocation(source, null)
            // The entity is serialized and then parsed back into a JSONObject to build the map.
            // Unlike the async paths, no saveBussiness rename is applied here.
            TaroMap.createWritableMap(JSONObject(addressEntity.toJSONString()))
        } catch (e: Exception) {
            throw RuntimeException("onError:${e.message}")
        }
    }

    /**
     * 把 Any? 转换为 JSONObject；String 尝试解析；否则返回 null。
     */
    private fun convertJSONObject(input: Any?): JSONObject? = when (input) {
        is JSONObject -> input
        is String -> {
            try {
                // Text that is not a JSON object, such as "[]" or "ok", throws here and yields
                // null, which callers turn into "unknown result type".
                JSONObject(input)
            } catch (e: Exception) {
                if (OKLog.E) {
                    e.message
                }
                null
            }
        }

        else -> null
    }

    /**
     * 修复地址结果中的拼写兼容字段：
     * 将 `address` 中 SDK 返回的 `saveBussiness` 映射为 `saveBusiness`。
     */
    private fun fixResultAddressKey(jsonObject: JSONObject) {
        // opt returns null for a missing key, and a non-object address fails the cast, so such
        // results pass through unchanged.
        val address = jsonObject.opt("address") as? JSONObject
        if (address != null && address.has("saveBussiness")) {
            // If both spellings are present, the SDK value overwrites saveBusiness.
            address.put("saveBusiness", address.remove("saveBussiness"))
        }
    }

    /**
     * 从 JDLocationCache 中读取指定 businessId + sceneId 的缓存定位结果（异步）。
     *
     * 入参 [option]（必传）：
     *  - `sceneId`（String，可选，默认 ""）：场景标识
     *  - `businessId`（String，可选，默认 ""）：业务标识
     *
     * 异常：option == null 时 reject；缓存读取失败时仍 promise.resolve({code: -1, message: reason})。
     *
     * @param option `{sceneId, businessId}`
     * @param promise resolve `{ province, provinceId, city, cityId, district, districtId, town, townId, detailAddress, lng, lat }`（Map）
     *             | resolve `{code: -1, message: reason}`（异常时）
     */
    override fun getCacheLocation(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        if (option == null) {
            promise?.reject("The option must not be null.")
            return
        }
        val businessId = option.getString("businessId") ?: ""
        // As in the sync version, missing ids default to empty strings instead of rejecting.
        val sceneId = option.getString("sceneId") ?: ""
        val jdLocationCacheOption = JDLocationCacheOption().apply {
            this.businessId = businessId
            this.sceneId = sceneId
        }
        try {
            val map = TaroMap.createWritableMap()
            val location = JDLocationCache.getInstance().getLocation(jdLocationCacheOption)
            // ID 字段统一转成 String 输出
            map.putString("province", location.provinceName)
            map.putString("provinceId", location.provinceId.toString())
            map.putString("city", location.cityName)
            map.putString("cityId", location.cityId.toString())
            map.putString("district", location.districtName)
            map.putString("districtId", location.districtId.toString())
            map.putString("town", location.townName)
            map.putString("townId", location.townId.toString())
            map.putString("detailAddress", location.detailAddress)
            map.putDouble("lng", location.lng)
            map.putDouble("lat", location.lat)
            promise?.resolve(map)
        } catch (e: Exception) {
            // A read failure resolves instead of rejecting, so callers must check for code -1 in
            // the resolved value.
            val map = TaroMap.createWritableMap()
            map.putInt("code", -1)
            // message is null when the exception has none.
            map.putString("message", e.message)
            promise?.resolve(map)
        }
    }

    companion object {
        private const val TAG = "TaroJDLocationModuleImpl"
    }
}
