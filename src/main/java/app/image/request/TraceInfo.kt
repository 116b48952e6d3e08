/*
 * Gives each instance a fresh random trace id, a 32-character hex string made from a UUID with its
 * hyphens removed.
 */
package app.image.request

import java.util.UUID

class TraceInfo {
    /**
     * 跟踪唯一id
     */
    val traceId: String

    /**
     * 由traceId拼接得到的标记
     */
    val traceTag: String

    init {
        this.traceId = UUID.randomUUID().toString().replace("-", "")
        this.traceTag = "" + this.traceId
    }

    companion object
}
