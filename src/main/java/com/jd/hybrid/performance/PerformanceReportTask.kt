/*
 * Adds device and network details to one page's performance map, then sends the map once through
 * JDReportInterface. run() runs first: when the detail switch is on it writes memory fields, and
 * for error entries that have a url it resolves the host's IP. It then hands the same map to
 * report(). report() uses a "reported" flag to skip repeat sends, fills fixed ids and a timestamp,
 * and shrinks raw resource timing into a capped list with image totals. All steps change the
 * shared map in place. If a step fails, report() clears the flag so a later call can send again.
 */
package com.jd.hybrid.performance

import android.app.ActivityManager
import android.content.Context
import android.net.Uri
import android.os.Debug
import android.text.TextUtils

import com.jd.framework.json.JDJSONArray
import com.jd.libs.xwin.Log
import com.jd.libs.xwin.WebSdkState

import java.net.InetAddress
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

import performance.jd.jdreportperformance.JDReportInterface
import performance.jd.jdreportperformance.minterface.InitInformation

/**
 * 性能上报
 */
class PerformanceReportTask constructor(// 页面维度值集合
    private val map: HashMap<String, String?> ) : Runnable {

    /**
     * 资源压缩数据上报
     */
    private fun compressResourceTiming(data: HashMap<String, String?>) {
        // 最大资源数
        val maxResourceNum = PerformancePlugin.maxResourceNum
        // The temp key holds a JSON array string of resource timing entries; when it is missing or
        // empty the method returns early and leaves the key in place.
        val resourceList = data["resourceTiming_temp"]
        if (resourceList == null || resourceList.isEmpty()) {
            return
        }
        // A cap of zero or less turns compression off, and the raw temp data stays in the map.
        if (maxResourceNum <= 0) {
            return
        }
        // A malformed string throws here; the exception reaches report()'s catch, which clears the
        // reported flag.
        val resourceArray = JSONArray(resourceList)

        // 用于保存要上报的resource信息
        val resourceTimingArray = JDJSONArray()
        val timingLength = resourceArray.length()
        // img元素上报会很多， 都干掉，只要数量和size
        var resourceCount = 0
        // Image entries are only counted and summed, never listed, and only those with a positive
        // encodedBodySize count.
        var imgNum: Long = 0
        var imgSize: Long = 0
        var resourceSize: Long = 0
        for (i in 0 until timingLength) {
            val resourceObj = resourceArray.getJSONObject(i)
            val type = resourceObj.optString("initiatorType", "null")
            var dUrl = resourceObj.getString("name")
            // XHR entries whose host is blacklisted, or whose URL is empty or has no host, are
            // dropped entirely and not counted anywhere.
            if ("xmlhttprequest" == type && isBlackUrl(dUrl)) {
                continue
            }
            if ("img" == type) {
                if (resourceObj.has("encodedBodySize") && resourceObj.optLong("encodedBodySize") > 0L) {
                    imgNum++
                    imgSize += resourceObj.optLong("encodedBodySize")
                }
                continue
            }
            val simpleResource = JSONObject()
            // getString throws if entryType or nextHopProtocol is absent, which aborts the whole
            // report instead of skipping this entry.
            val entrytype = resourceObj.getString("entryType")
            val nextHupProtocol = resourceObj.getString("nextHopProtocol")
            val startTime = resourceObj.optDouble("startTime")
            val duration = resourceObj.optDouble("duration")
            val workerStart = resourceObj.optDouble("workerStart")
            val redirectStart = resourceObj.optDouble("redirectStart")
            val redirectEnd = resourceObj.optDouble("redirectEnd")
            val fetchStart = resourceObj.optDouble("fetchStart")
            val domainLookupStart = resourceObj.optDouble("domainLookupStart")
            val domainLookupEnd = resourceObj.optDouble("domainLookupEnd")
            val connectStart = resourceObj.optDouble("connectStart")
            val connectEnd = resourceObj.optDouble("connectEnd")
            val secureConnectionStart = resourceObj.optDouble("secureConnectionStart")
            val requestStart = resourceObj.optDouble("requestStart")
            val responseStart = resourceObj.optDouble("responseStart")
            val responseEnd = resourceObj.optDouble("responseEnd")
            val transferSize = resourceObj.optLong("transferSize")
            val encodedBodySize = resourceObj.optLong("encodedBodySize")
            val decodedBodySize = resourceObj.optLong("decodedBodySize")
            if (null != dUrl) {
                val index = dUrl.indexOf("?")
                if (index > 0) {
                    val org = Uri.parse(dUrl)
                    val fid = org.getQueryParameter("functionId")
                    dUrl = dUrl.substring(0, index)
                    if (!TextUtils.isEmpty(fid)) {
                        dUrl += "?functionId=$fid"
                    }
                }
            }
            // resourceSize totals only the listed non-image entries, up to the cap.
            if (encodedBodySize > 0) {
                resourceSize += encodedBodySize
            }
            simpleResource.put("name", dUrl)
            simpleResource.put("entryType", entrytype)
            simpleResource.put("nextHopProtocol", nextHupProtocol)
            simpleResource.put("startTime", d2S(startTime))
            simpleResource.put("duration", d2S(duration))
            simpleResource.put("initiatorType", type)
            simpleResource.put("workerStart", d2S(workerStart))
            simpleResource.put("redirectStart", d2S(redirectStart))
            simpleResource.put("redirectEnd", d2S(redirectEnd))
            simpleResource.put("fetchStart", d2S(fetchStart))
            simpleResource.put("domainLookupStart", d2S(domainLookupStart))
            simpleResource.put("domainLookupEnd", d2S(domainLookupEnd))
            simpleResource.put("connectStart", d2S(connectStart))
            simpleResource.put("connectEnd", d2S(connectEnd))
            simpleResource.put("secureConnectionStart", d2S(secureConnectionStart))
            simpleResource.put("requestStart", d2S(requestStart))
            simpleResource.put("responseStart", d2S(responseStart))
            simpleResource.put("responseEnd", d2S(responseEnd))
            // transferSize is written with two decimals, while both body sizes are written as
            // plain integers.
            simpleResource.put("transferSize", d2S(transferSize.toDouble()))
            simpleResource.put("encodedBodySize", encodedBodySize.toString())
            simpleResource.put("decodedBodySize", decodedBodySize.toString())
            resourceTimingArray.add(simpleResource)
            resourceCount++
            if (resourceCount >= maxResourceNum) {
                break
            }
        }
        // The outputs are stored as strings and the raw temp key is removed, so a second run on
        // this map returns early at the empty check.
        data["resourceTiming"] = resourceTimingArray.toJSONString()
        data["imgNum"] = imgNum.toString()
        data["imgSize"] = imgSize.toString()
        data["resourceSize"] = resourceSize.toString()
        data.remove("resourceTiming_temp")
    }

    /**
     * 私有函数
     * 保留小数点
     * @param dValue 需要转换的小数
     * @return 返回保留小数点的数值
     */
    private fun d2S(dValue: Double): String {
        // An exact zero gives "0" rather than "0.00"; other values are rounded to two places, e.g.
        // 3.1 gives "3.10", and Locale.US makes the separator a dot.
        return if (dValue == 0.toDouble()) {
            "0"
        } else {
            String.format(Locale.US, "%.2f", dValue)
        }
    }

    /**
     * 获取总内存
     */
    private val memTotal: String
        private get() {
            // With no application context or no ActivityManager, the result is an empty string.
            val context: Context? = WebSdkState.getApplication()
            val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            val memInfo = ActivityManager.MemoryInfo()
            if (am != null) {
                am.getMemoryInfo(memInfo)
                // totalMem is in bytes, so dividing by 1024 gives kilobytes.
                return (memInfo.totalMem / 1024).toString()
            }
            return ""
        }

    /**
     * 内存是否过低
     * return "0": 正常情况,"1": 低内存
     */
    private val isLowMem: String
        private get() {
            val context: Context? = WebSdkState.getApplication()
            val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            if (am != null) {
                val mi = ActivityManager.MemoryInfo()
                am.getMemoryInfo(mi)
                // "1" is returned only when the system flags low memory; an unavailable service
                // also yields "0".
                if (mi.lowMemory) {
                    return "1"
                }
            }
            return "0"
        }

    /***
     * 功能上报主函数
     */
    private fun report(map: HashMap<String, String?>?) {
        if (map == null || map.isEmpty()) return
        // A map that has already been sent is ignored, so repeated runs on the same map send it
        // once.
        if ("1" == map["reported"]) {
            // 已经上报则立即返回
            return
        }
        try {
            // The flag is set before any work, and the catch removes it, so after a failure the
            // map can be sent again.
            map["reported"] = "1"
            map["typeId"] = "7"
            map["chId"] = "4"
            // 时间戳
            if (map["occurTime"] == null) {
                // The time is written in seconds with six decimals, e.g. 1234567 ms becomes
                // "1234.567000"; a value the caller already set is kept.
                val occurTime = System.currentTimeMillis() / 1000.0
                val df = DecimalFormat("0.000000", DecimalFormatSymbols(Locale.US))
                map["occurTime"] = df.format(occurTime)
            }
            compressResourceTiming(map)
            map["firsttime"] = PerformancePlugin.getLocalPV(map["url"]).toString()
            val hdbSession = PerformancePlugin.HDB_SESSION
            map["hbdsession"] = hdbSession
            Log.d("XWebView", "上报性能数据 = $map")
            val initInfo: InitInformation? = PerformancePlugin.initInfo
            if (initInfo != null) {
                // Without initInfo nothing is sent, yet the map stays marked as reported; when
                // called from run(), this.map is the same object as the parameter.
                JDReportInterface.sendData(WebSdkState.getApplication(), initInfo, this.map)
            }
        } catch (e: Exception) {
            map.remove("reported")
            Log.e("XWebView", "性能数据上报异常: " + e.message)
        }
    }

    /**
     * 获取当前app消耗内存
     */
    private val memAppUsed: String
        private get() {
            var ret = ""
            try {
                val memInfo = Debug.MemoryInfo()
                Debug.getMemoryInfo(memInfo)
                // totalPss is in kilobytes, so dividing by 1024 gives megabytes; any failure
                // leaves an empty string.
                val pss = memInfo.totalPss
                ret = (pss / 1024).toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ret
        }

    /**
     * 获取域名对应的IP地址
     *
     * @param hostName 域名
     */
    private fun getResolvedIpByHost(hostName: String): String {
        var ret = ""
        if (TextUtils.isEmpty(hostName)) {
            return ret
        }
        try {
            // This is a blocking DNS lookup on whatever thread runs the task; a failed lookup
            // returns an empty string.
            ret = InetAddress.getByName(hostName).hostAddress
        } catch (ignore: Exception) {
        }
        return ret
    }

    /**
     * 判断URL是否是黑名单
     */
    private fun isBlackUrl(routeUrl: String?): Boolean {
        // A URL that is empty or has no host counts as blacklisted, so such XHR entries are
        // dropped.
        if (routeUrl == null || routeUrl.length == 0) {
            return true
        }
        val blackHost = PerformancePlugin.hostBlackList
        if (blackHost != null) {
            val route = Uri.parse(routeUrl)
            if (route.host == null) {
                return true
            }
            for (bh: String? in blackHost) {
                // This is a substring match, so an entry "a.com" also matches the host
                // "data.com.cn".
                if (route.getHost()!!.contains(bh!!)) {
                    return true
                }
            }
        }
        return false
    }

    override fun run() {
        try {
            //安卓的功能上报
            if (PerformancePlugin.mReportDetail) { // 错误数据详细上报开关
                map["usedMem"] = memAppUsed
                map["mem"] = memTotal
                map["isLowMem"] = isLowMem
            }
            // IP resolution runs only for entries with both a url and an errorCode; a url without
            // a host stores null.
            if (map["url"] != null && map["errorCode"] != null) {
                val host = Uri.parse(map["url"]).host
                map["resolvedIp"] = if (null != host) getResolvedIpByHost(host) else null
            }
        } catch (e: Exception) {
            // Enrichment errors are only logged, and the map is still reported below.
            val message = e.message
            if (message != null) Log.e("XWebView", message)
        }
        report(map)
    }
}
