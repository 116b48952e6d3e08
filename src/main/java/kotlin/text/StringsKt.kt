/*
 * Single-letter string helpers, each handing its input to one Kotlin standard-library text call.
 * Some of them fix a literal argument or set case sensitivity. They keep no state and can be
 * called in any order.
 */
package kotlin.text

/**
 * Compares length characters of string from thisOffset with the start of "Infinity", ignoring
 * case. It returns false if either range runs past its string, so A(0, 3, "inf") is true.
 */
fun A(thisOffset: Int, length: Int, string: String): Boolean = string.regionMatches(thisOffset, "Infinity", 0, length, ignoreCase = true)

fun String.B(prefix: String): String = removePrefix(prefix)

fun String.C(suffix: String): String = removeSuffix(suffix)

/**
 * Repeats "[]" this many times, so 3 gives "[][][]", and a negative count throws
 * IllegalArgumentException.
 */
fun Int.D(): String = "[]".repeat(this)

fun String.E(oldChar: Char, newChar: Char): String = replace(oldChar, newChar, ignoreCase = false)

fun String.F(oldValue: String, newValue: String): String = replace(oldValue, newValue, ignoreCase = false)

/**
 * Unlike E and F, this call ignores case and replaces only the first match.
 */
fun String.G(oldValue: String, newValue: String): String = replaceFirst(oldValue, newValue, ignoreCase = true)

fun CharSequence.H(vararg delimiters: Char): List<String> = split(*delimiters)

fun CharSequence.I(vararg delimiters: String, limit: Int): List<String> = split(*delimiters, limit = limit)

fun String.J(prefix: String): Boolean = startsWith(prefix, ignoreCase = true)

fun CharSequence.K(): Boolean = startsWith("\u00A5")

fun String.L(): Boolean = startsWith('-')

fun String.M(prefix: String): Boolean = startsWith(prefix)

/**
 * If there is no '$', the whole string comes back unchanged.
 */
fun String.N(): String = substringAfter('$')

fun String.O(delimiter: String): String = substringAfter(delimiter)

/**
 * Text after the last '.', or "" when there is none, so "a.b.c" gives "c". R instead returns the
 * whole string when no '.' is found.
 */
fun String.P(): String = substringAfterLast('.', "")

/**
 * Without an '@', returns missingDelimiterValue, whereas S returns the whole string.
 */
fun String.Q(missingDelimiterValue: String): String = substringAfterLast("@", missingDelimiterValue)

fun String.R(): String = substringAfterLast('.')

fun String.S(): String = substringAfterLast("@")

fun String.T(delimiter: Char): String = substringBefore(delimiter)

fun String.U(delimiter: String): String = substringBefore(delimiter)

fun String.V(delimiter: String): String = substringBeforeLast(delimiter)

fun CharSequence.m(other: String): Boolean = contains(other)

fun String.n(char: Char): Boolean = contains(char)

fun String.o(): String = drop(1)

fun String.p(): Boolean = endsWith("favicon.ico", ignoreCase = true)

fun String.q(ch: Char): Boolean = endsWith(ch)

fun String.r(suffix: String): Boolean = endsWith(suffix)

fun String?.s(other: String?): Boolean = equals(other, ignoreCase = true)

fun String.t(other: String): Boolean = equals(other, ignoreCase = false)

fun String.u(): Int = lastIndex

fun String.v(startIndex: Int, ch: Char): Int = indexOf(ch, startIndex = startIndex)

fun String.w(other: String): Int = indexOf(other)

fun CharSequence.x(other: String): Int = lastIndexOf(other)

fun String.y(ch: Char): Int = lastIndexOf(ch)

/**
 * Left-pads with '0' up to length, so z(5, "42") is "00042". Longer strings come back as they are,
 * and a negative length throws.
 */
fun z(length: Int, string: String): String = string.padStart(length, '0')
