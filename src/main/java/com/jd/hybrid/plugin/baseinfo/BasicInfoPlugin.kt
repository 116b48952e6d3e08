/*
 * Answers web-page bridge calls for device and app details. execute routes four action names and
 * reads values from BaseInfo, AddressUtil and an optional config class. It returns them through
 * BridgeUtils or the supplied callback. The single-key lookup in get serves the getAppInfo action,
 * while the other actions build a full JSON object or an encoded field map. The address string is
 * reordered around a random prefix by encryptAddr, and the uuid is split by JDUUIDEncHelper into
 * two halves joined with a dash. The config class is instantiated afresh on every read, so it
 * needs an accessible no-argument constructor.
 */
package com.jd.hybrid.plugin.baseinfo

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import com.jd.hybrid.bridge.util.BridgeUtils
import com.jd.phc.PHCEngine
import com.jd.xbridge.annotation.Actions
import com.jd.xbridge.base.IBridgeCallback
import com.jd.xbridge.base.IBridgePlugin
import com.jd.xbridge.base.IBridgeWebView
import com.weltetia.common.utils.AddressUtil
import com.weltetia.sdk.baseinfo.BaseInfo
import java.util.Locale
import java.util.Random
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Actions(BasicInfoPlugin.GET_PHONE_BASIC_INFO, BasicInfoPlugin.GET_PHONE_BASIC_INFO_ENCRYPT, BasicInfoPlugin.GET_NET_WORK_TYPE, BasicInfoPlugin.GET_APP_INFO)
class BasicInfoPlugin : IBridgePlugin {

    companion object {
        const val GET_PHONE_BASIC_INFO = "getPhoneBasicInfo"
        const val GET_PHONE_BASIC_INFO_ENCRYPT = "getPhoneBasicInfoEncrypt"
        const val GET_NET_WORK_TYPE = "getNetWorkType"
        const val GET_APP_INFO = "getAppInfo"

        /**
         * While this is null, get returns null for uuid and partner, the full info object omits
         * them, and the encrypted map carries empty strings for them.
         */
        var configClass: Class<out IAppInfoConfig>? = null
    }

    /**
     * 根据属性名，得到对应方法数据
     *
     * @param key 属性名
     */
    operator fun get(key: String?): String? {
        // A null key and any unrecognised key both yield an empty string; only uuid and partner
        // can yield null, and only when no config class is set.
        if (key == null) {
            return ""
        }

        return when (key) {
            "systemName" -> {
                "android"
            }
            "systemVersion" -> {
                BaseInfo.getAndroidVersion()
            }
            "model" -> {
                BaseInfo.getDeviceModel()
            }
            "brand" -> {
                BaseInfo.getDeviceBrand()
            }
            "appVersion" -> {
                BaseInfo.getAppVersionName()
            }
            "appBuild" -> {
                BaseInfo.getAppVersionCode().toString()
            }
            "uuid" -> {
                val configClass = configClass
                val appConfig = configClass?.newInstance()
                if (appConfig != null) {
                    // An empty uuid makes encrypt return null, which gives a lone dash; otherwise
                    // the two halves are joined by a dash, e.g. halves ba and dc give ba-dc.
                    val encryptEntity = JDUUIDEncHelper.encrypt(appConfig.uuid)
                    if (encryptEntity != null) {
                        StringBuilder().append(encryptEntity.eu).append("-").append(encryptEntity.fv).toString()
                    } else {
                        "-"
                    }
                } else {
                    null
                }
            }
            "partner" -> {
                val configClass = configClass
                val appConfig = configClass?.newInstance()
                if (appConfig != null) {
                    appConfig.partner
                } else {
                    null
                }
            }
            "networkType" -> {
                BaseInfo.getNetworkType()
            }
            "cAddressGlobal" -> {
                encryptAddr(addressGlobal)
            }
            "aid" -> {
                BaseInfo.getAndroidId()
            }
            "oaid" -> {
                BaseInfo.getOAID()
            }
            "rom" -> {
                BaseInfo.getRomSize().toString()
            }
            "ram" -> {
                (BaseInfo.getMemTotalSize() * 1024).toString()
            }
            "un_area" -> {
                commonLbsParameter
            }
            else -> {
                ""
            }
        }
    }

    // 加密移动侧地址
    private fun encryptAddr(addressStr: String?): String {
        var addr = ""
        // Null or empty input skips the block and returns the empty addr.
        if (!TextUtils.isEmpty(addressStr)) {
            try {
                val addressByte = addressStr?.toByteArray(charset("utf-8"))
                val addressBase64 = Base64.encodeToString(addressByte, Base64.NO_WRAP)
                val demoKey = addressBase64.trim { it <= ' ' }
                // The Base64 text is split before its last two characters, and text of two
                // characters or fewer returns an empty string.
                val position = demoKey.length - 2
                if (position <= 0) {
                    return ""
                }
                // nextInt(end-start+1)+start
                val randStrLength: Int = (Random().nextInt(5) + 5)
                val randomString = getRandomString(randStrLength)
                val s1 = demoKey.substring(0, position)
                val s2 = demoKey.substring(position)
                // Example: Base64 text ABCDEF with length 7 and prefix x7Kp2Qa splits into ABCD
                // and EF and gives x7Kp2QaABCD7EF.
                var resultData = randomString + s1 + randStrLength + s2
                resultData = resultData.trim { it <= ' ' }
                return resultData
            } catch (e: Exception) {
                return ""
            }
        }

        return addr
    }

    // 获取addrGlobal
    private val addressGlobal: String
        get() {
            var data = ""
            try {
                // 获取字符串类型的移动侧地址
                if (AddressUtil.getAddressGlobal() != null) {
                    // toOrderStr is read only when the global address is non-null; any exception
                    // leaves the empty string.
                    data = AddressUtil.getAddressGlobal().toOrderStr().toString()
                }
            } catch (e: Exception) {
            }
            return data
        }

    // 获取lbs
    private val commonLbsParameter: String
        get() {
            var result = ""
            try {
                val address = AddressUtil.getAddressGlobal()
                // A province id of 0 counts as no location and gives an empty string; otherwise
                // the four ids are joined with underscores, e.g. 1_72_2819_0.
                if (address != null && address.getIdProvince() != 0) {
                    result = StringBuilder().append(address.getIdProvince()).append("_").append(address.getIdCity()).append("_").append(address.getIdArea()).append("_").append(address.getIdTown()).toString()
                }
            } catch (e: Exception) {
            }
            return result
        }

    // 获取IP地址
    private val ipAddress: String?
        get() {
            try {
                // Only the first element of the IPv4 collection is used; an empty collection, a
                // non-String element or any exception gives null.
                val ipAddressCollection = BaseInfo.getNetAddressesForIPv4()
                if (ipAddressCollection != null && ipAddressCollection.size > 0) {
                    var ipAddressObj: Iterator<*> = ipAddressCollection.iterator()
                    val ipAddress = ipAddressObj.next() as String
                    return ipAddress
                }
            } catch (e: Exception) {
            }
            return null
        }

    /**
     * 获取设备手机基本信息
     */
    private fun getPhoneBasicInfo(webView: IBridgeWebView?, callbackName: String?) {
        // paramsJson is used directly as the callback name, and a null or empty name sends
        // nothing.
        if (callbackName != null && callbackName.length != 0) {
            BridgeUtils.callbackToWeb(webView, callbackName, null, "0", phoneBasicInfoObj, "")
        }
    }

    /**
     * 获取设备手机基本信息
     */
    private fun getPhoneBasicInfoEncrypt(webView: IBridgeWebView?, callbackName: String?) {
        var json: JSONObject? = null
        if (callbackName != null) {
            // paramsJson is expected to be a JSON object with callBackName and callBackId;
            // malformed text makes the JSONObject constructor throw, and nothing in this method
            // catches it.
            json = JSONObject(callbackName)
        }
        var jsCallbackKey: String? = null
        var jsCallbackId: String? = null
        if (json != null) {
            // optString yields an empty string for a missing field.
            jsCallbackKey = json.optString("callBackName")
            jsCallbackId = json.optString("callBackId")
        }
        // Parsing runs before this check, so a null webView still parses the params but gets no
        // reply.
        if (webView == null) {
            return
        }
        // A missing view or context also ends without a reply.
        val iWebView = webView.getView()
        var context: Context?
        if (iWebView != null) {
            context = iWebView.getContext()
            if (context != null) {
                val phoneBasicInfoEncrypt = getPhoneBasicInfoEncryptObj(context)
                BridgeUtils.evaluateJavascript(webView, jsCallbackKey, jsCallbackId, "0", phoneBasicInfoEncrypt, "")
            }
        }
    }

    private fun getPhoneBasicInfoEncryptObj(context: Context): String {
        var uuid: String? = null
        var partner: String? = null

        val configClass = configClass
        val appConfig = configClass?.newInstance()
        if (appConfig != null) {
            uuid = appConfig.uuid
            partner = appConfig.partner
        }

        // Twelve fields go into the map, with uuid and partner as empty strings when no config is
        // set; the PHCEngine output is then percent-encoded by Uri.encode before going to
        // JavaScript.
        val gaiaStr = PHCEngine.d(context.applicationContext).b(HashMap<String,String>().apply {
            this["model"] = BaseInfo.getDeviceModel()
            this["brand"] = BaseInfo.getDeviceBrand()
            this["un_area"] = commonLbsParameter
            this["systemName"] = "android"
            this["systemVersion"] = BaseInfo.getAndroidVersion()
            this["appVersion"] = BaseInfo.getAppVersionName()
            this["appBuild"] = BaseInfo.getAppVersionCode().toString()
            this["uuid"] = uuid ?: ""
            this["partner"] = partner ?: ""
            this["networkType"] = BaseInfo.getNetworkType()
            this["aid"] = BaseInfo.getAndroidId()
            this["oaid"] = BaseInfo.getOAID()
        }, PHCEngine.a.MODIFIED_BASE64)
        return Uri.encode(gaiaStr)
    }

    /**
     * 获取手机基本信息
     */
    private val phoneBasicInfoObj: JSONObject
        get() {
            var data = JSONObject()
            try {
                // addressGlobal never returns null, so encryptAddr always runs; an empty address
                // gives an empty cAddressGlobal.
                val cAddressGlobal = addressGlobal
                var encryAddress: String? = null
                if (cAddressGlobal != null) {
                    // 加密移动侧地址
                    encryAddress = encryptAddr(cAddressGlobal)
                }

                var uuid: String? = null
                var partner: String? = null
                val configClass = configClass

                val appConfigImp = configClass?.newInstance()
                if (appConfigImp != null) {
                    uuid = appConfigImp.uuid
                    partner = appConfigImp.partner
                }

                var encryptUUID: String? = null

                // When encrypt returns null, the raw uuid is sent instead, and it stays null when
                // no config is set.
                val encryptEntity = JDUUIDEncHelper.encrypt(uuid)
                encryptUUID = if (encryptEntity != null) {
                    encryptEntity.eu + "-" + encryptEntity.fv
                } else {
                    uuid
                }


                // org.json drops a key whose value is null, so uuid, partner and ip are left out
                // rather than sent as null; lng and lat are always 0.0 and addressGlobal is always
                // empty.
                data.put("eufv", "1")
                data.put("brand", BaseInfo.getDeviceBrand())
                        .put("model", BaseInfo.getDeviceModel())
                        .put("lng", 0.0)
                        .put("lat", 0.0)
                        .put("un_area", commonLbsParameter)
                        .put("systemName", "android")
                        .put("systemVersion", BaseInfo.getAndroidVersion())
                        .put("appVersion", BaseInfo.getAppVersionName())
                        .put("appBuild", BaseInfo.getAppVersionCode().toString())
                        .put("uuid", encryptUUID)
                        .put("partner", partner)
                        .put("networkType", BaseInfo.getNetworkType())
                        .put("addressGlobal", "")
                        .put("ip", ipAddress)
                        .put("cAddressGlobal", encryAddress)
                        .put("aid", BaseInfo.getAndroidId())
                        .put("oaid", BaseInfo.getOAID())
            } catch (e: JSONException) {
            }
            return data
        }

    // 获取随机串
    private fun getRandomString(length: Int): String {
    // Each pass picks uppercase, lowercase or a digit with equal chance and always advances i, so
    // the result has exactly length characters.
    val random = Random()
    val sb = StringBuilder()
    var i = 0
    var ascii = 0
    while (i < length) {
        val number = random.nextInt(3)
        when (number) {
            0 -> {
                // Math.random()*25+65 rounds to 65..90, the codes of A to Z; the lowercase branch
                // likewise gives 97..122, the codes of a to z.
                ascii = (Math.random() * 25 + 65).roundToInt()
                sb.append(ascii.toChar())
                i++
            }
            1 -> {
                ascii = (Math.random() * 25 + 97).roundToInt()
                sb.append(ascii.toChar())
                i++
            }
            2 -> {
                sb.append(Random().nextInt(10))
                i++
            }
            else -> {}
        }
    }
    return sb.toString()
}


   override fun execute(webView:IBridgeWebView?,methodName:String?, paramsJson:String?, callback:IBridgeCallback?):Boolean {

        // Returns true for the four declared actions and false for a null or unrecognised name.
        if (null == methodName) {
            return false
        } else {
            when (methodName) {
                BasicInfoPlugin.Companion.GET_PHONE_BASIC_INFO -> {
                     getPhoneBasicInfo(webView, paramsJson)
                    return true
                }
                BasicInfoPlugin.Companion.GET_PHONE_BASIC_INFO_ENCRYPT -> {
                    getPhoneBasicInfoEncrypt(webView, paramsJson)
                    BaseInfo.getNetworkType()
                    return true
                }
                BasicInfoPlugin.Companion.GET_NET_WORK_TYPE -> {
                    // Only a value equal to wifi, ignoring case, passes through in its original
                    // case; anything else, including an empty result, becomes UNKNOWN, e.g. 4G
                    // gives UNKNOWN.
                    var result = BaseInfo.getNetworkType()
                    if (result == null || result.length == 0) {
                        result = "UNKNOWN"
                    }

                    result = if ("wifi" == result.lowercase(Locale.ROOT)) result else "UNKNOWN"
                    // Here paramsJson serves as the callback name.
                    BridgeUtils.callbackToWeb(webView, paramsJson, result)
                    return true
                }
                BasicInfoPlugin.Companion.GET_APP_INFO -> {
                    // An empty paramsJson with a null callback is not rejected here; the JSONArray
                    // parse then throws, and the catch reports nothing because callback is null.
                    if (TextUtils.isEmpty(paramsJson) && callback != null) {
                        callback.onError("params is empty!")
                        return true
                    }
                    try {
                        JSONArray(paramsJson)
                        // paramsJson must be a JSON array of key names, e.g. ["uuid","brand"]
                        // gives eufv 1, the dashed uuid and the brand.
                        val keysJson = JSONArray(paramsJson)
                        if (keysJson.length() == 0) {
                            callback?.onError("key length is 0 ! ")
                            return true
                        }

                        val result = JSONObject()
                        val len = keysJson.length()
                        for (i in 0 until len) {
                            val key = keysJson.get(i)
                            if ("uuid" == key) {
                                result.put("eufv", "1")
                            }
                            // A non-String element fails the cast and ends in the parse error
                            // callback; a key whose lookup is null is left out of result by
                            // org.json, while eufv stays.
                            result.put(key as String, this[key])
                        }
                        callback?.onSuccess(result)
                    } catch (e: Exception) {
                        callback?.onError("parse error :" + e.message)
                    }

                    return true
                }
            }
        }
        return false
    }

}
