/*
 * Sets up the Fresco image pipeline once from an ImageLibInitializer config engine plus remote
 * switches, and then starts Fresco with it. `initialize` builds the main and small disk caches,
 * decoders for custom formats, AVIF and AVIS, an optional bitmap memory cache, request listeners
 * and the memory chunk type. Remote values override or extend what the engine supplies. Every
 * builder is finished before `Fresco.initialize` is called, and logging is set up only after that
 * call.
 */
package app.image3

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.core.graphics.k
import app.fido.model.UnifyReportUtils
import customformat.FileChecksum
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.common.internal.Supplier
import com.facebook.common.logging.FLog
import com.facebook.common.logging.FLogDefaultLoggingDelegate
import com.facebook.drawee.backends.pipeline.DraweeConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imageformat.DefaultImageFormats
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.decoder.ImageDecoderConfig
import com.facebook.imagepipeline.listener.RequestListener2
import com.facebook.imagepipeline.nativecode.ImagePipelineNativeLoader
import com.jd.mobile.image.ImageConfig
import com.jd.mobile.image.core.fetch.ImageNetworkFetcher
import com.jd.mobile.image.utils.AvifDecoderUtil
import com.weltetia.JdImageToolKit
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig
import image.trace.ImageReportRecord
import image.trace.ImageRequestReporter
import imagetrace.ImageTraceCollector
import imagetrace.ImageTraceLogListener
import kotlin.jvm.JvmStatic

object ImageLibInitializer {

    /**
     * Turns a size in megabytes into memory-cache limits: the eviction queue gets twice the
     * cache's bytes. For 20 the cache holds 20971520 bytes, the queue 41943040, with 256 and 512
     * entries. The last argument lifts the per-entry size cap to Int.MAX_VALUE.
     */
    private fun createMemoryCacheParams(bmpCacheSizeM: Int): MemoryCacheParams {
        val mb = 1024 * 1024
        val maxSize = bmpCacheSizeM * mb
        val evictionQueueSize = bmpCacheSizeM * 2 * mb
        val cacheEntries = 256
        val evictionQueueEntries = 512
        return MemoryCacheParams(maxSize, cacheEntries, evictionQueueSize, evictionQueueEntries, Int.MAX_VALUE)
    }

    // 动态创建的隔离存储map
    private fun createDynamicDiskCacheConfigMap(context: Context): Map<String, DiskCacheConfig> =
        mutableMapOf(
            "independent_storage_directory" to
                DiskCacheConfig.newBuilder(context)
                    .setBaseDirectoryName("independent_storage_directory")
                    .build()
        )

    /**
     * Meant to run once at startup, before any image is loaded, since it ends by calling
     * Fresco.initialize with the finished config.
     */
    @JvmStatic
    fun initialize(configEngine: JdImageToolKit.ImageConfigEngine) {
        val context = configEngine.applicationContext
        val mainDiskCacheConfig = configEngine.mainDiskCacheConfig

        val switches = ImageConfig
        var mainDiskCacheConfig2 = mainDiskCacheConfig

        // When the switch gives a size in bytes, the engine's main disk config is replaced by a
        // fresh one, not edited. For 104857600 bytes (100 MB), low disk space allows max(75 MB, 30
        // MB) = 75 MB and very low allows max(50 MB, 20 MB) = 50 MB. When the switch is null, the
        // engine's config is kept.
        switches.getMainCacheSize()?.let {
            val maxSize = it.toLong()
            mainDiskCacheConfig2 = DiskCacheConfig.newBuilder(context).apply {
                setMaxCacheSize(maxSize)
                setMaxCacheSizeOnLowDiskSpace(
                    maxOf(
                        3L * maxSize / 4,
                        30L * 1024 * 1024
                    )
                )
                setMaxCacheSizeOnVeryLowDiskSpace(
                    maxOf(
                        maxSize / 2,
                        20L * 1024 * 1024
                    )
                )
            }.build()
        }

        // The small-image cache always uses its own directory name, but gets a size limit only
        // when the switch returns one.
        val smallDiskCacheConfig = DiskCacheConfig.newBuilder(context).apply {
            setBaseDirectoryName("small_image_cache")
            switches.getSmallCacheSize()?.let {
                setMaxCacheSize(it.toLong())
            }
        }.build()

        // The FileChecksum format is always registered; AVIF, and then AVIS, are added only behind
        // their switches.
        val decoderConfig = ImageDecoderConfig.newBuilder().apply {
            addDecodingCapability(FileChecksum.FORMAT, FileChecksum.Decoder(), FileChecksum.DecoderOptions())
            if (AvifDecoderUtil.isAVIFEnable()) {
                val options = AvifDecoderUtil.AvifOptions()
                options.threads = 0
                // The thread count from config is clamped to 0..2, and any parse failure falls
                // back to 0: "4" gives 2, "-1" gives 0, "abc" gives 0.
                try {
                    options.threads = JDMobileConfig.getInstance().getConfig("JDImageAvif", "avifConfig", "threads", "0")
                        .toInt()
                    if (options.threads > 2) {
                        options.threads = 2
                    }
                    if (options.threads < 0) {
                        options.threads = 0
                    }
                } catch (e: Exception) {
                    options.threads = 0
                }
                addDecodingCapability(DefaultImageFormats.AVIF, AvifDecoderUtil.AvifDecoder(), options)
                // Records that the AVIF decoder is now registered in this decoder config.
                AvifDecoderUtil.setHasAddAVIFDecoder(true)
                // AVIS decoding is added only when the config value is exactly "1" and AVIF is
                // already enabled, since this check sits inside the AVIF branch.
                if (TextUtils.equals("1", JDMobileConfig.getInstance().getConfig("JDImage", "avis", "decode", "0"))) {
                    val optionsAvis = AvifDecoderUtil.AvisOptions()
                    this.addDecodingCapability(AvifDecoderUtil.AVIS_FORMAT, AvifDecoderUtil.AvisDecoder(), optionsAvis)
                }
            }
        }.build()

        val draweeConfig = DraweeConfig.newBuilder().apply {
            addCustomDrawableFactory(FileChecksum.DrawableFactory())
        }.build()

        // The `!!` throws NullPointerException if the engine has no application context.
        val config = ImagePipelineConfig.newBuilder(context!!)
            .setMainDiskCacheConfig(mainDiskCacheConfig2)
            .setSmallImageDiskCacheConfig(smallDiskCacheConfig)
            .setImageDecoderConfig(decoderConfig)
            .setDownsampleEnabled(true)
            .setNetworkFetcher(ImageNetworkFetcher())
            .apply {
                // RGB_565 is set only when this switch is on; otherwise no bitmap config is set
                // here.
                if (switches.isBitmapConfigDefaultEnabled()) {
                    setBitmapsConfig(Bitmap.Config.RGB_565)
                }
            }.apply {
                // bitmap内存缓存
                var paramsSupplier = configEngine.bitmapMemoryCacheParamsSupplier
                // A supplier from the engine takes precedence. The switch size, in megabytes, is
                // used only when the engine gives none, and when both are null no supplier is set
                // here.
                if (paramsSupplier != null) {
                    setBitmapMemoryCacheParamsSupplier(paramsSupplier)
                } else {
                    switches.memoryCacheSize?.let {
                        val cacheSize = it.toInt()
                        paramsSupplier = Supplier { createMemoryCacheParams(cacheSize) }
                        setBitmapMemoryCacheParamsSupplier(paramsSupplier)
                    }
                }

                // A set of request listeners: the three report listeners depend on `k.e(...)`
                // returning true, the trace collector depends on the load-record switch, and the
                // set may stay empty.
                val requestListener2SSet = hashSetOf<RequestListener2>()
                if (k.e("JDImage", "report", "imageReport", "0", "1")) {
                    requestListener2SSet.add(ImageReportRecord())
                    requestListener2SSet.add(ImageRequestReporter())
                    requestListener2SSet.add(ImageTraceLogListener())
                }
                if (UnifyReportUtils.isLoadRecordEnabled()) {
                    requestListener2SSet.add(ImageTraceCollector())
                }
                setRequestListener2s(requestListener2SSet)

                // 内存块类型：0/1/2 直接设置；3 先加载 native 库，失败时使用 1
                if (!TextUtils.isEmpty(
                        JDMobileConfig.getInstance().getConfig("JDImage", "memoryChunkTypeConfig", "type", "")
                    )
                ) {
                    // The config is read a second time for the match. Values other than "0" to "3"
                    // change nothing.
                    when (JDMobileConfig.getInstance().getConfig("JDImage", "memoryChunkTypeConfig", "type", "")) {
                        "0" -> setMemoryChunkType(0)
                        "1" -> setMemoryChunkType(1)
                        "2" -> setMemoryChunkType(2)
                        "3" -> {
                            // When the native library loads, no chunk type is set in this branch.
                            try {
                                ImagePipelineNativeLoader.load()
                            } catch (e: Throwable) {
                                setMemoryChunkType(1)
                            }
                        }
                    }
                }

                // Registers one extra disk cache under the key "independent_storage_directory",
                // built fresh on each call.
                setDynamicDiskCacheConfigMap(createDynamicDiskCacheConfigMap(context))
            }.build()
        // Starts Fresco with the pipeline and drawee configs. The logging tag and level below are
        // applied after this call.
        Fresco.initialize(context, config, draweeConfig)
        FLogDefaultLoggingDelegate.getInstance().setApplicationTag("fresco")
        FLog.setMinimumLoggingLevel(configEngine.loggingLevel)
    }

}
