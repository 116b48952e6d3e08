/*
 * Bridges Taro calls to native navigation or to static Java methods. callRouter and callRouterSync
 * read "url", "params" and "jdRouter" from the option map on the main thread. They then either
 * open the URL through JDRouter or reflectively call a static method named by the URL. The async
 * path answers through a TaroPromise. The sync path blocks the caller on a CountDownLatch until
 * one of the sync callbacks records a result or error. JSON and primitive results are converted to
 * Taro map, array or scalar values before being returned.
 */
package com.weltetia.app.mall.bundle.taromodule.module

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.jd.framework.json.JDJSON
import com.weltetia.app.mall.bundle.taromodule.module.api.TaroJDRouterModule
import com.weltetia.common.unification.router.CallBackWithReturnListener
import com.weltetia.common.unification.router.JDRouter
import com.weltetia.common.unification.router.builder.RouterEntry
import com.weltetia.common.web.IRouterParams
import com.zenvevik.api.TaroContext
import com.zenvevik.api.bridge.TaroArray
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.bridge.TaroMap.ReadableMap
import com.zenvevik.api.bridge.TaroPromise
import com.zenvevik.api.module.TaroModule
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CountDownLatch

class TaroJDRouterModuleImpl(val context:TaroContext) : TaroModule(context), TaroJDRouterModule {
    private val TAG = "TaroJDRouterModuleImpl"

    override fun getName(): String {
        return "JDRouter"
    }

    override fun callRouter(option: ReadableMap?, promise: TaroPromise?) {
        // Parsing and dispatch run on the main thread, and the promise is settled later by the
        // callback. Any exception thrown while dispatching is turned into a rejection carrying the
        // exception message.
        getMainHandler().post {
            try {
                val routerURL = option?.getString("url") ?: ""
                val isJdRouter = isJDRouter(option)
                val routerParam = handleParams(option?.getAny("params"))
                if (routerURL.isNotEmpty()) {
                    if (isJdRouter) {
                        handleJdRouter(context.context, routerURL, routerParam,
                            JdRouterPromiseCallback(this, promise)
                        )
                    } else {
                        handlerCustomRouter(context.context, routerURL, routerParam, false,
                            CustomRouterPromiseCallback(this, promise)
                        )
                    }
                } else {
                    promise?.reject("missing url")
                }
            } catch (e: Exception) {
                promise?.reject(e.message)
            }

        }
    }

    override fun callRouterSync(option: ReadableMap?): Any? {
        var result: Any? = null
        var error: Throwable? = null
        // The count is 1, so whichever path finishes first releases the waiting caller: the
        // callback, the missing-url branch or the catch block. The latch also makes the writes to
        // result and error from the main thread visible here after await returns.
        val latch = CountDownLatch(1)

        getMainHandler().post {
            try {
                val routerURL = option?.getString("url") ?: ""
                val routerParam = handleParams(option?.getAny("params"))
                val isJdRouter = isJDRouter(option)

                if (routerURL.isNotEmpty()) {
                    if (isJdRouter) {
                        handleJdRouter(context.context, routerURL, routerParam,
                            JdRouterSyncCallback({ result = it }, { error = it }, latch)
                        )
                    } else {
                        handlerCustomRouter(context.context, routerURL, routerParam, true,
                            CustomRouterSyncCallback({ result = it }, { error = it }, latch)
                        )
                    }
                } else {
                    error = RuntimeException("missing url")
                    latch.countDown()
                }
            } catch (e: Exception) {
                error = RuntimeException("callRouterSync error: ${e.message}")
                latch.countDown()
            }
        }

        // This blocks the calling thread until the posted block or its callback counts down.
        latch.await()

        // A recorded error wins over any result and is rethrown to the caller.
        error?.let { throw it }
        return result
    }

    private fun isJDRouter(option: ReadableMap?): Boolean {
        // A missing flag defaults to "1", so only an explicit "0" selects the reflective custom
        // router. For example, null or "1" use JDRouter, and "0" does not.
        val jdRouter = option?.getString("jdRouter") ?: "1"
        return !TextUtils.equals(jdRouter, "0")
    }

    private fun handleJdRouter(context: Context, routerURL: String, routerParam: String, callback: CallBackWithReturnListener) {
        val entry: RouterEntry<Any> = RouterEntry<Any>()
        // The raw parameter string is always attached. When it is a JSON object, each top-level
        // key is also copied as its own extra.
        entry.extraData(routerParam)
        if (!TextUtils.isEmpty(routerParam)) {
            // Trimming with <= ' ' strips spaces and control characters, so leading whitespace
            // does not hide a JSON object.
            val trim = routerParam.trim { it <= ' ' }
            if (trim.startsWith("{")) {
                try {
                    val json = JSONObject(routerParam)
                    for (k: String in json.keys()) {
                        entry.extraObject(k, json[k])
                    }
                } catch (e: Exception) {
                }
            }
        }
        entry.callBackListener(callback)
        JDRouter.to(context, routerURL).setRouterEntry(entry).open()
    }

    private fun handlerCustomRouter(context: Context, routerURL: String, routerParam: String, syncCall: Boolean, callback: CallBackWithReturnListener) {
        val routerUri = Uri.parse(routerURL)
        val scheme = routerUri.scheme
        val clsName = routerUri.host ?: ""
        val funName = routerUri.lastPathSegment ?: ""
        val clazz : Class<*> = Class.forName(clsName.trim())
        val method = clazz.getMethod(funName.trim(), IRouterParams::class.java)
        val res = method.invoke(null, RouterParams(routerParam, context, syncCall, callback))
        // Only in sync mode is the method's return value passed straight to the callback, which
        // releases the latch. In async mode the method must report through the callback carried
        // inside RouterParams.
        if (syncCall){
            callback.onComplete(res)
        }
    }

    /**
     * A ReadableMap becomes a JSON string and a String passes through unchanged. Every other
     * value, including null, yields an empty string.
     */
    private fun handleParams(param : Any?) : String {
        if (param is ReadableMap) {
            return JDJSON.toJSONString(param.toHashMap()) ?: ""
        } else if (param is String) {
            return param.toString()
        }
        return ""
    }

    internal fun handleResult(result : Any? , promise: TaroPromise?){
        // CharSequence is matched first, so any String result is resolved through that branch as a
        // plain string.
        when(result){
            is CharSequence -> promise?.resolve(result.toString())
            is JSONObject -> promise?.resolve(TaroMap.createWritableMap(result))
            is JSONArray -> promise?.resolve(TaroArray.createWritableArray(result))
            is Boolean -> promise?.resolve(result)
            is String -> promise?.resolve(result)
            is Int -> promise?.resolve(result)
            is Float -> promise?.resolve(result)
            is Double -> promise?.resolve(result)
            null -> promise?.resolve()
            else -> promise?.reject("return value type unsupported")
        }
    }

    /**
     * Converts a router result into a value the sync caller can return, then releases the latch
     * exactly once per callback invocation.
     */
    class JdRouterSyncCallback(
        private val onResult: (Any?) -> Unit,
        private val onError: (Throwable) -> Unit,
        private val latch: CountDownLatch
    ) : CallBackWithReturnListener {

        override fun onComplete(data: Any?) {
            val result: Any? = when(data){
                is CharSequence -> data.toString()
                is JSONObject -> TaroMap.createWritableMap(data)
                is JSONArray -> TaroArray.createWritableArray(data)
                is Boolean -> data
                is String -> data
                is Int -> data
                is Float -> data
                is Double -> data
                null -> null
                else -> null.also{
                    onError(RuntimeException("return value type unsupported"))
                }
            }
            onResult(result)
            latch.countDown()
        }

        override fun onComplete() {
            onResult(null)
            latch.countDown()
        }

        /**
         * The numeric error code is embedded in the message of the exception that callRouterSync
         * rethrows.
         */
        override fun onError(errorCode: Int) {
            onError(RuntimeException("callRouterSync error: $errorCode"))
            latch.countDown()
        }
    }

    /**
     * Its conversion rules match JdRouterSyncCallback. It is used for the reflective path, where
     * handlerCustomRouter invokes onComplete with the method's return value.
     */
    class CustomRouterSyncCallback(
        private val onResult: (Any?) -> Unit,
        private val onError: (Throwable) -> Unit,
        private val latch: CountDownLatch
    ) : CallBackWithReturnListener {

        override fun onComplete(data: Any?) {
            val result: Any? = when(data){
                is CharSequence -> data.toString()
                is JSONObject -> TaroMap.createWritableMap(data)
                is JSONArray -> TaroArray.createWritableArray(data)
                is Boolean -> data
                is String -> data
                is Int -> data
                is Float -> data
                is Double -> data
                null -> null
                else -> null.also{
                    onError(RuntimeException("return value type unsupported"))
                }
            }
            onResult(result)
            latch.countDown()
        }

        override fun onComplete() {
            onResult(null)
            latch.countDown()
        }

        override fun onError(errorCode: Int) {
            onError(RuntimeException("callRouterSync error: $errorCode"))
            latch.countDown()
        }
    }

    // 主线程Handler单例
    companion object {
        /**
         * A single Handler bound to the main looper, created on first use and shared by every
         * instance of the module.
         */
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
        /**
         * JvmName gives the accessor a different JVM method name.
         */
        @JvmName("obtainMainHandler") private fun getMainHandler() = mainHandler
    }
}
