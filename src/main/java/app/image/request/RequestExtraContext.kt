/*
 * Carries per-request tracing data for image loads, passed through the image pipeline as the
 * caller context of a ProducerContext. The factories build an instance only while the trace-info
 * switch is on and return null otherwise; each instance gets a fresh TraceInfo. The static helpers
 * later recover the instance with a safe cast of the caller context, so they return null, false or
 * do nothing when the caller context is absent or of another type. extraJson is separate from
 * instances and takes a snapshot of the current image config switches.
 */
package app.image.request

import app.aura.QPngImageUtil
import app.image.SizeMatchConfigProvider
import com.facebook.imagepipeline.producers.ProducerContext
import com.jd.mobile.image.JDImageConfig
import com.jd.mobile.image.utils.AvifDecoderUtil
import com.weltetia.app.util.image.JDDisplayImageOptions
import image.trace.ImageRequestData
import java.util.HashMap
import org.json.JSONObject

/**
 * As a data class, equals and hashCode cover all four constructor properties, including the
 * private perfData; TraceInfo keeps identity equality, so two contexts are equal only when they
 * share the same TraceInfo object.
 */
data class RequestExtraContext(
    val traceInfo: TraceInfo,
    val loadType: LoadType? = LoadType.Other,
    private var perfData: ImageRequestData? = null,
    var areaId: String? = null
){
   /**
    * Only Display is ever tested, by isDisplayLoad; Other is the constructor default and what
    * createForOther passes.
    */
   enum class LoadType {
       Display,
       Other
   }
    companion object {
        /**
         * 获取默认的业务参数，内容以开关为准
         */
        @JvmStatic
        val default: RequestExtraContext?
            get() {
                var requestExtraContext: RequestExtraContext? = null
                // While the switch is off the getter returns null, so callers must handle null;
                // when on, loadType is Other and areaId is null through the constructor defaults.
                if (JDImageConfig.ImageSwitches.isTraceInfoEnabled()) {
                    requestExtraContext = RequestExtraContext(TraceInfo())
                }
                return requestExtraContext
            }

        /**
         * 构建扩展的json内容
         */
        @JvmStatic
        val extraJson: JSONObject
            get() {
                // Each read builds a new JSONObject from the switch values at that moment; nothing
                // is cached, so two reads can differ if the config changes in between.
                val json = JSONObject()
                // Timeouts are copied as the SDK config reports them, with no unit conversion
                // here.
                json.put("connectTimeout", JDImageConfig.SDK.getConnectTimeout())
                json.put("readTimeout", JDImageConfig.SDK.getReadTimeout())
                json.put("JDImageUtils", JDImageConfig.ImageProcessor.isJDImageUtilsEnabled())
                json.put("JDImageLoader", JDImageConfig.ImageProcessor.isJDImageLoaderEnabled())
                json.put("isRequestExtra", JDImageConfig.ImageSwitches.isTraceInfoEnabled())
                json.put(
                    "size_adapt",
                    SizeMatchConfigProvider.isSizeAdaptiveEnabled()
                )
                json.put("", !QPngImageUtil.hostList.isNullOrEmpty())
                json.put("avif_open", AvifDecoderUtil.isWhitePageOpen())
                json.put("", !JDImageConfig.IndependentDiskCache.getIndependentAreaIds().isNullOrEmpty())
                json.put("HttpDNSMaster", JDImageConfig.ImageSwitches.isHttpDnsMasterEnabled())
                json.put("DNSNewFlow", JDImageConfig.ImageSwitches.isDnsNewFlowEnabled())
                json.put("same_open", JDImageConfig.ImageSwitches.isSameOriginCacheEnabled())
                json.put("enableBitmapConfigDefault", JDImageConfig.ImageSwitches.isBitmapConfigDefaultEnabled())
                json.put("enableExtraOption", JDImageConfig.ImageSwitches.isExtraOptionEnabled())
                json.put("enablePlaceholderDelay", JDImageConfig.ImageProcessor.isPlaceholderDelayEnabled())
                json.put("enablePriorityConfig", JDImageConfig.PriorityPool.isEnabled())
                return json
            }

        /**
         * 创建RequestExtraContext
         */
        @JvmStatic
        fun createForOther(options: JDDisplayImageOptions) =
            createWithLoadType(LoadType.Other, options)

        /**
         * 创建用于展示的RequestExtraContext
         */
        @JvmStatic
        fun createForDisplay(options: JDDisplayImageOptions) =
            createWithLoadType(LoadType.Display, options)

        /**
         * @param loadType 当前加载的类型
         * @return 根据开关实际返回是否为null
         */
        private fun createWithLoadType(
            loadType: LoadType,
            options: JDDisplayImageOptions
        ): RequestExtraContext? {
            var requestExtraContext: RequestExtraContext? = null
            if (JDImageConfig.ImageSwitches.isTraceInfoEnabled()) {
                // areaId is copied from options here whatever the extra-option switch says, so a
                // non-null options.areaId always reaches the context once trace info is on.
                requestExtraContext = RequestExtraContext(TraceInfo(), loadType, null, options.areaId)
                requestExtraContext.let {
                    if (JDImageConfig.ImageSwitches.isExtraOptionEnabled()) {
                        requestExtraContext.areaId = options.areaId
                    }
                }
            }
            return requestExtraContext
        }

        /**
         * 获取TraceInfo
         */
        @JvmStatic
        fun findTraceInfo(context: ProducerContext?): TraceInfo? {
            // The as? cast yields null for a null context, a null caller context or a caller
            // context of another type, so this never throws on a mismatch.
            val requestExtraContext: RequestExtraContext? =
                context?.callerContext as? RequestExtraContext
            return requestExtraContext?.traceInfo
        }

        /**
         * 添加traceData
         */
        @JvmStatic
        fun putTraceData(context: ProducerContext?, data: HashMap<String, String?>) {
            val callerContext = context?.callerContext
            val requestExtraContext: RequestExtraContext? =
                callerContext as? RequestExtraContext
            // Writes into the caller's map in place: traceId is always set, replacing any earlier
            // traceId entry, while areaId is written only when non-null, so an existing areaId
            // entry survives otherwise.
            requestExtraContext?.let {
                data["traceId"] = it.traceInfo.traceId
                val areaId = it.areaId
                if (areaId != null) {
                    data.put("areaId", areaId)
                }
            }
        }

        /**
         * 仅用于展示上下文的判断
         */
        @JvmStatic
        fun isDisplayLoad(context: ProducerContext?): Boolean {
            val requestExtraContext: RequestExtraContext? =
                context?.callerContext as? RequestExtraContext
            // With no RequestExtraContext the left side is null, and null == Display is false, so
            // unknown contexts count as non-display.
            return requestExtraContext?.loadType == LoadType.Display
        }
    }
}
