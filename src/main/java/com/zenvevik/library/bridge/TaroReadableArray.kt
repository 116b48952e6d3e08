/*
 * Wraps a bridge ReadableArray as a TaroArray. getType maps each element to a TaroType, and
 * getAny, getMap and getString read the element by that type, turning nested maps and arrays into
 * wrappers of their own. A bad index or a wrong type is logged and gives null instead of throwing.
 */
package com.zenvevik.library.bridge

import com.facebook.common.logging.FLog
import com.zenvevik.api.bridge.TaroArray
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.bridge.TaroType
import com.zenvevik.core.react.bridge.ReadableArray
import com.zenvevik.core.react.bridge.ReadableType
import com.zenvevik.core.utils.NumberNormalizer
import com.zenvevik.thirdparty.jni.annotations.DoNotStrip

@DoNotStrip
open class TaroReadableArray<T : ReadableArray> @DoNotStrip constructor(@DoNotStrip val delegate: T) : TaroArray.ReadableArray {

    fun getType(index: Int): TaroType {
        // An index out of range, such as -1 or size(), reports Null, so getAny gives null and
        // getMap and getString log and return null.
        if (index < 0 || index >= delegate.size()) {
            FLog.e(TAG, "getType, index $index out of range")
            return TaroType.Null
        }
        // A ReadableNativeArrayExt has its own per-index types, which may hold Function; any other
        // array's ReadableType maps one to one and never yields Function.
        return when (delegate) {
            is ReadableNativeArrayExt -> delegate.types[index]
            else -> when (delegate.getType(index)) {
                ReadableType.Null -> TaroType.Null
                ReadableType.Boolean -> TaroType.Boolean
                ReadableType.Number -> TaroType.Number
                ReadableType.String -> TaroType.String
                ReadableType.Map -> TaroType.Map
                ReadableType.Array -> TaroType.Array
            }
        }
    }

    final override fun size(): Int {
        return delegate.size()
    }

    final override fun getAny(index: Int): Any? {
        return when (getType(index)) {
            TaroType.Null -> null
            TaroType.Boolean -> delegate.getBoolean(index)
            TaroType.Number -> NumberNormalizer.normalize(delegate.getDouble(index))
            TaroType.String -> delegate.getString(index)
            TaroType.Map -> getMap(index)
            TaroType.Array -> TaroReadableArray(delegate.getArray(index)!!)
            // Function only comes from the ReadableNativeArrayExt branch of getType, so the cast
            // holds; the element's long value is wrapped in that array's ArrayFunctionCallback.
            TaroType.Function -> (delegate as ReadableNativeArrayExt).ArrayFunctionCallback(delegate.getLong(index))
        }
    }

    final override fun getMap(index: Int): TaroMap.ReadableMap? {
        if (getType(index) != TaroType.Map) {
            FLog.e(TAG, "getMap error, value at index $index is not Map")
            return null
        }
        return TaroReadableMap(delegate.getMap(index)!!)
    }

    final override fun getString(index: Int): String? {
        if (getType(index) != TaroType.String) {
            FLog.e(TAG, "getString error, value at index $index is not String")
            return null
        }
        return delegate.getString(index)
    }

    final override fun toString(): String {
        return delegate.toString()
    }

    companion object {
        private const val TAG = "TaroReadableArray"
    }
}
