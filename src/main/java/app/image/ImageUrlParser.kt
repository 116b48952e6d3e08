/*
 * Groups network image URLs by an image key taken from their path, so that a request can reuse a
 * variant of the same image that is already decoded in memory. updateUrl parses each requested URL
 * and records it in a shared map keyed by imageKey. It replaces an existing entry only when
 * shouldReplace judges the new variant better within the same business module. getSameOriginUrl
 * parses a URL and looks up its key. It returns the recorded entry only while that entry's URL is
 * still in the bitmap memory cache and differs from the requested one, and it reports each outcome
 * through reportMatch.
 */
package app.image

import android.net.Uri
import com.facebook.common.logging.FLog
import com.facebook.common.util.UriUtil
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.jd.mobile.image.JDFrescoEngine
import com.jd.mobile.image.JDImageConfig
import com.weltetia.JdImageToolKit
import com.weltetia.app.util.image.JDDisplayImageOptions
import java.net.URI
import java.util.Collections

object ImageUrlParser {

  /**
   * Access-ordered LinkedHashMap (third constructor argument true), so each read moves an entry to
   * the end. Once a put grows the map past 300 entries, the least recently used entry is evicted.
   * synchronizedMap makes each single get, put or remove call synchronized.
   */
  private val imageMap: MutableMap<String, ParsedImageUrl> =
      Collections.synchronizedMap(object : LinkedHashMap<String, ParsedImageUrl>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, ParsedImageUrl>?): Boolean {
          return size > 300
        }
      })

  /**
   * parseImageUrl rejects any URL containing one of these entries before parsing it.
   */
  private val ignoredDomains: Set<String> = hashSetOf("", "", "", "",
      "", "", "", ""
  )

  /**
   * Parts of one image URL. Width and height are -1 when the path has no parsable size, and
   * quality and businessModule are null when absent.
   */
  data class ParsedImageUrl(
      val domain: String,
      val width: Int,
      val height: Int,
      val imageKey: String,
      val quality: Int?,
      val businessModule: String?,
      val originalUrl: String
  ) {
    // These are declared in the body, so they are left out of the data class equals, hashCode and
    // copy. updateUrl fills them from the ImageRequest.
    var decodeOptions: ImageDecodeOptions? = null
    var resizeOptions: ResizeOptions? = null
    override fun toString(): String {
      return "ParsedImageUrl(domain=$domain, width=$width, height=$height, imageKey=$imageKey, quality=$quality, businessModule=$businessModule, originalUrl=${originalUrl}" + ""
    }


  }

  /**
   * Returns the recorded variant with the same imageKey when it can stand in for url, otherwise
   * null. State codes reported: "0" for no entry, "2" for an entry no longer in memory, "1" for a
   * hit. Any throwable is printed and yields null.
   */
  fun getSameOriginUrl(url: String, options: JDDisplayImageOptions): ParsedImageUrl? {
    try {
      val parsedImageUrl = parseImageUrl(url)
      if (parsedImageUrl == null) {
        return null
      } else {
        val first = imageMap[parsedImageUrl.imageKey]
        if (first == null) {
          reportMatch(url, null, "0", options)
          return null
        }
        val isInMemCache = JDFrescoEngine.isInBitmapMemoryCache(first.originalUrl)
        if (!isInMemCache) {
          reportMatch(url, null, "2", options)
          // A stale entry is dropped so that later lookups report state 0 until updateUrl records
          // the key again.
          imageMap.remove(parsedImageUrl.imageKey)
          FLog.d(
              "ImageUrlParser",
              "getSameOriginUrl: not found in bitmap memory cache, cache.originalUrl=${first.originalUrl}"
          )
          return null
        }
        // The identical URL needs no substitute, so this case returns null without a report.
        if (first.originalUrl == url) {
          return null
        }
        reportMatch(url, first.originalUrl, "1", options)
        val referer = options.referer
        FLog.d("ImageUrlParser", "getSameOriginUrl: found=${first}.originalUrl, referer=${referer}")
        return first
      }
    } catch (e: Throwable) {
      e.printStackTrace()
    }
    return null
  }

  /**
   * Only when the report switch is on, sends url, the matched URL (empty when none), the state
   * code and the referer (empty when null) as custom data under id "570". Failures are printed and
   * swallowed.
   */
  private fun reportMatch(
      url: String,
      found: String?,
      s: String,
      options: JDDisplayImageOptions
  ) {
    if (!JDImageConfig.ImageSwitches.isSameOriginCacheReportEnabled()) {
      return
    }
    try {
      val data = hashMapOf<String, String>()
      data["originalUrl"] = url
      data["sameOriginUrl"] = found ?: ""
      data["state"] = s
      data["referer"] = options.referer ?: ""
      val exceptionReportHandlerImpl =
          JdImageToolKit.getEngine().exceptionReportHandlerImpl
      exceptionReportHandlerImpl?.reportDraCustomData("570", data)
    } catch (e: Throwable) {
      e.printStackTrace()
    }
  }

  /**
   * Splits the path at a marker. The part before the marker gives size and business module, the
   * part after it up to the first dot is imageKey, and the text after that dot is searched for
   * quality. Returns null for non-network URIs, ignored domains, a missing host or path, a missing
   * marker or dot, or any exception.
   */
  fun parseImageUrl(url: String): ParsedImageUrl? {
    if (!UriUtil.isNetworkUri(Uri.parse(url))) {
      return null
    }

    for (ignoredDomain in ignoredDomains) {
      if (url.contains(ignoredDomain)) {
        return null
      }
    }

    try {
      val uri = URI(url)
      val host = uri.host ?: return null
      val rawPath = uri.path ?: return null
      if (rawPath.isBlank()) {
        return null
      }

      val jfsIndex = rawPath.indexOf("")
      if (jfsIndex == -1) {
        return null
      }

      val pathBeforeJfs = rawPath.substring(0, jfsIndex)
      val (width, height) = parseSizeFromPath(pathBeforeJfs)
      val businessModule = firstPathSegment(pathBeforeJfs)

      // Skips four characters from the marker's start index. For example, a marker found at index
      // 10 makes the key text start at index 14.
      val afterJfs = rawPath.substring(jfsIndex + 4)
      val dotIndex = afterJfs.indexOf('.')
      if (dotIndex == -1) {
        return null
      }

      // For example, afterJfs "a/b.jpg" gives imageKey "a/b" and afterDot "jpg".
      val imageKey = afterJfs.substring(0, dotIndex)
      val afterDot = afterJfs.substring(dotIndex + 1)
      val quality = parseQuality(afterDot)

      return ParsedImageUrl(
          domain = host,
          width = width,
          height = height,
          imageKey = imageKey,
          quality = quality,
          businessModule = businessModule,
          originalUrl = url
      )
    } catch (e: Throwable) {
      // 解析失败时返回 null
    }
    return null
  }

  /**
   * 从 "sWxH_" 形式的路径中解析图片尺寸。
   * 以最后一个 '_' 为界，取最后一个 's' 与其后的 'x' 之间的数字为宽，'x' 与 '_' 之间的数字为高；
   * 无法解析时返回 (-1, -1)。
   */
  private fun parseSizeFromPath(pathBeforeJfs: String): Pair<Int, Int> {
    val lastUnderscore = pathBeforeJfs.lastIndexOf('_')
    if (lastUnderscore <= 0) {
      return Pair(-1, -1)
    }

    // This searches the whole string, so any 's' after the last underscore leaves the size
    // unparsed.
    val sIndex = pathBeforeJfs.lastIndexOf('s')
    if (sIndex == -1 || sIndex >= lastUnderscore) {
      return Pair(-1, -1)
    }

    val xIndex = pathBeforeJfs.indexOf('x', sIndex + 1)
    if (xIndex == -1 || xIndex >= lastUnderscore) {
      return Pair(-1, -1)
    }

    return try {
      // Example: "/m/s120x90_" has '_' at 10, 's' at 3 and 'x' at 7, giving (120, 90). Values are
      // clamped to 0..3000, so s5000x90_ gives (3000, 90).
      val w = pathBeforeJfs.substring(sIndex + 1, xIndex).toInt().coerceIn(0, 3000)
      val h = pathBeforeJfs.substring(xIndex + 1, lastUnderscore).toInt().coerceIn(0, 3000)
      Pair(w, h)
    } catch (e: NumberFormatException) {
      Pair(-1, -1)
    }
  }

  private fun parseQuality(afterDot: String): Int? {
    // Skips two characters past the marker's start, reads up to the next dot or the end, and
    // clamps to 1..99, so 0 becomes 1 and 150 becomes 99. Returns null when the marker is missing
    // or the number is empty or non-numeric.
    val formatIdx = afterDot.indexOf("")
    if (formatIdx == -1) return null
    val start = formatIdx + 2
    var end = afterDot.indexOf('.', start)
    if (end == -1) end = afterDot.length
    if (end <= start) return null
    return try {
      afterDot.substring(start, end).toInt().coerceIn(1, 99)
    } catch (e: NumberFormatException) {
      null
    }
  }

  /**
   * 取路径中第一个 '/' 之前的部分。
   */
  private fun firstPathSegment(pathBeforeJfs: String): String? {
    val trimmed = pathBeforeJfs.trimStart(*charArrayOf())
    // An empty prefix yields null rather than an empty string.
    if (trimmed.isEmpty()) {
      return null
    }
    val slashIndex = trimmed.indexOf('/')
    return if (slashIndex == -1) trimmed else trimmed.substring(0, slashIndex)
  }

  /**
   * Runs only with the same-origin switch on. A key seen for the first time is stored directly, a
   * different URL for a known key replaces the entry only if shouldReplace agrees, and the
   * identical URL is left as it is.
   */
  fun updateUrl(url: String, imageRequest: ImageRequest) {
    if (!JDImageConfig.ImageSwitches.isSameOriginCacheEnabled()) {
      return
    }

    val parsedImageUrl = parseImageUrl(url)
    if (parsedImageUrl != null) {
      parsedImageUrl.resizeOptions = imageRequest.resizeOptions
      parsedImageUrl.decodeOptions = imageRequest.imageDecodeOptions
      val old = imageMap[parsedImageUrl.imageKey]
      if (old == null) {
        imageMap[parsedImageUrl.imageKey] = parsedImageUrl
        FLog.d("ImageUrlParser", "updateUrl: $url -> $parsedImageUrl")
      } else if (old.originalUrl != url) {
        if (shouldReplace(old, parsedImageUrl)) {
          imageMap[parsedImageUrl.imageKey] = parsedImageUrl
          FLog.d("ImageUrlParser", "updateUrl: $url -> $parsedImageUrl")
        }
      } else {
        FLog.d("ImageUrlParser", "updateUrl: old.originalUrl == url")
      }
    }
  }

  /**
   * Never replaces across business modules. A sized variant beats an unsized one. Between two
   * sized variants, one larger in both dimensions wins and one smaller in both loses. In other
   * cases, and between two unsized variants, quality decides; for example, old 100x100 q60 versus
   * new 200x50 q80 is mixed, so the new one replaces.
   */
  private fun shouldReplace(old: ParsedImageUrl, new: ParsedImageUrl): Boolean {
    if (old.businessModule != new.businessModule) {
      return false
    }

    val newUnsized = isUnsized(new)
    val oldUnsized = isUnsized(old)

    if (oldUnsized) {
      if (!newUnsized) return false
      return isBetterQuality(new.quality, old.quality)
    } else {
      if (newUnsized) return true
      if (old.width > new.width && old.height > new.height) return false
      if (new.width > old.width && new.height > old.height) return true
      return isBetterQuality(new.quality, old.quality)
    }
  }

  /**
   * This is true only for the -1 pair from parseSizeFromPath, because parsed sizes are clamped to
   * 0 or more.
   */
  private fun isUnsized(parsed: ParsedImageUrl): Boolean {
    return parsed.width == -1 && parsed.height == -1
  }

  /**
   * A null new quality wins over any number. Otherwise the new quality must be strictly higher
   * than a non-null old one: 80 over 60 wins, 60 over 60 does not, and any number over null does
   * not.
   */
  private fun isBetterQuality(newQuality: Int?, oldQuality: Int?): Boolean {
    if (newQuality == null) {
      return oldQuality != null
    }
    return oldQuality != null && newQuality > oldQuality
  }
}
