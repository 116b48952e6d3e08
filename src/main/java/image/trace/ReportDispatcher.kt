/*
 * Turns a finished request's ImageRequestData into one report map and sends it through the
 * engine's exception report handler under two custom data ids. Each id sits behind its own
 * ImageConfig.Switches flag. The only state kept is the origin whitelist, which is parsed from
 * performOriginList on first use and then reused, so later changes to that switch are not picked
 * up.
 */
package image.trace

import image.trace.ImageTrace.TaskStatus
import com.jd.mobile.image.ImageConfig
import com.weltetia.JdImageToolKit

/**
 * Central report dispatcher — decides whether to report and builds report data.
 *
 * ## Control Flow
 *
 * reportRequest(context, data)
 *     ↓
 * data.buildReportMap(context)   → HashMap<String, String?>
 *     ↓
 * reportNetworkCustomData(data, map)
 *     ↓ (gate: whiteList origin AND SUCCESS, or FAILURE) → custom data "321"
 *     ↓
 * reportCompletionEvent(data, map)
 *     ↓ SUCCESS   → "322" + activeTriggerEvent (only if totalDuration > maxRequestTime)
 *     ↓ FAILURE   → "322" + activeTriggerEvent
 *     ↓ CANCEL    → "322" (only if isCancelEnabled)
 *     ↓ no status → "322"
 */
object ReportDispatcher {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reports parse the list only once.
     */
    private val originWhiteListLazy: Lazy<com.jd.framework.json.JDJSONArray> = lazy { loadOriginWhiteList() }

        private val originWhiteList: com.jd.framework.json.JDJSONArray
            get() = originWhiteListLazy.value

        private fun loadOriginWhiteList(): com.jd.framework.json.JDJSONArray {
            try {
                val raw = ImageConfig.Switches.performOriginList
                // An empty switch, a parse failure or a null result all give an empty array. That
                // leaves only isOriginAllEnabled to let successful requests through the whitelist.
                if (raw.isEmpty()) {
                    return com.jd.framework.json.JDJSONArray()
                }
                return com.jd.framework.json.JDJSON.parseArray(raw) ?: com.jd.framework.json.JDJSONArray()
            } catch (e: Exception) {
                return com.jd.framework.json.JDJSONArray()
            }
        }

    fun reportRequest(context: com.facebook.imagepipeline.producers.ProducerContext, data: ImageRequestData) {
        try {
            // The same map instance is passed to both reports. A throw in reportNetworkCustomData,
            // which has no try of its own, skips the completion event.
            val map = data.buildReportMap(context)
            reportNetworkCustomData(data, map)
            reportCompletionEvent(data, map)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun reportDefaultCustomData(map: HashMap<String, String?>?) {
        val exceptionReporter = JdImageToolKit.getEngine().getExceptionReportHandlerImpl()
        exceptionReporter.reportDraCustomData("322", map)
    }

    private fun reportCompletionEvent(
        d: ImageRequestData, map: HashMap<String, String?>
    ) {
        val switches = ImageConfig.Switches
        // This flag is separate from isPerformReportEnabled, so either report can be on without
        // the other.
        if (!switches.isPerformErrorReportEnabled()) return
        val exceptionReporter = JdImageToolKit.getEngine().getExceptionReportHandlerImpl()

        try {
            when (d.getStatus()) {
                TaskStatus.SUCCESS -> {
                    // Successful requests are only reported when they were slow.
                    if (d.getTotalDuration() <= switches.maxRequestTime) return
                    reportDefaultCustomData(map)
                    exceptionReporter.activeTriggerEvent()
                }

                TaskStatus.FAILURE -> {
                    reportDefaultCustomData(map)
                    exceptionReporter.activeTriggerEvent()
                }

                TaskStatus.CANCEL -> {
                    if (!switches.isCancelEnabled()) {
                        return
                    }

                    reportDefaultCustomData(map)
                }

                else -> {
                    // Covers a null status, which is reported without triggering an event.
                    reportDefaultCustomData(map)
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Reports custom data "321" for successful requests of a whitelisted origin and for failed requests.
     */
    private fun reportNetworkCustomData(
        d: ImageRequestData, map: HashMap<String, String?>?
    ) {
        if (!ImageConfig.Switches.isPerformReportEnabled()) return
        if ((isOriginWhiteListed(d.getOrigin()) && d.getStatus() == TaskStatus.SUCCESS)
            || d.getStatus() == TaskStatus.FAILURE
        ) {
            JdImageToolKit.getEngine().getExceptionReportHandlerImpl()
                .reportDraCustomData("321", map)
        }
    }

    /**
     * Whether successful requests of this origin are reported.
     */
    private fun isOriginWhiteListed(origin: String?): Boolean {
        // A null origin is not whitelisted, even when all origins are enabled.
        if (origin == null) return false
        if (ImageConfig.Switches.isOriginAllEnabled()) return true
        // Matches the origin against the array's entries as they were loaded on first use.
        return originWhiteList.contains(origin)
    }
}
