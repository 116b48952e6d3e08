/*
 * Static helpers for the image pipeline, kept on a companion object and holding no state between
 * calls. reportDecodeMemory estimates how much memory a decoded image uses from a string map of
 * decode details and sends a custom report once that estimate reaches the configured limit; it
 * uses bytesPerPixel only when no byte count is given. Three predicates test whether a request may
 * be served only from disk cache or carries the fixed empty-URI marker string. readAvifSize reads
 * AVIF dimensions and then closes the stream. The remaining helpers map producer names to origin
 * indexes, forward counters and recycled-bitmap errors to the engine's report handler, and read
 * the GIF white page switch at call time.
 */
package app.image

import android.graphics.Bitmap
import app.stats2.ImageStats
import com.facebook.drawee.backends.pipeline.info.ImageOriginUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.interfaces.DraweeHierarchy
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder
import com.facebook.imagepipeline.producers.ProducerContext
import com.facebook.imagepipeline.request.ImageRequest
import com.jd.mobile.image.JDImageConfig
import com.weltetia.JdImageToolKit
import image.trace.ImageRequestExtras
import org.aomedia.avif.android.AvifDecoder
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.channels.Channels

class ImageUtils2 {

    companion object {

        /**
         * Every early return and any thrown error end the call without a report. For example,
         * encodedImageSize "1000x2000" with no byteCount, an ARGB_8888 request and one frame gives
         * 1000*2000*4 = 8,000,000 bytes, about 7.63 MB, truncated to 7. A report is sent only when
         * the limit is 7 or less.
         */
        fun reportDecodeMemory(producerContext: ProducerContext, extraMap: Map<String, String>) {
            try {
                if (!JDImageConfig.ImageSwitches.isLargeMemoryEnabled()) {
                    return
                }
                val limitSize = JDImageConfig.SDK.getLargeMemoryMaxSize() ?: return
                val encodedImageSize = extraMap["encodedImageSize"]
                if (encodedImageSize == null) {
                    return
                }
                // The size must be exactly two parts joined by "x"; "1000" or "1000x2000x3"
                // returns here.
                val dims = encodedImageSize.split("x")
                if (dims.size != 2) {
                    return
                }
                val width = try {
                    dims[0].toInt()
                } catch (e: NumberFormatException) {
                    return
                }
                val height = try {
                    dims[1].toInt()
                } catch (e: NumberFormatException) {
                    return
                }

                // A missing or non-numeric frameCount counts as a single frame.
                val frameCount = extraMap["frameCount"]?.toIntOrNull() ?: 1

                // A missing, empty or unparsable byteCount becomes 0, and so does an explicit "0";
                // either way the estimate below is used instead.
                val totalBytes = (extraMap["byteCount"]?.takeIf { it.isNotEmpty() }?.toLongOrNull() ?: 0L)
                val memoryUsage = if (totalBytes == 0L) {
                    // The product is computed in Long because width is converted first, so large
                    // dimensions times bytes times frames cannot overflow Int.
                    width.toLong() * height * bytesPerPixel(producerContext.imageRequest) * frameCount
                } else {
                    totalBytes
                }

                // Integer conversion truncates toward zero, so the limit is compared in whole
                // megabytes and a 7.9 MB image counts as 7.
                val sizeInMb = (memoryUsage / (1024.0 * 1024.0)).toInt()
                if (sizeInMb < limitSize) {
                    return
                }

                val currentImageRequest = producerContext.imageRequest
                val url =
                    currentImageRequest?.sourceUri?.toString() ?: "unknown"
                val format = extraMap["imageFormat"] ?: "unknown"
                val refer = ImageRequestExtras.getReferer(producerContext.imageRequest) ?: "unknown"
                val data = hashMapOf<String, String>().apply {
                    put("url", url)
                    put("width", width.toString())
                    put("height", height.toString())
                    put("format", format)
                    put("memoryUsage", sizeInMb.toString())
                    put("refer", refer)
                    put("source", "native")
                    put("maxSize", limitSize.toString())
                    put("frameCount", frameCount.toString())
                }
                // If there is no engine or no report handler, nothing is reported.
                JdImageToolKit.getEngine()?.exceptionReportHandlerImpl?.reportDraCustomData("632", data)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        /**
         * Returns 2 for RGB_565 and ARGB_4444 and 1 for ALPHA_8. A null request, null decode
         * options, a null config, any other config or an exception all give 4.
         */
        private fun bytesPerPixel(currentRequest: ImageRequest?): Int {
            // converting ARGB_8888 to return 4
            var bytesPerPixel = 4

            try {
                val bitmapConfig = currentRequest?.imageDecodeOptions?.bitmapConfig
                if (bitmapConfig != null) {
                    when (bitmapConfig) {
                        Bitmap.Config.RGB_565, Bitmap.Config.ARGB_4444 -> bytesPerPixel = 2
                        Bitmap.Config.ALPHA_8 -> bytesPerPixel = 1
                        else -> {}
                    }
                }
            } catch (e: Exception) {
                // ignore
            }

            return bytesPerPixel
        }
        /** The same test on the request itself; false for no request. */
        @JvmStatic
        fun isDiskCacheOrEmptyRequest(imageRequest: ImageRequest?): Boolean {
            // A null sourceUri fails the marker comparison instead of matching. Unlike the two
            // variants below, this one does not catch exceptions.
            return imageRequest != null && (imageRequest.lowestPermittedRequestLevel == ImageRequest.RequestLevel.DISK_CACHE
                    || imageRequest.sourceUri?.toString() == "This string represent the uri is empty")
        }

        /**
         * Applies the same two conditions to the context's request. Any exception while reading
         * the request yields false.
         */
        @JvmStatic
        fun isDiskCacheOrEmpty(producerContext: ProducerContext): Boolean {
            try {
                val imageRequest = producerContext.imageRequest
                if (imageRequest != null) {
                    if ((imageRequest.lowestPermittedRequestLevel == ImageRequest.RequestLevel.DISK_CACHE)
                        || (imageRequest.sourceUri?.toString() == "This string represent the uri is empty")
                    ) {
                        return true
                    }
                }
            } catch (e: Exception) {
                // ignore
            }
            return false
        }

        /**
         * The producer name becomes an origin code, and the code becomes an index through
         * originCodeToIndex.
         */
        @JvmStatic
        fun mapProducerOrigin(producerName: String) = ImageOriginUtils.mapProducerNameToImageOrigin(producerName).originCodeToIndex()

        @JvmStatic
        fun newDecodeOptionsBuilder(): ImageDecodeOptionsBuilder<out ImageDecodeOptionsBuilder<*>?> = ImageDecodeOptions.newBuilder()

        @JvmStatic
        fun disablePlaceholderDelay(hierarchy: DraweeHierarchy?) {
            // Only GenericDraweeHierarchy takes a placeholder delay; null or other hierarchies
            // are left unchanged.
            if (hierarchy != null && hierarchy is GenericDraweeHierarchy) {
                PlaceholderDelay.disable(hierarchy)
            }
        }

        @JvmStatic
        fun readAvifSize(inputStream : InputStream): Pair<Int, Int>? {
            var size: Pair<Int, Int>? = null
            try {
                // The buffer is sized from available() and filled by a single channel read. flip()
                // then sets the limit to the bytes actually read, so remaining() passes exactly
                // that length to getInfo.
                val buffer: ByteBuffer = ByteBuffer.allocateDirect(inputStream.available())
                Channels.newChannel(inputStream).read(buffer)
                buffer.flip()
                // Data that is not AVIF, or a failed getInfo, leaves size null.
                if (AvifDecoder.isAvifImage(buffer)) {
                    val info: AvifDecoder.Info = AvifDecoder.Info()
                    if (AvifDecoder.getInfo(buffer, buffer.remaining(), info)) {
                        size = Pair(info.width, info.height)
                    }
                }
            } catch (th: Throwable) {
                th.printStackTrace()
            }
            // The stream is closed on every path, since the block above catches all Throwables, so
            // callers must not read the stream afterwards.
            try {
                inputStream.close()
            } catch (th2: Throwable) {
                th2.printStackTrace()
            }
            return size
        }

        /**
         * Maps codes 5, 4 and 3 to indexes 1, 2 and 3; any other code maps to 0.
         */
        fun Int.originCodeToIndex(): Int {
            return when (this) {
                5 -> 1
                4 -> 2
                3 -> 3
                else -> 0
            }
        }

        @JvmStatic
        fun reportStatistics(statisticMap: Map<String, ImageStats.KeyStat?>) {
            val exceptionHandler = JdImageToolKit.getEngine()?.exceptionReportHandlerImpl
            // The switch is read once per call and turned into the string "true" or "false",
            // shared by every entry's report.
            val isDnsNewFlowEnabled = "${JDImageConfig.ImageSwitches.isDnsNewFlowEnabled()}"
            // Entries whose stats are null are skipped. Each other entry sends one report with its
            // key, count and sampled count.
            statisticMap.forEach { entry ->
                val value = entry.value ?: return@forEach
                val data = hashMapOf(
                    "bk" to entry.key,
                    "rc" to value.count.toString(),
                    "rsc" to value.sampledCount.toString(),
                    "newFlow" to isDnsNewFlowEnabled
                )
                exceptionHandler?.reportDraCustomData("351", data)
            }
        }

        /**
         * Same test as isDiskCacheOrEmptyRequest, except that any exception is swallowed and
         * yields false.
         */
        @JvmStatic
        fun isDiskCacheRequest(imageRequest: ImageRequest?): Boolean {
            try {
                if (imageRequest != null) {
                    if ((imageRequest.lowestPermittedRequestLevel == ImageRequest.RequestLevel.DISK_CACHE)
                        || (imageRequest.sourceUri?.toString() == "This string represent the uri is empty")
                    ) {
                        return true
                    }
                }
            } catch (e: Exception) {
                // ignore
            }
            return false
        }

        @JvmStatic
        fun reportRecycledBitmap() {
            // The message records the current values of both image processor switches alongside
            // the recycled-bitmap condition.
            val throwable = RuntimeException("mBitmap == null || mBitmap.isRecycled() ,JDImageUtils:${JDImageConfig.ImageProcessor.isJDImageUtilsEnabled()},JDImageLoader:${JDImageConfig.ImageProcessor.isJDImageLoaderEnabled()}")
            JdImageToolKit.getEngine()
                ?.exceptionReportHandlerImpl
                ?.reportThrowable(throwable, "JDImageRecycleBitmap", false, false)
        }

        /**
         * Determines if GIF white page is enabled.
         *
         *
         * Reads JdImageToolKit's getEngine()#getGIFWhitePageEnable()#isGIFWhitePageEnable().
         * If the engine or getGIFWhitePageEnable() is null, returns false.
         *
         *
         * @return True if gif white page is enabled, false otherwise.
         */
        @JvmStatic
        fun isGifWhitePageEnabled(): Boolean {
            val gifWhitePageEnable = JdImageToolKit
                .getEngine()
                ?.gifWhitePageEnable
                ?.isGIFWhitePageEnable
            return gifWhitePageEnable ?: false
        }
    }
}
