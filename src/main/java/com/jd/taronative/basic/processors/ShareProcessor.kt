/*
 * Routes share bridge calls to the share provider held in the controller's basic config. Both
 * execute overloads end in the same dispatch, and the TNContext is ignored. For "singleShare" and
 * "showDialog" whose first argument is a JSONObject, the call builds a Runnable and hands it to
 * TaroNativeUtils.mustOnMain. The Runnable looks up the provider only when it runs. Every path
 * returns an empty string, so callers get no result from the share itself.
 */
package com.jd.taronative.basic.processors

import android.app.Activity
import com.jd.taronative.api.TaroNative
import com.jd.taronative.api.interfaces.WithTNContextProcessor
import com.jd.taronative.base.TNContext
import com.jd.taronative.utils.TaroNativeUtils
import java.lang.ref.WeakReference
import org.json.JSONObject

class ShareProcessor : WithTNContextProcessor() {

  override fun execute(
    weak: WeakReference<Activity>,
    ctx: TNContext,
    method: String?,
    vararg args: Any
  ): Any? {
    return execute(weak, method, *args)
  }

  override fun execute(
    weak: WeakReference<Activity>,
    method: String?,
    vararg args: Any
  ): Any? {
    var callback : Runnable? = null
    when (method) {
      "singleShare" -> {
        // A missing or non-JSONObject first argument returns before anything is scheduled, which
        // keeps the later cast from failing.
        if (args.isEmpty() || args[0] !is JSONObject) {
          return ""
        }
        callback = Runnable {
          // Any null in the controller, config or provider chain turns the share into a no-op.
          val config = TaroNative.getController()?.basicConfig
          val shareProvider = config?.tnShareProvider

          // weak.get() is null once the activity has been collected, and the provider receives
          // that null as it is.
          shareProvider?.singleShare(weak.get(), args.get(0) as JSONObject)
        }
      }
      "showDialog" -> {
        if (args.isEmpty() || args[0] !is JSONObject) {
          return ""
        }
        callback = Runnable { runShowDialog(weak, args) }
      }
    }
    // An unrecognised method leaves callback null, so nothing is scheduled.
    if (callback != null) {
      TaroNativeUtils.mustOnMain(callback)
    }
    return ""
  }

  companion object {
    /** The singleShare task: hands args[0] to the share provider, if there is one. */
    @JvmStatic
    fun runSingleShare(weak: WeakReference<Activity>, args: Array<out Any?>) {
      // The caller must ensure args[0] is a JSONObject; the cast is unchecked here.
      TaroNative.getController()?.basicConfig?.tnShareProvider?.singleShare(weak.get(), args[0] as JSONObject)
    }

    /** The showDialog task: hands args[0] to the share provider's dialog, if there is a provider. */
    @JvmStatic
    fun runShowDialog(weak: WeakReference<Activity>, args: Array<out Any?>) {
      TaroNative.getController()?.basicConfig?.tnShareProvider?.showDialog(weak.get(), args[0] as JSONObject)
    }
  }
}
