package app.image

import android.view.View
import com.jd.mobile.image.JDFrescoEngine
import kotlin.math.min

/**
 * Resolves resized URLs for JFS images based on view dimensions.
 *
 * Uses [SizeMatchConfigProvider] for remote config management:
 * - Ignore list to exclude specific URLs from resizing
 * - Per-direction white lists (width/height) for referrer-based resizing
 * - Server-side switch to disable the whole feature
 */
class ResizedUrlResolver {

    companion object {

        /** Maximum dimension in pixels requested for a resized image */
        private const val MAX_SIZE = 3000

        /**
         * Resolve a resized URL for the given image parameters.
         *
         * @param originalUrl Original image URL
         * @param referer 图片referer
         * @param view   Target view whose measured size is used for resize
         * @return Pair(index, resizedUrl) where index 0 = resized by width, 1 = resized by height;
         *         null if no resize applies
         */
        fun resolveResizedUrl(
            originalUrl: String,
            referer: String?,
            view: View
        ): Pair<Int, String>? {
            val config = SizeMatchConfigProvider
            // Cheap config checks run before the memory-cache lookup.
            if (!config.isSizeAdaptiveEnabled()) return null

            val sizeMatchConfig = config.getSizeMatchConfig()

            // 1. Ignore list check
            if (originalUrl in sizeMatchConfig.ignoreUrls) return null

            // 2. URL pattern check — must be a JFS image URL
            if (!originalUrl.contains("/jfs/")) return null

            // 3. Memory cache check — if already cached in memory, don't resize
            if (JDFrescoEngine.isInBitmapMemoryCache(originalUrl)) return null

            // 4. Get view dimensions
            val viewWidth = when {
                // Falls back to the layout size before measurement. MATCH_PARENT and WRAP_CONTENT
                // are negative, so they give 0 and no resize.
                view.measuredWidth > 0 -> view.measuredWidth
                (view.layoutParams?.width ?: 0) > 0 -> view.layoutParams.width
                else -> 0
            }
            val viewHeight = when {
                view.measuredHeight > 0 -> view.measuredHeight
                (view.layoutParams?.height ?: 0) > 0 -> view.layoutParams.height
                else -> 0
            }

            // Both sides must be known, even though only one goes into the URL.
            if (viewWidth <= 0 || viewHeight <= 0) return null

            // A 4000 px wide view requests "s3000x0".
            val clampedWidth = min(MAX_SIZE, viewWidth)
            val clampedHeight = min(MAX_SIZE, viewHeight)

            // 5a. 宽适配: 来源在宽度白名单中
            if (referer != null && sizeMatchConfig.allowedWidthReferrers.contains(referer)) {
                return buildResultPair(originalUrl, "/jfs/", 0, "/s${clampedWidth}x0_jfs/")
            }

            // 5b. 高适配: 来源在高度白名单中
            if (referer != null && sizeMatchConfig.allowedHeightReferrers.contains(referer)) {
                return buildResultPair(originalUrl, "/jfs/", 1, "/s0x${clampedHeight}_jfs/")
            }

            // 5c. Neither direction → no resize
            return null
        }

        /**
         * Build the result pair with the resized path and the "!z2" suffix.
         */
        private fun buildResultPair(
            originalUrl: String,
            pathPattern: String,
            index: Int,
            pathPrefix: String
        ): Pair<Int, String> {
            // Replaces every "/jfs/" occurrence and appends the suffix to the end of the whole
            // URL: ".../jfs/t1/a.jpg" at width 720 becomes ".../s720x0_jfs/t1/a.jpg!z2".
            val resizedUrl = originalUrl.replace(pathPattern, pathPrefix) + "!z2"
            return Pair(index, resizedUrl)
        }
    }
}
