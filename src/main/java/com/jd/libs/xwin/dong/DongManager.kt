/*
 * Initializes the Dong web core SDK once, and only in the main process. It registers the HTTP and
 * download adapter classes and forwards SDK core events to a DongCoreInitCallback. It records
 * start and end times and sends the callback one result, which is false if init throws or the
 * installed core version is marked unavailable. Hosts plug in behaviour through setRuntimeEnv and
 * the engine setters; DongCoreRequestImpl reads runtimeEnv on every request. After init finishes,
 * monitorCoreBackForeground rechecks the unavailable-version rule and asks the SDK for online
 * config.
 */
package com.jd.libs.xwin.dong

import android.content.Context
import androidx.annotation.Keep
import app.util3.ErrorReporter
import app.util3.ProcessChecker
import com.jd.libs.xwin.dong.download.CoreDownloadEngine
import com.jd.libs.xwin.dong.download.DongDownloadManager
import com.jd.libs.xwin.dong.http.ColorHttpManager
import com.jd.libs.xwin.dong.http.ColorRequestEngine
import com.jd.libs.xwin.http.BreakPointHelper
import com.weltetia.web.sdk.DongSdkManager
import com.weltetia.web.sdk.external.interfaces.IDongCoreListener
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic

object DongManager {
    internal const val TAG = "Core-Dong"

    /**
     * Stays -1 until initCore passes its first hasInit check; it is set even when the process then
     * turns out not to be the main one.
     */
    @get:JvmStatic
    @get:Keep
    var initStartTime: Long = -1L
        private set

    /**
     * Stays -1 until onCoreInitFinish runs, which happens once the SDK reports or init throws.
     */
    @get:JvmStatic
    @get:Keep
    var initEndTime: Long = -1L
        private set

    @get:JvmStatic
    @get:Keep
    var firstHit: Boolean = false
        internal set

    /**
     * hasInit becomes true when main-process init starts, while initFinish becomes true only after
     * the result is delivered.
     */
    private val hasInit = AtomicBoolean(false)
    private var initFinish: Boolean = false
    /**
     * Set by initCore before the process check; DongCoreRequestImpl reads it to open its
     * SharedPreferences.
     */
    internal var application: Context? = null
        private set

    @get:JvmStatic
    @get:Keep
    var webSdkVersion: Int = DongSdkManager.getDongSdkVersion()

    private var runtimeCoreEnv: RuntimeEnv? = null
    /**
     * Creates a default RuntimeEnv the first time it is read if setRuntimeEnv has not supplied
     * one.
     */
    val runtimeEnv: RuntimeEnv
        get() {
            if (runtimeCoreEnv == null) {
                runtimeCoreEnv = RuntimeEnv()
            }
            return runtimeCoreEnv ?: throw AssertionError("Set to null by another thread")
        }

    @JvmStatic
    @Keep
    fun hasInit(): Boolean {
        return hasInit.get()
    }

    @JvmStatic
    @get:Keep
    val isInitFinish: Boolean
        get() = initFinish

    @JvmStatic
    @Keep
    fun initCore(context: Context, coreInitCallback: DongCoreInitCallback?) {
        try {
            if (hasInit.get()) {
                return
            }

            initStartTime = System.currentTimeMillis()
            application = context.applicationContext

            val isMainProcess = ProcessChecker.isMainProcess(application)
            hasInit.toString()
            // Outside the main process initCore returns without calling the callback and without
            // marking hasInit.
            if (!isMainProcess) {
                return
            }
            // The atomic swap lets only one of several callers that passed the earlier check carry
            // on.
            if (!hasInit.compareAndSet(false, true)) {
                return
            }

            BreakPointHelper.getInstance().init(application)

            // Both adapters are registered by class under fixed keys.
            DongSdkManager.registerDongAdapter(
                "dong_core_http_request_adapter",
                DongCoreRequestImpl::class.java
            )

            DongSdkManager.registerDongAdapter(
                "dong_custom_downloader_adapter",
                DongCoreDownloadImpl::class.java
            )

            DongSdkManager.setDongCoreListener(object : IDongCoreListener {
                override fun onInstallFinish(errorCode: Int) {
                    coreInitCallback?.onInstallFinish(errorCode)
                }

                override fun onDownloadProgress(progress: Int) {
                    coreInitCallback?.onDownloadProgress(progress)
                }

                override fun onDownloadFinished(errorCode: Int) {
                    coreInitCallback?.onDownloadFinished(errorCode)
                }

            })

            // The result is true only if the SDK reports success and the installed core version is
            // not marked unavailable.
            DongSdkManager.initDongCoreEnvironment(application) { isSuc ->
                // A core version marked unavailable falls back to the system WebView
                val isForbid = ErrorReporter.isCoreUnavailable(getWebCoreVersion().toString())
                if (isForbid) {
                    forceSystemCore()
                }
                onCoreInitFinish(isSuc && !isForbid, coreInitCallback)
            }
        } catch (e: Throwable) {
            e.message
            onCoreInitFinish(false, coreInitCallback)
        }
    }

    /**
     * initFinish is set before the callback runs, so isInitFinish already reads true inside
     * onInitResult.
     */
    private fun onCoreInitFinish(result: Boolean, coreInitCallback: DongCoreInitCallback?) {
        initEndTime = System.currentTimeMillis()
        initFinish = true
        coreInitCallback?.onInitResult(result, getWebCoreVersion())
    }

    @JvmStatic
    @Keep
    fun monitorCoreBackForeground(context: Context) {
        // Until init has finished, this does nothing.
        if (!initFinish) {
            return
        }

        if (ErrorReporter.isCoreUnavailable(getWebCoreVersion().toString())) {
            forceSystemCore()
        }

        DongSdkManager.requestOnlineConfig(context)
    }

    @JvmStatic
    @Keep
    fun setRuntimeEnv(env: RuntimeEnv) {
        runtimeCoreEnv = env
    }

    @JvmStatic
    @Keep
    fun setColorHttpEngine(engine: ColorRequestEngine) {
        ColorHttpManager.colorHttpRequester = engine
    }

    @JvmStatic
    @Keep
    fun setDownLoadEngine(engine: CoreDownloadEngine) {
        DongDownloadManager.downloadRequest = engine
    }

    @JvmStatic
    @Keep
    fun forceSystemCore() {
        // Passes true only; no method here passes false to undo it.
        DongSdkManager.forceSysWebView(true)
    }

    @JvmStatic
    @Keep
    fun getWebCoreVersion(): Int {
        return DongSdkManager.getDongCoreVersion()
    }
}
