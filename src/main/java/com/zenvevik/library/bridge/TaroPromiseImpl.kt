/*
 * Carries a native promise that Kotlin code settles once through resolve or reject. Each public
 * overload wraps a companion helper in runOnce, and the helper calls the matching nativeResolve
 * overload or nativeReject. A shared called flag makes the first settlement win. Later calls are
 * logged and dropped, so after resolve(1) a following reject("x") does nothing.
 */
package com.zenvevik.library.bridge

import com.facebook.common.logging.FLog
import com.zenvevik.api.bridge.TaroArray
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.bridge.TaroPromise
import com.zenvevik.thirdparty.jni.HybridData
import com.zenvevik.thirdparty.jni.annotations.DoNotStrip
import java.nio.ByteBuffer

/**
 * Taro promise implementation.
 */
@DoNotStrip
class TaroPromiseImpl @DoNotStrip private constructor(@DoNotStrip private val mHybridData: HybridData) :
    TaroPromise {

    /**
     * The overloads differ only in parameter type, and Kotlin picks one from the static type of
     * the argument each helper passes.
     */
    private external fun nativeResolve()
    private external fun nativeResolve(value: Boolean)
    private external fun nativeResolve(value: Double)
    private external fun nativeResolve(value: Float)
    private external fun nativeResolve(value: Int)
    private external fun nativeResolve(value: String?)
    private external fun nativeResolve(value: ByteBuffer?)

    private external fun nativeResolve(value: TaroReadableMap<*>?)

    private external fun nativeResolve(value: TaroReadableArray<*>?)

    private external fun nativeReject(code: Int, message: String)

    override fun reject(code: Int, message: String?) = runOnce { rejectWith(this, code, message) }

    override fun resolve() = runOnce { resolveEmpty(this) }

    /**
     * This goes through reject(code, message) with code -1, so it uses the same single-settlement
     * guard.
     */
    override fun reject(message: String?) = reject(-1, message)

    override fun resolve(value: Double) = runOnce { resolveDouble(this, value) }

    override fun resolve(value: Float) = runOnce { resolveFloat(this, value) }

    override fun resolve(value: Int) = runOnce { resolveInt(this, value) }

    override fun resolve(value: TaroArray?) = runOnce { resolveArray(this, value) }

    override fun resolve(value: TaroMap?) = runOnce { resolveMap(this, value) }

    override fun resolve(value: String?) = runOnce { resolveString(this, value) }

    override fun resolve(value: ByteBuffer?) = runOnce { resolveBuffer(this, value) }

    override fun resolve(value: Boolean) = runOnce { resolveBoolean(this, value) }

    private var called: Boolean = false

    /**
     * The flag is set only after the action returns, so if the native call throws, the promise
     * stays unsettled and a later call can still run.
     */
    fun runOnce(action: () -> Unit) {
        if (called) {
            FLog.w(TAG, "duplicate call in TaroPromise")
            return
        }
        action()
        called = true
    }

    companion object {
        private fun resolveEmpty(impl: TaroPromiseImpl) = impl.nativeResolve()

        private fun resolveDouble(impl: TaroPromiseImpl, value: Double) =
            impl.nativeResolve(value)

        private fun resolveFloat(impl: TaroPromiseImpl, value: Float) =
            impl.nativeResolve(value)

        private fun resolveInt(impl: TaroPromiseImpl, value: Int) = impl.nativeResolve(value)

        /**
         * A null message is sent as an empty string because nativeReject takes a non-null String.
         */
        private fun rejectWith(impl: TaroPromiseImpl, code: Int, message: String?) =
            impl.nativeReject(code, message ?: "")

        /**
         * The safe cast means a TaroArray that is not a TaroReadableArray resolves the promise
         * with null. resolveMap treats maps the same way.
         */
        private fun resolveArray(impl: TaroPromiseImpl, array: TaroArray?) =
            impl.nativeResolve(array as? TaroReadableArray<*>)

        private fun resolveMap(impl: TaroPromiseImpl, map: TaroMap?) =
            impl.nativeResolve(map as? TaroReadableMap<*>)

        private fun resolveString(impl: TaroPromiseImpl, value: String?) =
            impl.nativeResolve(value)

        private fun resolveBuffer(impl: TaroPromiseImpl, buffer: ByteBuffer?) =
            impl.nativeResolve(buffer)

        private fun resolveBoolean(impl: TaroPromiseImpl, value: Boolean) =
            impl.nativeResolve(value)

        private const val TAG = "TaroPromiseImpl"
    }
}
