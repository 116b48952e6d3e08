/*
 * Answers bridge calls for device and app details. execute accepts only the getAppInfo action,
 * whose params are a JSON array of key names, and builds a JSONObject by asking get for each
 * string key. get maps each known key to a value from BaseInfo, Configuration, location, UUID or
 * address helpers, and maps unknown keys to an empty string. The global address goes through
 * encryptAddr, which Base64-encodes it and wraps it with random characters from getRandomString.
 * Errors use code -3 for empty input, -2 for an unknown action and -1 for any exception.
 */
package com.weltetia.app.mall.bundle.joyworkerplugin

import android.text.TextUtils
import android.util.Base64

import androidx.annotation.Keep

import com.jd.framework.json.JDJSON
import com.jd.lib.annotation.DongBridge as DongBridgeRegister
import com.weltetia.common.lbs.LocManager
import com.weltetia.common.utils.AddressUtil
import com.weltetia.common.utils.StatisticsReportUtil
import com.jd.hybrid.plugin.baseinfo.JDUUIDEncHelper
import com.weltetia.fendania.bridge.base.IDongBridgeCallback
import com.weltetia.fendania.bridge.base.IDongBridgeManager
import com.weltetia.fendania.bridge.base.IDongBridgePlugin
import com.weltetia.fendania.utils.DWLog
import com.weltetia.jdsdk.config.Configuration
import com.weltetia.sdk.baseinfo.BaseInfo

import java.nio.charset.Charset
import java.util.Random

import kotlin.math.roundToInt

import org.json.JSONObject

@DongBridgeRegister(plugin = "DongDevicePlugin", desc = "设备插件")
@Keep
class DongDevicePlugin : IDongBridgePlugin {
    private val TAG: String = "DongDevicePlugin"

    /**
     * Each call gets exactly one reply, onSuccess or onError, and every path returns right after
     * it.
     */
    override fun execute(manager: IDongBridgeManager?, action: String, params: String?, callback: IDongBridgeCallback) {
        DWLog.d(TAG, "execute action:$action, params:$params")
        when (action) {
            "getAppInfo" -> {
                if (TextUtils.isEmpty(params)) {
                    callback.onError("-3", "params is empty!")
                    return
                }
                try {
                    // A malformed or non-array string throws here and ends in the catch with code
                    // -1, while an empty array gets -3.
                    val jsonArray = JDJSON.parseArray(params)
                    if (jsonArray == null || jsonArray.isEmpty()) {
                        callback.onError("-3", "key length is 0 ! ")
                        return
                    }
                    val returnObj = JSONObject()
                    val list = jsonArray.toArray()
                    // Non-string entries are skipped without error. A repeated key is looked up
                    // again, and its later value replaces the earlier one.
                    for (any in list) {
                        if (any is String) {
                            if ("uuid" == any) {
                                returnObj.put("eufv", "1") // uuid 信息加密时，固定带上 "eufv": "1"
                            }
                            val value = get(any)
                            // Android's JSONObject.put removes the mapping when the value is null,
                            // so a key such as ip with no IPv4 address is left out of the reply
                            // rather than sent as null.
                            returnObj.put(any, value)
                        }
                    }
                    DWLog.d(TAG, "onSuccess")
                    callback.onSuccess(returnObj)
                } catch (e: Exception) {
                    DWLog.d(TAG, "error:${e.message}")
                    callback.onError("-1", "parse error :${e.message}")
                }
                return
            }

            else -> {
                callback.onError("-2", "action not found")
            }
        }
    }

    /**
     * Fetches a fresh value on every call, with no caching. An exception thrown by any source
     * propagates to execute's catch.
     */
    fun get(key: String): Any? {
        return when (key) {
            "systemName" -> {
                Configuration.getProperty("client")
            }

            "appVersion" -> {
                BaseInfo.getAppVersionName()
            }

            "appBuild" -> {
                BaseInfo.getAppVersionCode().toString()
            }

            "partner" -> {
                Configuration.getProperty("partner")
            }

            "un_area" -> {
                LocManager.getCommonLbsParameter()
            }

            "oaid" -> {
                BaseInfo.getOAID()
            }

            "host" -> {
                Configuration.getGlobalEnv().toString()
            }

            "brand" -> {
                BaseInfo.getDeviceBrand()
            }

            "model" -> {
                BaseInfo.getDeviceModel()
            }

            "uuid" -> {
                // A null result from encrypt makes get return "-" at once; otherwise the two parts
                // are joined with a hyphen.
                val mUUId = JDUUIDEncHelper.encrypt(StatisticsReportUtil.readDeviceUUID()) ?: return "-";
                "${mUUId.eu}-${mUUId.fv}"
            }

            "aid" -> {
                BaseInfo.getAndroidId()
            }

            "appType" -> {
                BaseInfo.getAppType()
            }

            "systemVersion" -> {
                BaseInfo.getAndroidVersion()
            }

            "ip" -> {
                getIpAddress()
            }

            "networkType" -> {
                BaseInfo.getNetworkType()
            }

            "cAddressGlobal" -> {
                // With no global address the string is empty, and encryptAddr passes it through as
                // an empty string.
                val globalAddr = if (AddressUtil.getAddressGlobal() != null) AddressUtil.getAddressGlobal().toOrderStr().toString() else ""
                encryptAddr(globalAddr)
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Returns an empty string for empty input and for any exception. For "ABC" the Base64 text is
     * "QUJD" and end is 2, so with a random count of 7 the result is seven random characters, then
     * "QU", then "7", then "JD".
     */
    private fun encryptAddr(addressStr: String): String {
        return if (TextUtils.isEmpty(addressStr)) {
            ""
        } else try {
            val bytes = addressStr.toByteArray(Charset.forName("utf-8"))
            // NO_WRAP keeps line breaks out of the result.
            val base64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
            var tmp = base64.trim { it <= ' ' }
            val end = tmp.length - 2 //最后两个字符放到随机位数之后

            // Only Base64 text of two characters or fewer reaches this branch, and it yields an
            // empty string.
            if (end <= 0) {
                ""
            } else {
                // nextInt(5) + 5 lies in 5..9, so the count inserted before the last two
                // characters is always one digit.
                val randomCount = Random().nextInt(5) + 5
                val randomStr = getRandomString(randomCount)
                val tmpStart = tmp.substring(0, end)
                val tmpEnd = tmp.substring(end)
                tmp = randomStr + tmpStart + randomCount + tmpEnd
                tmp.trim { it <= ' ' }
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Returns the first IPv4 address, or null when the list is null or empty or the call throws.
     */
    private fun getIpAddress(): String? {
        try {
            val ipList = BaseInfo.getNetAddressesForIPv4()
            if (ipList != null && ipList.size > 0) {
                return ipList[0]
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Each character is, with equal odds, an uppercase letter, a lowercase letter or a digit from
     * 0 to 9.
     */
    private fun getRandomString(length: Int): String {
        val base = Random()
        val sb = StringBuilder()
        for (i in 0 until length) {
            val number = base.nextInt(3)

            when (number) {
                // Rounding Math.random() * 25 + 65 gives codes 65 to 90, which are A to Z. The
                // next line gives 97 to 122, which are a to z.
                0 -> sb.append((Math.random() * 25.0 + 65.0).roundToInt().toChar())
                1 -> sb.append((Math.random() * 25.0 + 97.0).roundToInt().toChar())
                else -> sb.append(Random().nextInt(10))
            }
        }
        return sb.toString()
    }
}
