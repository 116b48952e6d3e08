package com.zenvevik.core.react.views.textinput.keyboard

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.facebook.common.logging.FLog
import com.zenvevik.core.react.bridge.UiThreadUtil
import com.zenvevik.core.react.internal.featureflags.ReactNativeFeatureFlags
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max

class KeyboardUtils2 : KeyboardProtocol {
    private val listenerMap = ConcurrentHashMap<Int, WeakReference<KeyboardProtocol.KeyboardHeightListener>>()

    private var preHeight = 0

    private var keyboardMonitor: KeyboardMonitor? = null

    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private fun startOnUiThread(activity: Activity?) {
        start(activity)
    }

    private fun start(activity: Activity?) {
        if (activity == null) {
            FLog.e(TAG, "start keyboardMonitor failed, activity is null")
            return
        }

        // The layout listener holds the activity only weakly, and the posted check reads the
        // reference again because the activity may be gone by then.
        val weakActivityRef = WeakReference(activity)
        if (keyboardMonitor == null) {
            keyboardMonitor = KeyboardMonitor(activity)
        }

        if (globalLayoutListener == null) {
            globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                // A non-negative delay defers the height check until the layout has settled
                if (ReactNativeFeatureFlags.getKeyboardUtilsDelay() >= 0) {
                    weakActivityRef
                        .get()
                        ?.window
                        ?.decorView
                        ?.postDelayed({
                            weakActivityRef.get()?.let {
                                detectKeyboardChange(it)
                            }
                        }, ReactNativeFeatureFlags.getKeyboardUtilsDelay())
                } else {
                    weakActivityRef.get()?.let {
                        detectKeyboardChange(it)
                    }
                }
            }
        }

        keyboardMonitor?.addOnGlobalLayoutListener(globalLayoutListener)
        keyboardMonitor?.start()
    }

    private fun startIfNeed(activity: Activity?) {
        if (listenerMap.isNotEmpty()) {
            return
        }

        if (!UiThreadUtil.isOnUiThread()) {
            UiThreadUtil.runOnUiThread { startOnUiThread(activity) }
        } else {
            start(activity)
        }
    }

    fun stopOnUiThread() {
        stop()
    }

    private fun stop() {
        try {
            keyboardMonitor?.removeOnGlobalLayoutListener(globalLayoutListener)
            keyboardMonitor?.stop()
            // Cleared so the next start builds a fresh monitor and listener.
            globalLayoutListener = null
            keyboardMonitor = null
        } catch (e: Exception) {
            FLog.e(TAG, "stop keyboardMonitor failed", e)
        }
    }

    private fun stopIfNeed() {
        if (listenerMap.isNotEmpty()) {
            return
        }

        if (!UiThreadUtil.isOnUiThread()) {
            UiThreadUtil.runOnUiThread { stopOnUiThread() }
        } else {
            stop()
        }
    }

    override fun registerKeyboardHeightListener(
        activity: Activity?,
        listener: KeyboardProtocol.KeyboardHeightListener?,
    ) {
        // This must run before the listener is added: startIfNeed only starts while the map is
        // still empty, i.e. on the first registration.
        startIfNeed(activity)

        // Listeners are keyed by hashCode, so a second listener with an equal hash is not added
        // and removing either one removes that entry.
        if (listener != null && !listenerMap.containsKey(listener.hashCode())) {
            listenerMap[listener.hashCode()] = WeakReference(listener)
        }
    }

    override fun unregisterKeyboardHeightListener(
        activity: Activity?,
        listener: KeyboardProtocol.KeyboardHeightListener?,
    ) {
        if (listener != null && listenerMap.containsKey(listener.hashCode())) {
            listenerMap.remove(listener.hashCode())
        }

        // Runs after the removal so monitoring stops only once the last entry is gone.
        stopIfNeed()
    }

    private fun detectKeyboardChange(activity: Activity) {
        try {
            val height = getKeyboardHeight(activity)
            if (preHeight != height) {
                for (ref in listenerMap.values) {
                    // Entries whose listener has been collected are skipped, but they stay in the
                    // map and still count as registered.
                    ref.get()?.onKeyboardHeightChanged(preHeight, height, DEFAULT_DURATION)
                }
                // Updated after notifying so every listener sees the same old height, and nothing
                // is sent while the height stays the same.
                preHeight = height
            }
        } catch (e: Exception) {
            FLog.e(TAG, "detectKeyboardChange error", e)
        }
    }

    override fun getKeyboardHeight(activity: Activity?): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ReactNativeFeatureFlags.getKeyboardUtilsCompat()) {
                getKeyboardHeightAbove30New(activity)
            } else {
                getKeyboardHeightAbove30(activity)
            }
        } else {
            getKeyboardHeightBelow30(activity)
        }
    }

    override fun showSoftKeyboard(activity: Activity?, focusView: View?): Boolean {
        if (activity == null || focusView == null) {
            return false
        }

        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        return imm.showSoftInput(focusView, 0)
    }

    override fun hideSoftKeyboard(activity: Activity?) {
        if (activity == null) {
            return
        }
        val decorView = activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        imm.hideSoftInputFromWindow(decorView.windowToken, 0)
    }

    private fun getKeyboardHeightAbove30(activity: Activity?): Int {
        if (activity == null) {
            return 0
        }

        val decorView = activity.window.decorView
        val windowInsets = ViewCompat.getRootWindowInsets(decorView)

        if (windowInsets == null) {
            FLog.e(TAG, "getKeyboardHeight failed, windowInsets is null")
            return 0
        }
        val keyboardInset = windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val systemBarInset = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

        // The IME inset also covers the visible navigation bar, so that bar is subtracted and the
        // result clamped at 0; for example, an IME inset of 900 with a 126 bar gives 774.
        return if (windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars()) && windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom > 0) {
            max(keyboardInset - systemBarInset, 0)
        } else {
            keyboardInset
        }
    }

    private fun getKeyboardHeightAbove30New(activity: Activity?): Int {
        if (activity == null) {
            return 0
        }

        val decorView = activity.window.decorView
        val windowInsets = ViewCompat.getRootWindowInsets(decorView)

        if (windowInsets == null) {
            FLog.e(TAG, "getKeyboardHeight failed, windowInsets is null")
            return 0
        }

        val keyboardInset = windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        // Without an IME inset the keyboard is hidden, so the navigation bar check is skipped.
        if (keyboardInset == 0) {
            return 0
        }
        val systemBarInset = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

        val height = Resources.getSystem().displayMetrics.heightPixels

        // When the decor view does not reach the bottom of the display, the navigation bar is
        // subtracted; for example, 900 - 126 gives 774, clamped at 0.
        return if (decorView.bottom != height) {
            max(keyboardInset - systemBarInset, 0)
        } else {
            keyboardInset
        }
    }

    private fun getKeyboardHeightBelow30(activity: Activity?): Int {
        var keyboardHeight = 0

        // Returns 0 when the monitor has not been started or has been stopped.
        if (keyboardMonitor != null && activity != null) {
            val mRect = Rect()
            keyboardMonitor!!.decorView.getWindowVisibleDisplayFrame(mRect)
            val heightDifference = keyboardMonitor!!.decorView.height
            val tmpBottom = keyboardMonitor!!.defaultMonitorBottom - mRect.top
            val rate = heightDifference.toDouble() / tmpBottom
            // The keyboard counts as shown only when the decor height is below 90% of tmpBottom;
            // for example, 1200 / 2000 = 0.6 gives 800, while 1900 / 2000 = 0.95 gives 0.
            if (rate < KEYBOARD_THRESHOLD) {
                keyboardHeight = tmpBottom - heightDifference
            }
        }

        return keyboardHeight
    }

    private companion object {
        private const val KEYBOARD_THRESHOLD = 0.9
        /**
         * Every height change reports this same fixed value.
         */
        private const val DEFAULT_DURATION = 285L
        private const val TAG = "KeyboardUtils"
    }
}
