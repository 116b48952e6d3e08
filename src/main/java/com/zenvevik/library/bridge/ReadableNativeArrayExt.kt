/*
 * Wraps a native-backed readable array, adding element types fetched from native code and
 * callbacks that call a native function by id. The types array is filled on first access by
 * copying the untyped native result into a typed array. Each ArrayFunctionCallback packs its
 * arguments into a writable array and sends it, with its id, to invokeWithFunctionId.
 */
package com.zenvevik.library.bridge

import com.zenvevik.api.bridge.TaroArray
import com.zenvevik.api.bridge.TaroCallback
import com.zenvevik.api.bridge.TaroType
import com.zenvevik.core.react.bridge.ReadableNativeArray
import com.zenvevik.thirdparty.jni.HybridData
import java.util.Arrays
import kotlin.LazyThreadSafetyMode

open class ReadableNativeArrayExt(hybridData: HybridData?) : ReadableNativeArray(hybridData) {

    // Element types, imported once from native code
    val types: Array<TaroType> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        loadTypes(this)
    }

    private external fun importTypeArray(): Array<Any>

    override external fun importArray(): Array<Any>

    /**
     * Equality and hash depend only on functionId, so two callbacks with the same id count as the
     * same key in sets and maps.
     */
    inner class ArrayFunctionCallback(val functionId: Long) : TaroCallback {

        override fun hashCode(): Int {
            return functionId.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other !is ArrayFunctionCallback -> false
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
        private fun loadTypes(ext: ReadableNativeArrayExt): Array<TaroType> {
            val types = ext.importTypeArray()
            // Copying into a TaroType array checks each element, so any element that is not a
            // TaroType throws ArrayStoreException.
            return Arrays.copyOf(types, types.size, Array<TaroType>::class.java)
        }
    }

}
