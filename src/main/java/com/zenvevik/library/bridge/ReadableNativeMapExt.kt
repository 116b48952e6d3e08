/*
 * Extends a native-backed readable map with a per-key type table and a toHashMap that cleans up
 * numbers and nested containers. The type table is built lazily by pairing the map's keys with the
 * native type array by position. Function values arrive as ids, and MapFunctionCallback turns a
 * call into a native invocation carrying the arguments as an array.
 */
package com.zenvevik.library.bridge

import com.zenvevik.api.bridge.TaroArray
import com.zenvevik.api.bridge.TaroCallback
import com.zenvevik.api.bridge.TaroType
import com.zenvevik.core.utils.NumberNormalizer
import com.zenvevik.core.react.bridge.NoSuchKeyException
import com.zenvevik.core.react.bridge.ReadableNativeMap
import com.zenvevik.core.react.bridge.ReadableType
import com.zenvevik.thirdparty.jni.HybridData
import support.JsonArrayUtils
import kotlin.LazyThreadSafetyMode

open class ReadableNativeMapExt(hybridData: HybridData?) : ReadableNativeMap(hybridData) {

    // Value types by key, imported once from native code
    private val typeMap: HashMap<String, TaroType> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        buildTypeMap(this)
    }

    /**
     * Throws NoSuchKeyException rather than returning null for a key the native side gave no type
     * for.
     */
    fun lookupType(name: String): TaroType {
        return typeMap[name] ?: throw NoSuchKeyException(name)
    }

    private external fun importTypes(): Array<Any?>

    override external fun importValues(): Array<Any>

    /**
     * Starts from a copy of localMap and replaces only Number, Map and Array values, leaving Null,
     * Boolean and String entries as copied. A Double or Float is passed through NumberNormalizer,
     * other Number kinds are kept, and a non-Number value becomes null. Nested maps and arrays
     * have their native values imported first and are then converted recursively. Writing to keys
     * that already exist is not a structural change, so updating the map while iterating its keys
     * is allowed.
     */
    final override fun toHashMap(): HashMap<String, Any?> {
        val map = HashMap<String, Any?>(localMap)
        import@ for (key in map.keys) {
            val value = when (getType(key)) {
                ReadableType.Null -> continue@import
                ReadableType.Boolean -> continue@import
                ReadableType.Number -> {
                    val number = getValue(key) as? Number
                    when (number) {
                        is Double -> NumberNormalizer.normalize(number)
                        is Float -> NumberNormalizer.normalize(number.toDouble())
                        else -> number
                    }
                }
                ReadableType.String -> continue@import
                ReadableType.Map -> getMap(key).apply { JsonArrayUtils.importNativeValues(this) }.toHashMap()
                ReadableType.Array -> getArray(key).apply { JsonArrayUtils.importNativeValues(this) }.toArrayList()
            }
            map[key] = value
        }
        return map
    }

    inner class MapFunctionCallback(val functionId: Long): TaroCallback {
        override fun hashCode(): Int {
            return functionId.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other !is MapFunctionCallback -> false
                functionId != other.functionId -> false
                else -> true
            }
        }

        override fun invoke(vararg args: Any?) {
            val array = TaroArray.createWritableArray(listOf(*args))
            invokeWithFunctionId(functionId, array as TaroReadableArray<*>)
        }
    }

    private external fun invokeWithFunctionId(id: Long, value: TaroReadableArray<*>)

    companion object {

        @JvmStatic
        fun buildTypeMap(ext: ReadableNativeMapExt): HashMap<String, TaroType> {
            val length: Int = ext.keys.size
            val map = HashMap<String, TaroType>(length)
            val types = ext.importTypes()
            for (i in 0 until length) {
                val key = ext.keys[i]
                val type = types[i]
                map[key] = type as TaroType
            }
            return map
        }

    }

}
