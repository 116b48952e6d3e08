/*
 * Listens to the image pipeline and fills one ImageRequestData per request, kept beside the
 * request through ImageRequestExtras. onRequestStart creates and attaches the object. Producer
 * callbacks then mark per-producer spans and copy network and decode extras into it. The request
 * success, failure and cancellation callbacks end the "onRequest" span and record the status and
 * network fetch details. They then post the object to a lightweight background executor, which
 * passes it to ReportDispatcher. Apart from the decode-memory call, the callbacks do nothing for a
 * request that has no attached object.
 */
package image.trace

import image.trace.ImageTrace.TaskStatus
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.listener.BaseRequestListener2
import com.facebook.imagepipeline.producers.ProducerContext
import com.facebook.imagepipeline.request.ImageRequest
import com.jd.mobile.image.core.fetch.ImageNetworkFetcher
import app.image.ImageUtils2

/** The trace data onRequestStart attached to the request, kept beside it in [ImageRequestExtras]. */
private var ImageRequest.unifiedImageRequestData: ImageRequestData?
    get() = ImageRequestExtras.getTraceData(this) as? ImageRequestData
    set(value) = ImageRequestExtras.setTraceData(this, value)

/** The network fetch state the image fetcher kept beside the request. */
private fun ImageRequest.getFetchState(): Any? = ImageRequestExtras.getFetchState(this)

/**
 * Fresco request listener that records producer and request timings into [ImageRequestData]
 * and reports them on a background executor once the request has ended.
 */
class ImageRequestReporter : BaseRequestListener2() {

    companion object {

        /**
         * Runs on the background executor that uploadAsync posts to. JvmStatic also makes it
         * callable as a static method from Java.
         */
        @JvmStatic fun reportData(ctx: ProducerContext, d: ImageRequestData) {
            ReportDispatcher.reportRequest(ctx, d)
        }
    }

    override fun onProducerStart(producerContext: ProducerContext, producerName: String) {
        // Exceptions are swallowed so that tracing errors do not escape into the pipeline
        // callback.
        try {
            val d = producerContext.imageRequest.unifiedImageRequestData
            if (d != null) {
                d.markStart(producerName)
                // The decode step is where the origin extra is read. Later setOrigin calls may
                // still replace it.
                if ("DecodeProducer" == producerName) {
                    d.setOrigin(producerContext.getExtra<String>("origin"))
                }
            }
        } catch (t: Throwable) {
        }
    }

    override fun onProducerFinishWithSuccess(
        producerContext: ProducerContext,
        producerName: String,
        extraMap: Map<String, String>?
    ) {
        // Decode memory is reported for every successful producer that has extras, even when no
        // trace data is attached.
        if (extraMap != null) {
            ImageUtils2.reportDecodeMemory(producerContext, extraMap)
        }

        // Only this path passes SUCCESS, which is what lets decode extras be copied. Failures and
        // cancellations still end the span and copy network extras.
        recordProducerEvent(producerContext, producerName, extraMap, TaskStatus.SUCCESS)
    }

    override fun onProducerFinishWithFailure(
        producerContext: ProducerContext,
        producerName: String,
        t: Throwable?,
        extraMap: Map<String, String>?
    ) {
        recordProducerEvent(producerContext, producerName, extraMap)
    }

    override fun onProducerFinishWithCancellation(
        producerContext: ProducerContext,
        producerName: String,
        extraMap: Map<String, String>?
    ) {
        recordProducerEvent(producerContext, producerName, extraMap)
    }

    override fun onRequestStart(producerContext: ProducerContext) {
        // Skipped requests get no trace data, so every later lookup for them finds null and
        // records nothing.
        if (ImageUtils2.isDiskCacheOrEmpty(producerContext)) return

        try {
            val imageRequest = producerContext.imageRequest
            val d = ImageRequestData()
            // The whole-request span starts before the object is attached, so it covers the time
            // until a request end callback.
            d.markStart("onRequest")
            imageRequest.unifiedImageRequestData = d
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun onRequestSuccess(producerContext: ProducerContext) {
        recordRequestEvent(producerContext, TaskStatus.SUCCESS, null)
    }

    override fun onRequestFailure(producerContext: ProducerContext, throwable: Throwable?) {
        recordRequestEvent(producerContext, TaskStatus.FAILURE, throwable)
    }

    override fun onRequestCancellation(producerContext: ProducerContext) {
        recordRequestEvent(producerContext, TaskStatus.CANCEL, null)
    }

    override fun onUltimateProducerReached(
        producerContext: ProducerContext, producerName: String, successful: Boolean
    ) {
        val d = producerContext.imageRequest.unifiedImageRequestData
        if (d != null) {
            // The final producer's name becomes the origin. For example, DiskCacheProducer gives
            // origin DiskCacheProducer and producer code 3.
            d.setOrigin(producerName)
            d.setProducerIndex(getProducerCode(producerName))
        }
    }

    private fun recordProducerEvent(
        producerContext: ProducerContext, producerName: String,
        map: Map<String, String>?
    ) {
        recordProducerEvent(producerContext, producerName, map, null)
    }

    private fun recordProducerEvent(
        producerContext: ProducerContext, producerName: String, map: Map<String, String>?, status: TaskStatus?
    ) {
        // No trace data means onRequestStart skipped this request or failed for it.
        val d = producerContext.imageRequest.unifiedImageRequestData
            ?: return

        // Ends the span that onProducerStart began. A producer whose start was not seen gets no
        // span.
        d.markEnd(producerName)

        if ("NetworkFetchProducer" == producerName) {
            applyNetworkExtras(d, map)
        } else if ("DecodeProducer" == producerName) {
            if (TaskStatus.SUCCESS == status) {
                applyImageExtras(d, map)
            }
        }
    }

    private fun applyNetworkExtras(d: ImageRequestData, map: Map<String, String>?) {
        if (map != null) {
            d.setRemoteIp(map.get("connected_ip"))
            d.setImageFileSize(map.get("image_size"))
        }
        // The origin becomes network even when extras are missing, overwriting any origin set
        // earlier.
        d.setOrigin("network")
    }

    private fun applyImageExtras(d: ImageRequestData, map: Map<String, String>?) {
        if (map != null) {
            d.setImageFileSize(map.get("imageFileSize"))
            d.setImageFormat(map.get("imageFormat"))
            d.setEncodedImageSize(map.get("encodedImageSize"))
            d.setRequestedImageSize(map.get("requestedImageSize"))
        }
    }

    private fun recordRequestEvent(
        producerContext: ProducerContext,
        result: TaskStatus,
        throwable: Throwable?
    ) {
        try {
            val imageRequest = producerContext.imageRequest
            val d = imageRequest.unifiedImageRequestData
            if (d != null) {
                // The end is stamped before the upload is posted, so getTotalDuration is final
                // when the dispatcher reads it.
                d.markEnd("onRequest")
                if (throwable != null) d.setException(throwable)
                d.setStatus(result)
                val state = producerContext.imageRequest.getFetchState()
                // Only fetch states of this OkHttp type carry net timing and route info. Other
                // states leave those fields at their defaults.
                if (state is ImageNetworkFetcher.OkHttpNetworkFetchState) {
                    // Missing net stats give an empty string. buildReportMap fails to parse that
                    // as JSON, so the per-phase network times are left out.
                    d.setNetTimingJson(if (state.netStat != null) state.netStat.toJson() else "")
                    val route = state.routeInfo
                    if (route != null) {
                        d.setNetRetry(route.netRetry)
                        if (route.healthVip != null) {
                            d.setIpType(route.healthVip!!.type)
                            d.setDnsType(route.healthVip!!.dnsType)
                        }
                    }
                }
                uploadAsync(d, producerContext)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun uploadAsync(d: ImageRequestData, producerContext: ProducerContext) {
        // If the pipeline config supplies no executor, nothing is reported for this request.
        val executor = Fresco.getImagePipeline().config.executorSupplier
            .forLightweightBackgroundTasks()
        executor?.execute { reportData(producerContext, d) }
    }

    // Maps the three cache producers to 1, 2 and 3 in that order. Any other name, or null, gives
    // 0; for example, NetworkFetchProducer gives 0.
    private fun getProducerCode(producerName: String?): Int {
        var code = 0
        if ("BitmapMemoryCacheProducer" == producerName) code = 1
        else if ("EncodedMemoryCacheProducer" == producerName) code = 2
        else if ("DiskCacheProducer" == producerName) code = 3
        return code
    }
}
