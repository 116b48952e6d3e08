/*
 * Adapts a ReadableMap to the TaroMap read interface, adding null-name guards, type checks and
 * default values. Every typed getter calls checkType, which uses getType. getType takes types from
 * the native type table when the delegate is a ReadableNativeMapExt and otherwise maps
 * ReadableType values. Nested maps and arrays come back wrapped again, and function values become
 * callbacks keyed by a native id.
 */
package com.zenvevik.library.bridge

import com.facebook.common.logging.FLog
import com.zenvevik.api.bridge.TaroArray
import com.zenvevik.api.bridge.TaroCallback
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.bridge.TaroType
import com.zenvevik.core.utils.NumberNormalizer
import com.zenvevik.core.react.bridge.ReadableMap
import com.zenvevik.core.react.bridge.ReadableType
import com.zenvevik.thirdparty.jni.annotations.DoNotStrip

@DoNotStrip
open class TaroReadableMap<T : ReadableMap> @DoNotStrip constructor(@DoNotStrip val delegate: T) : TaroMap.ReadableMap {

    private var initialized = false

    fun isInitialized(): Boolean {
        if (initialized) {
            return true
        }
        return false
    }

    /**
     * A missing key returns false without logging, but a key whose type differs logs an error.
     * Getters therefore fall back to their default in both cases.
     */
    fun checkType(key: String, expect: TaroType): Boolean {
        if (!delegate.hasKey(key)) {
            return false
        }
        if (getType(key) != expect) {
            FLog.e(TAG, "get${expect.name} error, value of key $key is not ${expect.name}")
            return false
        }
        return true
    }

    final override fun containsKey(name: String?): Boolean {
        if (name == null) {
            FLog.e(TAG, "containsKey, name is null!")
            return false
        }

        return delegate.hasKey(name)
    }

    /**
     * A missing key makes getType report Null, so the result is null. Numbers are read as Double
     * and normalized, and a missing or null Boolean yields false.
     */
    final override fun getAny(name: String?): Any? {
        if (name == null) {
            FLog.e(TAG, "getAny, name is null!")
            return null
        }

        return when (getType(name)) {
            TaroType.Null -> null
            TaroType.Boolean -> getBoolean(name, false)
            TaroType.Number -> NumberNormalizer.normalize(getDouble(name, 0.0))
            TaroType.String -> getString(name)
            TaroType.Map -> getMap(name)
            TaroType.Array -> getArray(name)
            TaroType.Function -> getFunction(name)
        }
    }

    final override fun getArray(name: String?): TaroArray.ReadableArray? {
        if (name == null) {
            FLog.e(TAG, "getArray, name is null!")
            return null
        }

        // The non-null assertion relies on checkType having confirmed an Array value under this
        // key.
        if (checkType(name, TaroType.Array)) {
            val value = delegate.getArray(name)
            return TaroReadableArray(value!!)
        }
        return null
    }

    final override fun getBoolean(name: String?, defVal: Boolean): Boolean {
        if (name == null) {
            FLog.e(TAG, "getBoolean, name is null!")
            return defVal
        }

        if (checkType(name, TaroType.Boolean)) {
            return delegate.getBoolean(name)
        }
        return defVal
    }

    final override fun getDouble(name: String?, defVal: Double): Double {
        if (name == null) {
            FLog.e(TAG, "getDouble, name is null!")
            return defVal
        }

        if (checkType(name, TaroType.Number)) {
            return delegate.getDouble(name)
        }
        return defVal
    }

    /**
     * Returns TaroCallback.EMPTY instead of null on a null name, a missing key or a type mismatch.
     * Function can only come from the native type table, because the fallback ReadableType mapping
     * never produces it. Once checkType passes, the delegate is therefore a ReadableNativeMapExt.
     * The function's id is read from the key as a long.
     */
    final override fun getFunction(name: String?): TaroCallback? {
        if (name == null) {
            FLog.e(TAG, "getFunction, name is null!")
            return TaroCallback.EMPTY
        }

        if (checkType(name, TaroType.Function)) {
            delegate as ReadableNativeMapExt
            val functionId = delegate.getLong(name)
            return delegate.MapFunctionCallback(functionId)
        }
        return TaroCallback.EMPTY
    }

    final override fun getMap(name: String?): TaroMap.ReadableMap? {
        if (name == null) {
            FLog.e(TAG, "getMap, name is null!")
            return null
        }

        if (checkType(name, TaroType.Map)) {
            val value = delegate.getMap(name)
            return TaroReadableMap(value!!)
        }
        return null
    }

    final override fun getString(name: String?): String? {
        if (name == null) {
            FLog.e(TAG, "getString, name is null!")
            return null
        }

        if (checkType(name, TaroType.String)) {
            return delegate.getString(name)
        }
        return null
    }

    /**
     * A null name and a missing key both log an error and report Null, which getters treat as no
     * value.
     */
    final override fun getType(name: String?): TaroType {
        if (name == null) {
            FLog.e(TAG, "getType, name is null!")
            return TaroType.Null
        }

        if (!delegate.hasKey(name)) {
            FLog.e(TAG, "getType, key $name doesn't exist")
            return TaroType.Null
        }

        return when (delegate) {
            is ReadableNativeMapExt -> delegate.lookupType(name)
            else -> when(delegate.getType(name))  {
                ReadableType.Null -> TaroType.Null
                ReadableType.Boolean -> TaroType.Boolean
                ReadableType.Number -> TaroType.Number
                ReadableType.String -> TaroType.String
                ReadableType.Map -> TaroType.Map
                ReadableType.Array -> TaroType.Array
            }
        }
    }

    /**
     * Adapts the delegate's iterator without copying keys, so it reflects the delegate's key
     * order.
     */
    final override fun keySetIterator(): TaroMap.KeySetIterator {
        return object : TaroMap.KeySetIterator {
            private val iterator = delegate.keySetIterator()

            override fun hasNextKey(): Boolean {
                return iterator.hasNextKey()
            }

            override fun nextKey(): String {
                return iterator.nextKey()
            }
        }
    }

    /**
     * For a ReadableNativeMapExt delegate this uses its override, which normalizes numbers and
     * converts nested maps and arrays.
     */
    final override fun toHashMap(): HashMap<String, Any> {
        return delegate.toHashMap()
    }

    final override fun toString(): String {
        return delegate.toString()
    }

    companion object {
        private const val TAG = "TaroReadableMap"
    }
}
