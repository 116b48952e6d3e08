/*
 * Collects one image request's timings and metadata as the request listener reports them, then
 * flattens everything into a string map for reporting. Timings live in a map keyed by producer
 * name, or by "onRequest" for the whole request. markStart creates a span stamped with the current
 * time, and markEnd stamps the end of a span that already exists. Setters fill the other fields
 * from listener callbacks. buildReportMap runs buildBaseMap first and should be called after the
 * request has ended, so that the spans and the status are complete.
 */
package image.trace

import image.trace.ImageTrace.TaskStatus
import android.text.TextUtils
import app.image.request.RequestExtraContext
import com.facebook.imagepipeline.producers.ProducerContext
import com.weltetia.JdImageToolKit
import java.net.Inet6Address
import java.net.InetAddress
import java.net.URL
import java.net.UnknownHostException
import org.json.JSONObject

/**
 * 图片请求数据容器 — 收集请求生命周期中的计时和元数据。
 */
class ImageRequestData {

    /**
     * A repeated markStart for the same key replaces the earlier span, dropping its start time.
     */
    private val timings: MutableMap<String, TimeSpan> = mutableMapOf()
    /**
     * The last non-empty value passed to setOrigin wins, so later callbacks overwrite earlier
     * ones.
     */
    private var origin: String? = null
    private var status: TaskStatus? = null
    private var exception: Throwable? = null
    /**
     * dnsType and ipType stay 0 until set from network route info, and both are reported as
     * decimal strings.
     */
    private var dnsType = 0
    private var ipType = 0
    private var netRetry = false
    private var netTimingJson: String? = null
    private var producerIndex = 0
    private var imageFileSize: String? = null
    private var imageFormat: String? = null
    private var encodedImageSize: String? = null
    private var requestedImageSize: String? = null
    private var remoteIp: String? = null

    /**
     * An endTime of 0 means the end has not been marked. Example: start 1000 and end 1250 give
     * duration "250" and toString {start=1000, end=1250, time=250}.
     */
    data class TimeSpan(
        val startTime: Long = System.currentTimeMillis(),
        var endTime: Long = 0,
    ) {
        val duration: String get() = (endTime - startTime).toString()

        override fun toString(): String = "{start=$startTime, end=$endTime, time=${endTime - startTime}}"
    }

    /**
     * Each span becomes a string value under its key. No spans give "{}", and any JSON error
     * yields an empty string instead of throwing.
     */
    private fun serializeTimings(): String = try {
        JSONObject().apply { timings.forEach { (k, v) -> put(k, v.toString()) } }.toString()
    } catch (t: Throwable) { "" }

    fun getOrigin(): String? = origin

    fun getStatus(): TaskStatus? = status

    /**
     * Returns the milliseconds of the whole request. It is 0 when onRequest never started or its
     * end was never marked.
     */
    fun getTotalDuration(): Long {
        val t = timings["onRequest"]
        return if (t != null && t.endTime > 0) (t.endTime - t.startTime) else 0L
    }

    fun setImageFileSize(size: String?) { imageFileSize = size }
    fun setOrigin(origin: String?) {
        // Empty input and the literal text "null" are ignored, which keeps the previous origin.
        if (!TextUtils.isEmpty(origin) && origin != "null") { this.origin = origin }
    }
    fun setNetTimingJson(json: String?) { netTimingJson = json }
    fun setRequestedImageSize(size: String?) { requestedImageSize = size }
    fun markStart(key: String) { timings[key] = TimeSpan(System.currentTimeMillis()) }

    private fun buildBaseMap(producerContext: ProducerContext): HashMap<String, String?> {
        val imageRequest = producerContext.imageRequest
        val url = imageRequest.getSourceUri().toString()
        val map: HashMap<String, String?> = HashMap()

        map.put("url", url)
        map.put("referer", ImageRequestExtras.getReferer(imageRequest))
        val reportHandler = JdImageToolKit.getEngine().getExceptionReportHandlerImpl()
        if (reportHandler != null) {
            map.put("netQuality", reportHandler.getNetworkQualityValue().toString())
        }

        // The host is left out when the source URI is not one that java.net.URL accepts, such as
        // one with an unknown scheme.
        try {
            val uri = URL(url)

            map.put("host", uri.host)
        } catch (e: Exception) {
        }

        // This local ipType is a string label used only for remoteVipType. The int field of the
        // same name is what gets reported under ipType further down.
        if (!TextUtils.isEmpty(remoteIp)) {
            var ipType = "ipv4"
            try {
                // An IPv6 literal parses to Inet6Address. Anything else, including a value that
                // cannot be resolved, keeps the ipv4 label.
                if (InetAddress.getByName(remoteIp) is Inet6Address) {
                    ipType = "ipv6"
                }
            } catch (e: UnknownHostException) {
                e.printStackTrace()
            }

            map.put("remoteVipType", ipType)
        }
        // This is written even when remoteIp is empty or null, unlike remoteVipType.
        map.put("remoteVip", remoteIp)

        map.put("respBodySize", imageFileSize)

        // The durations of the request and of two producers are added only when their spans were
        // started.
        val totalTime = this.timings["onRequest"]
        if (totalTime != null) {
            map.put("totalTime", totalTime.duration)
        }
        val decodeTime = this.timings["DecodeProducer"]
        if (decodeTime != null) {
            map.put("decodeTime", decodeTime.duration)
        }
        val diskCacheTime = this.timings["DiskCacheProducer"]
        if (diskCacheTime != null) {
            map.put("diskCacheTime", diskCacheTime.duration)
        }
        map.put("dnsType", dnsType.toString())
        map.put("ipType", ipType.toString())
        map.put("netRetry", netRetry.toString())

        RequestExtraContext.putTraceData(producerContext, map)
        return map
    }

    fun buildReportMap(ctx: ProducerContext): HashMap<String, String?> {
        val map = buildBaseMap(ctx)

        map.put("extraContext", (ctx.callerContext is RequestExtraContext).toString())
        map.put("switch", RequestExtraContext.extraJson.toString())
        map.put("flag", "1")
        map.put("imageFormat", imageFormat)
        // A null status is written as the text "null".
        map.put("isSuccess", status.toString())
        map.put("sourceType", origin)
        map.put("requestId", ctx.id)
        map.put("allOriginData", serializeTimings())
        map.put("allOriginNetData", netTimingJson)

        // A null timing JSON skips these keys. Text that is not a JSON object throws inside the
        // try and also leaves them out. optString yields "" for missing names, so {"DNSTime":12}
        // gives dnsLookupTime "12" and empty strings for the rest.
        try {
            val timingJson = netTimingJson
            if (timingJson != null) {
                val json = JSONObject(timingJson)
                map.put("queueupTime", json.optString("QueueTime"))
                map.put("netTotalTime", json.optString("TotalTime"))
                map.put("requestTotalTime", json.optString("RequestTotalTime"))
                map.put("connectTime", json.optString("ConnectionTime"))
                map.put("sslHandshakeTime", json.optString("SSLTime"))
                map.put("firstPackageTime", json.optString("FirstPackageTime"))
                map.put("dnsLookupTime", json.optString("DNSTime"))
                map.put("remainingPackageTime", json.optString("ResponseBodyTime"))
            }
        } catch (e: Exception) {
        }
        return map
    }

    fun setProducerIndex(producerCode: Int) { this.producerIndex = producerCode }
    fun setImageFormat(imageFormat: String?) { this.imageFormat = imageFormat }
    fun setEncodedImageSize(size: String?) { this.encodedImageSize = size }
    /**
     * Does nothing when no span was started for the key, so an end without a start is dropped.
     */
    fun markEnd(key: String) { timings[key]?.endTime = System.currentTimeMillis() }
    fun setRemoteIp(remoteIp: String?) { this.remoteIp = remoteIp }
    fun setException(exception: Throwable?) { this.exception = exception }
    fun setStatus(status: TaskStatus?) { this.status = status }
    fun setNetRetry(b: Boolean) { this.netRetry = b }
    fun setDnsType(dnsType: Int) { this.dnsType = dnsType }
    fun setIpType(ipType: Int) { this.ipType = ipType }
}
