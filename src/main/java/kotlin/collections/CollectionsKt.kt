/*
 * Extension functions named by single letters, each passing its receiver and arguments to one
 * Kotlin standard-library collection call with fixed receiver and argument types. They share no
 * state, so their order does not matter. Each result, and each exception on empty or out-of-range
 * input, comes from the standard call it wraps.
 */
package kotlin.collections

import com.jd.mobile.image.MappingFunction
import com.jd.taronative.utils.GroupFirstSelector
import com.weltetia.app.mall.bundle.taromodule.module.ChannelFunction

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue

import kotlin.text.MatchGroupCollection

fun ArrayList<Int>.A(): IntArray = toIntArray()

/**
 * Pairs come from the argument list first and the receiver second, and the result is as long as
 * the shorter list.
 */
fun ArrayList<Any>.B(list: List<Any>): List<Pair<Any, Any>> = list.zip(this)

fun MutableCollection<Any>.c(elements: Iterable<Any>) { addAll(elements) }

fun MutableCollection<Any>.d(elements: Sequence<Any>) { addAll(elements) }

fun MutableCollection<Any>.e(elements: Array<out Any>) { addAll(elements) }

/**
 * Gives the real size when the receiver is a Collection and 10 for any other Iterable.
 */
@PublishedApi
internal fun Iterable<Any>.f(): Int = collectionSizeOrDefault(10)

fun ArrayList<Any>.g(): List<Any> = distinct()

/**
 * A negative n throws IllegalArgumentException, and an n past the end gives an empty list.
 */
fun List<Any>.h(n: Int): List<Any> = drop(n)

fun ArrayList<Any>.i(n: Int) { dropLast(n) }

fun Set<Any?>.j(destination: ArrayList<Any>) { filterNotNullTo(destination) }

/**
 * Throws NoSuchElementException when the queue is empty.
 */
fun LinkedBlockingQueue<Any>.k(): Any = first()

fun Set<Any>.l(): Any? = firstOrNull()

fun MatchGroupCollection.m(): IntRange = indices

fun Iterable<Any>.n(buffer: StringBuilder, separator: String, transform: MappingFunction?): Appendable = joinTo(buffer, separator, transform = transform)

fun Iterable<Any>.o(separator: String, prefix: String, postfix: String, transform: ((Any) -> CharSequence)?): String = joinToString(separator = separator, prefix = prefix, postfix = postfix, transform = transform)

@SinceKotlin("1.4")
fun List<Any>.p(comparator: GroupFirstSelector): Any? = maxWithOrNull(comparator)

@SinceKotlin("1.4")
fun <T : Comparable<T>> ArrayList<T>.q(): T? = minOrNull()

fun List<Any>.r(elements: List<Any>): List<Any> = plus(elements)

fun CopyOnWriteArrayList<Any>.s(predicate: ChannelFunction) { removeAll(predicate) }

fun MutableSet<Any>.t(predicate: (Any) -> Boolean) { retainAll(predicate) }

/**
 * Throws when the collection is empty or holds more than one element.
 */
fun Collection<Any>.u(): Any = single()

fun <T : Comparable<T>> List<T>.v(): List<T> = sorted()

fun java.util.AbstractCollection<Any>.w(comparator: Comparator<in Any>): List<Any> = sortedWith(comparator)

fun List<Any>.x(n: Int): List<Any> = take(n)

fun ArrayList<Float>.y(): FloatArray = toFloatArray()

fun ArrayList<Any?>.z(): HashSet<Any?> = toHashSet()
