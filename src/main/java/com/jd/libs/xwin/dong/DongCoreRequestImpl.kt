/*
 * Fetches the Dong core configuration from the "webCoreConfig" endpoint through ColorHttpManager.
 * Fetches are throttled by a last-success timestamp that is kept in memory and also persisted in
 * SharedPreferences. request checks the disable flag and the app key, then the time gap, and only
 * then sends a GET whose d_info field is the device JSON encoded by ErrorReporter.encodeData. A
 * success stores the raw response under "coreConfig" and refreshes the timestamp. Failures reach
 * the SDK callback as code 23 when throttled and code 14 when the HTTP call fails.
 */
package com.jd.libs.xwin.dong

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.annotation.Keep
import app.util3.ErrorReporter
import com.jd.libs.xwin.dong.http.ColorHttpManager
import com.jd.libs.xwin.dong.http.ColorRequestEngine
import com.weltetia.web.sdk.adapter.DongCoreHttpAdapter
import org.json.JSONException
import org.json.JSONObject

@Keep
class DongCoreRequestImpl : DongCoreHttpAdapter() {
    private val appVersion = "1.0.0"
    private val tag = DongManager.TAG

    /**
     * Null when DongManager.application is not yet set by initCore; the throttle timestamp then
     * lives only in memory and no response is persisted.
     */
    private val sp: SharedPreferences? =
        DongManager.application?.getSharedPreferences("JDDongCoreConfig", 0)
    /**
     * Read once per instance; the default 0 makes the first gap check pass, because the elapsed
     * time is then the whole current epoch time.
     */
    private var lastGetConfigTime: Long = sp?.getLong("lastGetConfigTime", 0L) ?: 0L

    override fun request(c: Context?, callback: DongCoreHttpAdapter.IHttpCallback<*>?) {
        // This return and the one for an empty app key give the callback neither success nor
        // failure.
        if (DongManager.runtimeEnv.requestDisable()) {
            return
        }

        if (DongManager.runtimeEnv.appKey().isEmpty()) {
            return
        }

        // The config is requested at most once per configured gap
        val timeSpaceSec = (System.currentTimeMillis() - lastGetConfigTime)
        if (timeSpaceSec <= DongManager.runtimeEnv.configGapTimeInSec * 1000) {
            (timeSpaceSec / 1000).toString()

            callback?.onFail(23, "Dong 内核配置接口请求时间未超过设定阈值")
            return
        }

        try {
            val jo = JSONObject()

            jo.put("api-version", appVersion)
            jo.put("app-key", DongManager.runtimeEnv.appKey())
            jo.put("app-type", "android")
            // d_info is sent as an encoded string, not as a nested JSON object.
            jo.put("d_info", getDeviceInfo())

            jo.toString()

            ColorHttpManager.request("webCoreConfig", "GET", jo, object : ColorRequestEngine.Callback<String> {

                override fun onSuccess(t: String) {
                    tag

                    // Only onSuccess moves the timestamp, so a failed fetch can be retried at
                    // once.
                    lastGetConfigTime = System.currentTimeMillis()

                    callback?.onSuccess(t)

                    // Persisting the time lets the throttle carry over to a new instance that
                    // reloads it from sp.
                    sp?.edit()?.putLong("lastGetConfigTime", System.currentTimeMillis())?.apply()
                    sp?.edit()?.putString("coreConfig", t)?.apply()
                }

                override fun onFail(code: Int, msg: String?) {
                    tag

                    // The engine's own code and message are embedded in the text, while the code
                    // passed on is always 14.
                    callback?.onFail(14, "Dong内核配置接口请求失败 code = $code, msg = $msg")
                }
            })

        } catch (e: JSONException) {
            e.toString()
        }
    }

    /**
     * Builds a flat device JSON from RuntimeEnv and DongManager. With org.json, a null uuid, pin,
     * brand or model removes that key rather than storing null. If a put throws, the partly filled
     * object is still encoded and returned.
     */
    private fun getDeviceInfo(): String {
        val json = JSONObject()
        try {
            json.put("client", "android")
            json.put("appBit", if (is64BitProcess()) "64" else "32")
            json.put("uuid", DongManager.runtimeEnv.uuid)
            json.put("pin", DongManager.runtimeEnv.pin)
            json.put("clientVersion", DongManager.runtimeEnv.clientVersion)
            json.put("build", DongManager.runtimeEnv.clientBuild.toString())
            json.put("sdkVersion", Build.VERSION.SDK_INT.toString())
            json.put("osVersion", Build.VERSION.RELEASE)
            json.put("webSdkVersion", DongManager.webSdkVersion.toString())
            json.put("webCoreType", "1")
            json.put("webCoreVersion", DongManager.getWebCoreVersion().toString())
            json.put("d_brand", DongManager.runtimeEnv.phoneBrand)
            json.put("d_model", DongManager.runtimeEnv.phoneModel)
        } catch (e: JSONException) {
            e.message
        }
        json.toString()

        return ErrorReporter.encodeData(json.toString())
    }

    /**
     * Process.is64Bit exists only from API 23 (M); on older devices the answer comes from
     * RuntimeEnv, whose default false reports "32".
     */
    private fun is64BitProcess(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            android.os.Process.is64Bit()
        } else {
            DongManager.runtimeEnv.isApp64BitBeforeAndroidM()
        }
    }
}
