/*
 * Collects URL-risk records and error records in two in-memory queues and sends them in batches on
 * background threads. upload and uploadError each build a record and clear their queue when their
 * switch is off. Otherwise they flush the queue when its interval has passed or it holds at least
 * 100 entries, then enqueue the new record. A flush drains the queue into a JSONArray, wraps it in
 * the create_upload_data envelope of app, identity, IP and time fields, and passes it to
 * UploadModule. Both paths share one timestamp field, so a call on either path restarts the
 * interval for both.
 */
package com.alvenor.urldetection

import android.content.Context
import java.net.NetworkInterface
import java.util.Calendar
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class UploadManager(context: Context) {

    companion object {
        private var instance: UploadManager? = null
        /**
         * Creates the single instance on the first call and returns it afterwards; the context
         * passed on later calls is not used.
         */
        fun getInstance(context: Context): UploadManager {
            if (instance == null) {
                instance = UploadManager(context)
            }
            return instance as UploadManager
        }
    }

    private var context: Context = context
    /**
     * eid and pin are written only by setConfig and go into every envelope as fields "4" and "2".
     */
    var eid = ""
        private set
    var pin = ""
        private set

    //通过单例 UploadModule 找到上传的url
    private var uploadUrl = UploadModule.getInstance()
    // 类成员变量
    private val uploadlist: BlockingQueue<JSONObject> = LinkedBlockingQueue<JSONObject>()
    private val errorlist: BlockingQueue<JSONObject> = LinkedBlockingQueue<JSONObject>()
    //配置信息
    var localVersion: Long = 0
    /**
     * Percentage of non-mandatory URL records kept: Random.nextInt(0, 100) yields 0..99, and with
     * 60 the values 0..59 pass, about 60 in 100.
     */
    private var ratio = 60//抽样率默认60
    private var uploadTime = 10//正常上传时间隔s 默认10s
    private var errorTime = 5//异常上传时间隔s 默认5s
    /**
     * Milliseconds of the last upload or uploadError call that got past its switch check; it
     * starts at 0, so the first interval check is true, but a flush still needs a non-empty queue.
     */
    private var timestamp: Long = 0
    private var appName = ""
    private var appVer = ""
    private var uploadOpen = false
    private var uploadErrorOpen = false

    @Throws(JSONException::class)
    fun create_errorlist(code: String, msg: String, other: String, sence: String): JSONObject {
        val error = JSONObject()
        error.put("code", code)
        error.put("msg", msg)
        error.put("other", other)
        error.put("sence", sence)
        return error
    }

    /**
     * Field "12" is "v1" for error batches and "v2" for URL batches, "9" is the send time in ms,
     * and "15" carries the drained records.
     */
    fun create_upload_data(jsondata: JSONArray, is_error: Boolean): JSONObject {
        //is_error 为 true 时上传异常信息
        val uu = if (is_error) "v1" else "v2"
        //上传的实体
        val data = JSONObject().apply {
            put("1", getApplicationName())
            put("2", pin)
            put("3", getApplicationVersion())
            put("4", eid)
            put("5", getLocalIpAddress())
            put("6", "SafeWebViewSDK")
            put("7", "1.2.3")
            put("8", "2")
            put("9", System.currentTimeMillis().toString())
            put("10", localVersion.toString())
            put("11", "")
            put("12", uu)
            put("13", "")
            put("14", "")
            put("15", jsondata)
        }
        return data
    }

    @Throws(JSONException::class)
    fun create_uploadlist(url: String, risk: String, refer_url: String, sence: String): JSONObject {
        val uploadlist = JSONObject()
        uploadlist.put("url", url)
        uploadlist.put("risk", risk)
        uploadlist.put("refer_url", refer_url)
        uploadlist.put("sence", sence)
        return uploadlist
    }

    //获取App名字
    fun getApplicationName(): String {
        return try {
            // The package name is cached after the first non-empty result; an empty result is
            // looked up again on the next call.
            if (appName.isEmpty()) {
                appName = context.getPackageName()
            }
            appName
        } catch (_: Throwable) {
            ""
        }
    }

    //获取App版本号
    fun getApplicationVersion(): String {
        return try {
            if (appVer.isEmpty()) {
                val packageManager = context.getPackageManager()
                val packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0)
                if (packageInfo != null) {
                    // A null versionName is stored as "", so the lookup runs again next time.
                    appVer = packageInfo.versionName ?: ""
                }
            }
            appVer
        } catch (_: Throwable) {
            ""
        }
    }

    //获取ip
    fun getLocalIpAddress(): String {
        // Returns the first address, in interface enumeration order, that is neither loopback nor
        // link-local and has no ':' in its text; returns "" when none matches or any call throws.
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val inetAddresses = interfaces.nextElement().inetAddresses
                while (inetAddresses.hasMoreElements()) {
                    val inetAddress = inetAddresses.nextElement()
                    // 过滤掉回环地址和链路本地地址，返回 IPv4 地址
                    if (!inetAddress.isLoopbackAddress && !inetAddress.isLinkLocalAddress) {
                        val ipAddress = inetAddress.hostAddress!!
                        // 过滤掉 IPv6 地址
                        if (!ipAddress.contains(":")) {
                            return ipAddress
                        }
                    }
                }
            }
        } catch (_: Throwable) {

        }
        return ""
    }

    //判断队列是否到达上传时间的间隔
    fun isMinuteApart(timestamp: Long): Boolean {
        //获取当前时间，单位ms
        val currentTimestamp = Calendar.getInstance().timeInMillis
        // uploadTime is in seconds; with the default 10, the result becomes true once 10000 ms
        // have passed since timestamp.
        return (currentTimestamp - timestamp) >= (uploadTime * 1000)
    }

    fun isErrorApart(timestamp: Long): Boolean {
        //获取当前时间，单位ms
        val currentTimestamp = Calendar.getInstance().timeInMillis
        return (currentTimestamp - timestamp) >= (errorTime * 1000)
    }

    /**
     * Missing keys become "", so each call replaces both values.
     */
    fun setConfig(map: Map<String, String>) {
        //获取eid
        eid = map["eid"] ?: ""
        //获取pin
        pin = map["pin"] ?: ""
    }

    fun setErrorOpen(allow: Boolean) {
        uploadErrorOpen = allow
    }

    fun setErrorTime(error: Int) {
        errorTime = error
    }

    fun setOpen(allow: Boolean) {
        uploadOpen = allow
    }

    fun setRatio(ratio: Int) {
        this.ratio = ratio
    }

    fun setUploadTime(time: Int) {
        uploadTime = time
    }

    fun upload(url: String, risk: String, refer_url: String, mustUpload: Boolean) {
        try {
            var jsonObject =
                create_uploadlist(url, risk, refer_url, SafeWebViewDetector.getInstance().getSence())

            // With the switch off, records queued earlier are dropped instead of being sent once
            // it is turned back on.
            if (!uploadOpen) {
                if (this.uploadlist.isEmpty().not()) {
                    this.uploadlist.clear()
                }
                return
            }
            // 定时上传
            if ((isMinuteApart(timestamp) || this.uploadlist.size >= 100) && this.uploadlist.size != 0) {
                uploadThread()
            }
            // Updated even when sampling later drops the record, so the interval counts from the
            // last call, not from the last flush.
            timestamp = Calendar.getInstance().timeInMillis
            if (mustUpload) {
                // The queue has no explicit capacity, so offer fails only at Int.MAX_VALUE
                // entries; the queue is then flushed and the record itself is not queued.
                if (!this.uploadlist.offer(jsonObject)) uploadThread()
            } else {
                // 抽样 小于
                if (Random.nextInt(0, 100) < ratio) {
                    if (!this.uploadlist.offer(jsonObject)) {
                        uploadThread()
                    }
                }
            }
        } catch (e: Throwable) {
            e.message
            // Any failure while building or queueing discards every pending URL record.
            this.uploadlist.clear()
        }
    }

    /**
     * Follows the same steps as upload, with errorTime as the interval and no sampling.
     */
    fun uploadError(code: String, msg: String, other: String) {
        try {
            val jsonObject =
                create_errorlist(code, msg, other, SafeWebViewDetector.getInstance().getSence())
            if (!uploadErrorOpen) {
                if (!errorlist.isEmpty()) {
                    errorlist.clear()
                }
                return
            }

            if ((isErrorApart(timestamp) || errorlist.size >= 100) && errorlist.size != 0) {
                uploadErrorThread()
            }

            timestamp = Calendar.getInstance().timeInMillis
            if (!this.errorlist.offer(jsonObject)) {
                uploadErrorThread()
            }
        } catch (e: Throwable) {
            e.message
            this.errorlist.clear()
        }
    }

    fun uploadErrorListArray() {
        // Drains the queue into the payload array before the send call; entries queued during the
        // send stay for the next batch.
        val drained = ArrayList<JSONObject>()
        this.errorlist.drainTo(drained)
        val uploadList = JSONArray(drained)
        val data = create_upload_data(uploadList, true)
        uploadUrl.uploadError(data)
    }

    /**
     * Each flush starts a new thread, so flushes can overlap; drainTo removes each entry from the
     * queue, so no record goes into two batches.
     */
    fun uploadErrorThread() {
        val uploadThreadError = Thread { uploadErrorListArray() }
        uploadThreadError.start()
    }

    /**
     * Builds the "v2" envelope from whatever the queue holds at the moment of draining.
     */
    fun uploadListArray() {
        val drained = ArrayList<JSONObject>()
        this.uploadlist.drainTo(drained)
        val uploadList = JSONArray(drained)
        val data = create_upload_data(uploadList, false)
        //通过单例找到对应的uploadUrl
        uploadUrl.uploadUrl(data)
    }

    fun uploadThread() {
        val uploadThread = Thread { uploadListArray() }
        uploadThread.start()
    }

}
