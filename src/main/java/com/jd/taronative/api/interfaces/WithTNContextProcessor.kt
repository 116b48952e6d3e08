/*
 * Base bridge processor: the final module-and-method entry point passes this processor to
 * BridgeInvoker.invokeBridge, while both per-method execute overloads return null unless a
 * subclass overrides them.
 */
package com.jd.taronative.api.interfaces

import android.app.Activity

import com.jd.taronative.base.TNContext

import java.lang.ref.WeakReference

import app.taro.BridgeInvoker

abstract class WithTNContextProcessor : IBridgeProcessor {
    open fun execute(
        weak: WeakReference<Activity>,
        tnContext: TNContext,
        method: String?,
        vararg args: Any
    ): Any? {
        return null
    }

    override fun execute(
        weak: WeakReference<Activity>,
        method: String?,
        vararg args: Any
    ): Any? {
        return null
    }

    final override fun execute(
        weakReference: WeakReference<Activity>,
        moduleName: String,
        methodName: String,
        vararg args: Any
    ): Any? {
        // The spread operator passes each element of args to the invoker separately instead of as
        // one nested array.
        return BridgeInvoker.invokeBridge(this, weakReference, moduleName, methodName, *args)
    }
}
