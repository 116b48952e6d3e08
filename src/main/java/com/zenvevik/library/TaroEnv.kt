/*
 * Keeps one Taro environment per instance in step with its native side. setup gathers device,
 * window, safe-area and global settings into a map and posts initNative on the instance's JS
 * queue, which stores the HybridData that native returns. After that, updateDisplay, the theme and
 * language setters and pushWindowInfo send only changed values through the native updateEnv,
 * tagged with an env type code. Mode type, text mode and accessibility live in the companion and
 * are broadcast to every set-up instance in a weak set. Every updateEnv call is skipped while
 * mHybridData is still null.
 */
package com.zenvevik.library

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import androidx.core.view.ViewCompat
import com.zenvevik.api.binding.TaroCaughtExceptionBinding
import com.zenvevik.api.binding.TaroGlobalParamsBinding
import com.zenvevik.api.binding.TaroSystemInfoBinding
import com.zenvevik.core.bridge.TaroWritableMap
import com.zenvevik.core.notch.InteractionModule
import com.zenvevik.core.notch.NotchScreenUtils
import com.zenvevik.core.react.internal.featureflags.ReactNativeFeatureFlags
import com.zenvevik.core.react.uimanager.DisplayMetricsHolder
import com.zenvevik.core.bridge.NetworkParamsBridge.ServiceLocatorHolder
import com.zenvevik.core.error.TaroErrorCode
import com.zenvevik.library.bridge.TaroReadableMap
import com.zenvevik.library.trace.TaroTraceManager
import com.zenvevik.thirdparty.jni.HybridData
import com.zenvevik.thirdparty.jni.TaroSoLoader
import com.zenvevik.thirdparty.jni.annotations.DoNotStrip
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref

/**
 * instanceId is only used here when reporting safe-area errors; jsThread is the queue that setup,
 * broadcasts and updateDisplay post their native calls to.
 */
class TaroEnv(val instanceId: Long, val jsThread: JsQueue) {
    /**
     * Abstraction over the JS thread, so native creation and updates run there instead of on the
     * caller's thread.
     */
    interface JsQueue {
        fun runOnQueue(task: Runnable)
    }

    /**
     * getSafeArea fills these by dividing pixel values by the display density; left is 0.0 in
     * every value built in this class.
     */
    data class SafeArea(
        val left: Double = 0.0,
        val top: Double = 0.0,
        val right: Double = 0.0,
        val bottom: Double = 0.0,
        val width: Double = 0.0,
        val height: Double = 0.0
    )

    companion object {
        // 加载 JNI 库
        init {
            TaroSoLoader.isLoaded()
        }

        @Volatile
        private var modeType = 0
        @Volatile
        private var textMode = 0
        @Volatile
        private var accessibility = false
        @Volatile
        private var paramsLoaded = false

        /**
         * The set is backed by a WeakHashMap, so an env no longer referenced elsewhere drops out
         * without explicit removal; it is guarded by synchronizing on the set itself.
         */
        private val activeInstances = Collections.newSetFromMap(WeakHashMap<TaroEnv, Boolean>())

        /**
         * Fills the map only on the first call in the process. Later calls skip the block and
         * return an empty map, while the companion fields keep the global values that setup adds
         * afterwards.
         */
        private fun collectEnvParams(context: Context): TaroWritableMap {
            val map = TaroWritableMap()

            // 全局只执行一次
            if (!paramsLoaded) {
                // Either service may be absent, so every value has a fallback: an empty string,
                // "0" for host, and 0 or false for the flags.
                val locator = ServiceLocatorHolder.INSTANCE
                val globalParams = locator.getService(TaroGlobalParamsBinding::class.java)
                val systemInfo = locator.getService(TaroSystemInfoBinding::class.java)

                map.putString("brand", systemInfo?.getBrand() ?: "")
                map.putString("model", systemInfo?.getModel() ?: "")
                map.putString("appVersion", globalParams?.getVersionName(context) ?: "")
                map.putString("systemVersion", systemInfo?.getSystemVersion(context) ?: "")
                map.putString("host", globalParams?.getAppId(context) ?: "0")
                map.putString("buildId", globalParams?.getVersionCode(context) ?: "")
                map.putString("sdkVersion", "1.18.11")
                // Passing setModeType as a callback lets the system-info service report later
                // changes, which are then broadcast. A null result or a negative one such as -1
                // becomes 0.
                modeType =  systemInfo?.getModeType(context) { setModeType(it) }?.let { it.takeIf { it >= 0 } ?: 0 } ?: 0
                textMode = systemInfo?.getTextMode(context) { setTextMode(it) }?.let { it.takeIf { it >= 0 } ?: 0 } ?: 0
                // Only an exact true counts as enabled; the feature flag is touched only when the
                // value actually differs from the cached one.
                val isAccessibility = systemInfo?.getIsAccessibility(context) { setAccessibility(it) } == true
                if (isAccessibility != accessibility) {
                    accessibility = isAccessibility
                    ReactNativeFeatureFlags.setAccessibility(isAccessibility)
                }
                paramsLoaded = true
            }
            return map
        }

        private fun safeAreaToMap(area: SafeArea) = TaroWritableMap().apply {
            putDouble("left", area.left)
            putDouble("top", area.top)
            putDouble("right", area.right)
            putDouble("bottom", area.bottom)
            putDouble("width", area.width)
            putDouble("height", area.height)
        }

        /**
         * Returns the height in pixels. With the fix flag on and an Activity, the live top window
         * inset wins; otherwise the platform status_bar_height dimen is used, and 0 if that
         * resource is missing.
         */
        private fun getStatusBarHeight(context: Context): Float {
            if (ReactNativeFeatureFlags.getFixSafeArea() && context is Activity) {
                ViewCompat.getRootWindowInsets(context.window.decorView)?.systemWindowInsetTop?.toFloat()
                    ?.let { return it }
            }
            val resourceId =
                context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                return context.resources.getDimension(resourceId).toFloat()
            }
            return 0f
        }

        @DoNotStrip
        @JvmStatic
        external fun initEnv(map: TaroReadableMap<*>): HybridData

        /**
         * Non-Int values are ignored, and negatives are stored as 0. Any accepted change is
         * broadcast to all instances as env type 1.
         */
        fun setModeType(value: Any?) {
            val num = value as? Int ?: return
            if (num == modeType) return
            val newValue = num
            if (newValue != modeType) {
                modeType = newValue.let { if (it < 0) 0 else it }
            }
            val delta = TaroWritableMap()
            delta.putInt("modeType", modeType)
            broadcastEnv(delta)
        }

        /**
         * Same flow as setModeType: Int only, negatives become 0, and the change is broadcast as
         * env type 1.
         */
        fun setTextMode(value: Any?) {
            val num = value as? Int ?: return
            if (num == textMode) return
            val newValue = num
            if (newValue != textMode) {
                textMode = newValue.let { if (it < 0) 0 else it }
            }
            val delta = TaroWritableMap()
            delta.putInt("textMode", textMode)
            broadcastEnv(delta)
        }

        /**
         * The feature flag is updated before the broadcast, so native code sees the new
         * accessibility state at the same time as the flag.
         */
        fun setAccessibility(value: Any?) {
            val bool = value as? Boolean ?: return
            if (bool == accessibility) return
            val newValue = bool
            if (newValue != accessibility) {
                accessibility = newValue
                ReactNativeFeatureFlags.setAccessibility(accessibility)
            }
            val delta = TaroWritableMap()
            delta.putBoolean("isAccessibility", accessibility)
            broadcastEnv(delta)
        }

        /**
         * Instances that have not run setup are skipped. With more than one target, each gets its
         * own copy of the delta, so no map is shared between native envs.
         */
        private fun broadcastEnv(delta: TaroWritableMap) {
            synchronized(activeInstances) {
                val needsCopy = activeInstances.size > 1

                activeInstances.forEach { env ->
                    if (!env.initialized.get()) return@forEach
                    // The update runs on each env's own JS queue rather than the caller's thread.
                    env.jsThread.runOnQueue(Runnable {
                        dispatchEnvUpdate(env, needsCopy, 1, delta)
                    })
                }
            }
        }

        private fun dispatchEnvUpdate(
            env: TaroEnv,
            needsCopy: Boolean,
            envType: Int,
            delta: TaroWritableMap
        ) {
            // Drops the update if initNative has not stored native data yet.
            if (env.hybridData == null) return
            if (needsCopy) {
                val copy = delta.copy() as TaroWritableMap
                callUpdateEnv(env, envType, copy)
            } else {
                callUpdateEnv(env, envType, delta)
            }
        }

        private fun callUpdateEnv(env: TaroEnv, envType: Int, map: TaroWritableMap) {
            env.updateEnv(envType, map)
        }

        @JvmStatic
        fun initNative(env: TaroEnv, map: TaroWritableMap) {
            // Runs on the JS queue from setup; from then on updateEnv calls are no longer dropped.
            env.mHybridData = initEnv(map)
        }

        /** Sends a display delta (env type 18), dropped if the native env is not yet created. */
        @JvmStatic
        fun pushWindowInfo(env: TaroEnv, delta: Ref.ObjectRef<*>) {
            // A delta.element that is not a TaroWritableMap makes this cast throw.
            if (env.mHybridData != null)
                env.updateEnv(18, delta.element as TaroWritableMap)
        }
    }

    /**
     * Written only from initNative; the annotation keeps the field for native code.
     */
    @DoNotStrip
    private var mHybridData: HybridData? = null
    val hybridData: HybridData?
        get() = mHybridData

    /**
     * Set once by setup. It gates the broadcasts and the theme and language setters.
     */
    private val initialized = AtomicBoolean(false)

    // 缓存的环境值，变化时通过 updateEnv 同步给 native
    private var statusBarHeight = 0.0
    private var scaleFactor = 1.0
    private var windowWidth = 0
    private var windowHeight = 0
    private var pageWidth = 0
    private var pageHeight = 0
    private var screenWidth = 0
    private var screenHeight = 0
    private var pixelRatio = 1.0
    private var fontScale = 1.0
    private var deviceOrientation = 0
    private var windowMode = 0
    private var safeArea: SafeArea? = null
    /**
     * Pixel offset set by updateDisplay and subtracted from the top inset in the fix-flag
     * safe-area path.
     */
    private var topOffset = 0
    /**
     * Any value other than 0 or 1 is stored as 0, so setting 2 on a field that holds 0 sends
     * nothing. A change is sent as env type 8 only after setup and once native exists.
     */
    var theme = 0
        set(value) {
            if (value == field) return
            field = value.let { if (it != 0 && it != 1) 0 else it }
            if (initialized.get()) {
                val map = TaroWritableMap()
                map.putInt("theme", theme)
                if(mHybridData != null)
                updateEnv(8, map)
            }
        }
    /**
     * Sent as env type 8 under the same conditions as theme; before setup the value is only cached
     * and goes out with setup's params.
     */
    var language = "zh-CN"
        set(value) {
            if (value == field) return
            field = value
            if (initialized.get()) {
                val map = TaroWritableMap()
                map.putString("language", field)
                if(mHybridData != null)
                updateEnv(8, map)
            }
        }

    private external fun updateEnv(envType: Int, map: TaroReadableMap<*>)

    /**
     * compareAndSet makes setup run once per instance even under concurrent calls; registering in
     * activeInstances here lets later global changes reach this env.
     */
    fun setup(context: Context) {
        if (!initialized.compareAndSet(false, true)) return
        synchronized(activeInstances) { activeInstances.add(this) }
        val windowSize = InteractionModule.getWindowSize(context)
        InteractionModule.initDisplayMetrics(context)
        // Falls back to 1080x2400 when screen metrics are unavailable.
        val screenSize = intArrayOf(
            (DisplayMetricsHolder.getScreenDisplayMetrics()?.widthPixels ?: 1080),
            (DisplayMetricsHolder.getScreenDisplayMetrics()?.heightPixels ?: 2400)
        )
        val ratio = InteractionModule.getDensity(context)

        windowWidth = windowSize[0]
        windowHeight = windowSize[1]
        pageWidth = windowSize[0]
        pageHeight = windowSize[1]
        screenWidth = screenSize[0]
        screenHeight = screenSize[1]
        pixelRatio = ratio.toDouble()
        fontScale = 1.0
        // Converts pixels to density units, e.g. a 96 px status bar at density 3.0 gives 32.0.
        statusBarHeight = (getStatusBarHeight(context) / InteractionModule.getDensity(context)).toDouble()
        // windowHeight is assigned above first because the fix-flag path of getSafeArea reads it.
        // If getSafeArea returns null, the whole window is used.
        safeArea = getSafeArea(context)
            ?: SafeArea(
                left = 0.0,
                top = 0.0,
                right = windowWidth.toDouble(),
                bottom = windowHeight.toDouble(),
                width = windowWidth.toDouble(),
                height = windowHeight.toDouble()
            )
        deviceOrientation =
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 1 else 0
        val locator = ServiceLocatorHolder.INSTANCE
        windowMode =
            locator.getService(TaroSystemInfoBinding::class.java)?.getWindowMode(context) ?: 0
        scaleFactor = locator.getService(TaroSystemInfoBinding::class.java)?.getScaleFactor(context) ?: 1.0

        // The params map is built on the calling thread, but the native env is created later on
        // the JS queue, so the updates guarded by mHybridData are dropped until then.
        val params = collectEnvParams(context).apply {
            putInt("windowWidthPixel", windowWidth)
            putInt("windowHeightPixel", windowHeight)
            putInt("pageWidthPixel", pageWidth)
            putInt("pageHeightPixel", pageHeight)
            putInt("screenWidthPixel", screenWidth)
            putInt("screenHeightPixel", screenHeight)
            putDouble("pixelRatio", pixelRatio)
            putDouble("fontScale", fontScale)
            putDouble("statusBarHeight", statusBarHeight)
            putMap("safeArea", safeArea?.let { safeAreaToMap(it) })
            putInt("theme", theme)
            putString("language", language)
            putInt("modeType", modeType)
            putInt("textMode", textMode)
            putInt("deviceOrientation", deviceOrientation)
            putBoolean("isAccessibility", accessibility)
            putInt("windowMode", windowMode)
            putDouble("scaleFactor", scaleFactor)
        }
        jsThread.runOnQueue(Runnable { initNative(this, params) })
    }

    /**
     * Returns null when the Activity is destroyed or finishing, or when reading notch data throws
     * (that error is reported). Callers then keep a previous or fallback area.
     */
    private fun getSafeArea(context: Context): SafeArea? {
        val statusBarH = getStatusBarHeight(context)
        // Uses the stable bottom inset when the fix flag is on, else the navigation_bar_height
        // dimen, else 0; all values are pixels.
        val navBarH =
            (if (ReactNativeFeatureFlags.getFixSafeArea() && context is Activity) {
                ViewCompat.getRootWindowInsets(context.window.decorView)?.stableInsetBottom
            } else {
                null
            }) ?: run {
                val navBarRes =
                    context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
                if (navBarRes > 0) context.resources.getDimensionPixelSize(navBarRes) else 0
            }
        val notchRects = mutableListOf<Rect>()
        val activity = context as? Activity
        if (activity != null) {
            try {
                if (activity.isDestroyed || activity.isFinishing) return null
                notchRects.addAll(NotchScreenUtils.getNotchRects(activity))
                notchRects.add(NotchScreenUtils.getWaterfallRect(activity))
            } catch (e: Exception) {
                TaroTraceManager.reportException(
                    TaroCaughtExceptionBinding.TaroExceptionData.Level.ERROR,
                    TaroErrorCode.TDErrorCodeEnvUpdate,
                    instanceId,
                    e.toString(),
                    null
                )
                return null
            }
        }
        var safeTop = statusBarH
        // Fix path: a notch whose bottom lies lower than the configured fraction of device height
        // is ignored. With deviceH 2400 and bottom 120 the ratio is 0.05, which counts if
        // getNotchArea is 0.1.
        if (ReactNativeFeatureFlags.getFixSafeArea()) {
            val appW = InteractionModule.getWindowSize(context)[0]
            val deviceH = InteractionModule.getDeviceHeight(context)
            for (rect in notchRects) {
                val posRatio = rect.bottom.toFloat() / deviceH
                val notchPx =
                    if (posRatio > ReactNativeFeatureFlags.getNotchArea()) 0f else rect.bottom.toFloat()
                safeTop = safeTop.coerceAtLeast(notchPx)
            }
            // The top inset is reduced by topOffset and is 0 once topOffset covers it, e.g.
            // safeTop 96 with offset 40 gives 56.
            val replacedOffset = topOffset
            val offsetPx =
                if (safeTop <= 0 || replacedOffset >= safeTop) 0f else safeTop - replacedOffset
            val physicalH = windowHeight
            InteractionModule.initDisplayMetrics(context)
            // The display metrics are reloaded around reading the device height, so logicalH
            // reflects the current display.
            val logicalH =
                InteractionModule.getDeviceHeight(context) - navBarH - replacedOffset
            InteractionModule.initDisplayMetrics(context)
            // 主题是否声明退出 edge-to-edge 强制
            val optOutEdgeToEdge = if (context is Activity) {
                try {
                    val array = context.theme
                        .obtainStyledAttributes(intArrayOf(android.R.attr.windowOptOutEdgeToEdgeEnforcement))
                    val optOut = array.getBoolean(0, false)
                    array.recycle()
                    optOut
                } catch (e: Exception) {
                    false
                }
            } else {
                false
            }
            // When the theme has not opted out and the window is taller than the device height
            // minus navigation bar and offset, the difference is removed. Example: 2400 window,
            // 2400 device, 126 nav bar, offset 0 gives adjustedH 2274.
            val navTranslucent = !optOutEdgeToEdge && physicalH > logicalH
            val navFix = if (navTranslucent) physicalH - logicalH else 0
            val adjustedH = physicalH - navFix
            // Continuing the example at density 3 with offsetPx 96: top 32, bottom 758, height
            // (2274-96)/3 = 726.
            val topDp = offsetPx / InteractionModule.getDensity(context)
            val appWDp = appW.toFloat() / InteractionModule.getDensity(context)
            val bottomDp = adjustedH.toFloat() / InteractionModule.getDensity(context)
            val wDp = appW.toFloat() / InteractionModule.getDensity(context)
            val hDp = (adjustedH - offsetPx) / InteractionModule.getDensity(context)

            return SafeArea(
                left = 0.0,
                top = topDp.toDouble(),
                right = appWDp.toDouble(),
                bottom = bottomDp.toDouble(),
                width = wDp.toDouble(),
                height = hDp.toDouble()
            )
        }
        // Without the fix flag, every notch rect raises the top inset, whatever its position.
        for (rect in notchRects) {
            safeTop = safeTop.coerceAtLeast(rect.bottom.toFloat())
        }
        val appW = InteractionModule.getWindowSize(context)[0]
        val appH = InteractionModule.getWindowSize(context)[1]
        val t = (safeTop / InteractionModule.getDensity(context)).toDouble()
        val w = (appW / InteractionModule.getDensity(context)).toDouble()
        // Example: appH 2400, safeTop 96, navBarH 126 gives h 2178; at density 3, t 32, b 758 and
        // dh 726.
        val h = (appH - safeTop - navBarH).toFloat()
        val b = ((safeTop + h) / InteractionModule.getDensity(context)).toDouble()
        val dw = (appW / InteractionModule.getDensity(context)).toDouble()
        val dh = (h / InteractionModule.getDensity(context)).toDouble()
        return SafeArea(0.0, t, w, b, dw, dh)
    }

    /**
     * width and height come from the caller and become the window size, while the page size is
     * read from InteractionModule. Each changed value is cached and added to one delta.
     */
    fun updateDisplay(context: Activity, width: Int, height: Int, topOffsetPx: Int) {
        val delta = TaroWritableMap()
        val newOrientation =
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 1 else 0
        DisplayMetricsHolder.initDisplayMetrics(context)
        val pageSize = InteractionModule.getWindowSize(context)
        InteractionModule.initDisplayMetrics(context)
        val screenSize = intArrayOf(
            (DisplayMetricsHolder.getScreenDisplayMetrics()?.widthPixels ?: 1080),
            (DisplayMetricsHolder.getScreenDisplayMetrics()?.heightPixels ?: 2400)
        )
        val ratio = InteractionModule.getDensity(context)
        // topOffset is stored before either getSafeArea call, because the fix-flag path subtracts
        // it.
        topOffset = topOffsetPx
        val newPageW = pageSize[0]
        val newPageH = pageSize[1]
        val newScreenW = screenSize[0]
        val newScreenH = screenSize[1]
        // The non-fix path does not read windowHeight, so it can be computed now. The fix path
        // must wait until windowHeight is updated below.
        var newSafeArea: SafeArea? = if (!ReactNativeFeatureFlags.getFixSafeArea()) {
            getSafeArea(context)
        } else {
            null
        }
        val locator = ServiceLocatorHolder.INSTANCE
        val newWindowMode = locator.getService(TaroSystemInfoBinding::class.java)?.getWindowMode(context) ?: 0
        val newScaleFactor = locator.getService(TaroSystemInfoBinding::class.java)?.getScaleFactor(context) ?: 1.0

        var hasChange = false
        if (deviceOrientation != newOrientation) {
            deviceOrientation = newOrientation
            delta.putInt("deviceOrientation", newOrientation)
            hasChange = true
        }
        if (pixelRatio != ratio.toDouble()) {
            hasChange = true
            pixelRatio = ratio.toDouble()
            delta.putDouble("pixelRatio", pixelRatio)
        }
        if (windowWidth != width) {
            hasChange = true
            windowWidth = width
            delta.putInt("windowWidthPixel", width)
        }
        if (windowHeight != height) {
            hasChange = true
            windowHeight = height
            delta.putInt("windowHeightPixel", height)
        }
        if (pageWidth != newPageW) {
            hasChange = true
            pageWidth = newPageW
            delta.putInt("pageWidthPixel", newPageW)
        }
        if (pageHeight != newPageH) {
            hasChange = true
            pageHeight = newPageH
            delta.putInt("pageHeightPixel", newPageH)
        }
        if (screenWidth != newScreenW) {
            hasChange = true
            screenWidth = newScreenW
            delta.putInt("screenWidthPixel", newScreenW)
        }
        if (screenHeight != newScreenH) {
            hasChange = true
            screenHeight = newScreenH
            delta.putInt("screenHeightPixel", newScreenH)
        }

        if(ReactNativeFeatureFlags.getFixSafeArea()){
            newSafeArea = getSafeArea(context)
        }

        // A null result keeps the previous safe area. SafeArea equality compares all six values,
        // so the area is resent only when one of them differs.
        if (safeArea != newSafeArea && newSafeArea != null) {
            hasChange = true
            safeArea = newSafeArea
            delta.putMap("safeArea", safeAreaToMap(newSafeArea))
        }
        if (windowMode != newWindowMode) {
            windowMode = newWindowMode
            delta.putInt("windowMode", newWindowMode)
            hasChange = true
        }
        if(scaleFactor != newScaleFactor) {
            hasChange = true
            scaleFactor = newScaleFactor
            delta.putDouble("scaleFactor", newScaleFactor)
        }
        // Only changed keys are sent, as env type 18 on the JS queue, and only once native data
        // exists.
        if (hasChange) {
            jsThread.runOnQueue(Runnable {
                if(mHybridData != null)
                    updateEnv(18, delta)
            })
        }
    }
}
