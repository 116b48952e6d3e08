package com.jd.hybrid.plugin.baseinfo

/** Text to and from the lower-case hex of its UTF-8 bytes. */
object HexUtils {
    private const val DIGITS = "0123456789abcdef"

    fun string2HexUTF8(text: String): String {
        val bytes = text.toByteArray(Charsets.UTF_8)
        val out = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            val v = b.toInt() and 0xff
            out.append(DIGITS[v ushr 4]).append(DIGITS[v and 0x0f])
        }
        return out.toString()
    }

    /** Throws IllegalArgumentException when the text has an odd length or a non-hex character. */
    fun hexUTF82String(hex: String): String {
        require(hex.length % 2 == 0) { "odd hex length" }
        val bytes = ByteArray(hex.length / 2)
        for (i in bytes.indices) {
            val hi = Character.digit(hex[2 * i], 16)
            val lo = Character.digit(hex[2 * i + 1], 16)
            require(hi >= 0 && lo >= 0) { "not hex at ${2 * i}" }
            bytes[i] = ((hi shl 4) or lo).toByte()
        }
        return String(bytes, Charsets.UTF_8)
    }
}
