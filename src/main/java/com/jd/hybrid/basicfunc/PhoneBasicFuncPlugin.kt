/*
 * Exposes four phone features to web pages through the bridge: reading stream volumes, starting
 * and stopping vibration, and turning screen capture blocking on or off. execute routes each
 * action name to a private handler, and every handler answers through the given callback.
 * Vibration state lives in the vibrator, isWaveVibrator and waveToken fields, which trigger,
 * cancel and destroy all update together. The screenshot switch is parsed on the calling thread,
 * then applied later on the page view's thread.
 */
package com.jd.hybrid.basicfunc

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.WindowManager
import com.jd.hybrid.bridge.util.BridgeUtils
import com.jd.libs.xconsole.XLog
import com.jd.libs.xwin.base.controller.XWinPageController
import com.jd.xbridge.annotation.Actions
import com.jd.xbridge.base.Destroyable
import com.jd.xbridge.base.IBridgeCallback
import com.jd.xbridge.base.IBridgeErrorCallback
import com.jd.xbridge.base.IBridgePlugin
import com.jd.xbridge.base.IBridgeWebView
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

@Actions(PhoneBasicFuncPlugin.GET_SOUND_INFO,
        PhoneBasicFuncPlugin.INVOKE_VIBRATE,
        PhoneBasicFuncPlugin.CANCEL_VIBRATE,
        PhoneBasicFuncPlugin.SCREENSHOT)
class PhoneBasicFuncPlugin : IBridgePlugin, Destroyable {

    /**
     * Fetched on the first vibration request and reused; destroy clears it.
     */
    private var vibrator: Vibrator? = null
    /**
     * True while a repeating waveform runs; new vibration requests are refused with code -3 until
     * cancelVibration resets it.
     */
    private var isWaveVibrator = false
    /**
     * Bumped on every cancel so that a stop scheduled for an earlier waveform can tell it is
     * stale.
     */
    private var waveToken = 0
    /**
     * Set once, on the first enable, so the delegate is added to the page only one time per
     * plugin.
     */
    private var forbidScreenshot = AtomicBoolean(false)

    companion object {
        //获取手机铃音容量
        const val GET_SOUND_INFO: String = "getSoundInfo"
        //触发手机震动
        const val INVOKE_VIBRATE: String = "invokeVibrate"
        const val CANCEL_VIBRATE: String = "cancelVibrate"

        const val SCREENSHOT: String = "screenshotPermission"

        /** The delayed stop of a repeating vibration, as androidx.room.d case 1 runs it. */
        @JvmStatic
        fun runCancelVibration(plugin: PhoneBasicFuncPlugin) {
            plugin.cancelVibration()
        }

        /** The screenshot switch posted to the page's view, as app.view.task.ViewLayoutTask case 0 runs it. */
        @JvmStatic
        fun applyScreenshotSetting(obj: JSONObject, activity: Activity?, plugin: PhoneBasicFuncPlugin, view: IBridgeWebView, callback: IBridgeCallback?) {
            try {
                // A missing or non-boolean "enable" throws here, so the catch reports a params
                // error.
                if (obj.getBoolean("enable")) {
                    activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                    // Disabling never resets the flag, so turning it on again adds no second
                    // delegate.
                    if (!plugin.forbidScreenshot.getAndSet(true) && view is XWinPageController) {
                        view.addDelegate(-1, BasicFuncDelegate())
                    }
                } else {
                    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
                callback?.onSuccess("success")
                return
            } catch (e: Exception) {
                XLog.e("禁用截屏调用失败：${obj}")
                callback?.onError("please check your params !");
                return
            }
        }
    }

    @Throws(JSONException::class)
    override fun execute(webView: IBridgeWebView?, method: String?, params: String?, callback: IBridgeCallback?): Boolean {
        var activity = BridgeUtils.getActivity(webView?.getView())
        when (method) {
            GET_SOUND_INFO -> getSoundInfo(activity, callback)
            INVOKE_VIBRATE -> {
                // 调用参数，时长/强度，默认1000/1
                triggerVibration(activity, params, webView, callback)
            }
            CANCEL_VIBRATE -> {
                cancelVibration()
            }

            SCREENSHOT -> {
                enableScreenshot(webView, activity, params, callback)
            }

            else -> return false
        }
        return true
    }

    private fun cancelVibration() {
        vibrator?.cancel()
        isWaveVibrator = false
        // A delayed stop posted with the old token now fails its token check and does nothing.
        waveToken++
    }

    /**
     *禁用截屏
     */
    private fun enableScreenshot(view: IBridgeWebView?, activity: Activity?, params: String?, callback: IBridgeCallback?) {
        try {
            // Invalid JSON throws and is answered with "check your params".
            val obj = if (params != null) JSONObject(params) else null
            if (obj == null) {
                callback?.onError("view is null");
                return
            }
            view?.let {
                val contentView = it.getView()
                if (contentView != null) {
                    // posts applyScreenshotSetting to run later on the view's thread, so the
                    // window flags are not changed on the bridge thread.
                    contentView.post(Runnable { applyScreenshotSetting(obj, activity, this, it, callback) })
                } else {
                    callback?.onError("view is null");
                    return
                }
            } ?: run {
                callback?.onError("view is null");
                return
            }

        } catch (e: Exception) {
            callback?.onError("check your params");
            return
        }
    }


    private fun getPercent(streamType: Int, activity: Activity?): Int {
        var result: Int = 0
        var maxVolume: Int = 0
        try {
            // With a null activity the cast throws, and the catch returns -1 for this stream.
            var audioManager: AudioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager;
            //当前音量
            result = audioManager.getStreamVolume(streamType)
            //最大音量
            maxVolume = audioManager.getStreamMaxVolume(streamType)
        } catch (e: Exception) {
            return -1
        }
        // Truncates toward zero. For example, volume 7 of a maximum of 15 gives 46.67, reported as
        // 46.
        return (result.toDouble() / maxVolume * 100).toInt()
    }

    private fun getSoundInfo(activity: Activity?, callback: IBridgeCallback?) {
        var result: JSONObject = JSONObject()
        try {
            // Each stream is measured on its own, so one failure only puts -1 in that entry.
            result.put("musicPercent", getPercent(AudioManager.STREAM_MUSIC, activity))
            result.put("voiceCallPercent", getPercent(AudioManager.STREAM_VOICE_CALL, activity)) // 基带模块用于通话语音信号的播放
            result.put("ringPercent", getPercent(AudioManager.STREAM_RING, activity))
            result.put("alarmPercent", getPercent(AudioManager.STREAM_ALARM, activity))
            result.put("notifyPercent", getPercent(AudioManager.STREAM_NOTIFICATION, activity))
            result.put("systemPercent", getPercent(AudioManager.STREAM_SYSTEM, activity))
        } catch (e: Exception) {
        }
        callback?.onSuccess(result)
    }


    /**
     * Only callbacks that implement IBridgeErrorCallback get the message and subCode. Any other
     * callback hears nothing.
     */
    private fun onError(callback: IBridgeCallback?, errMsg: String, errCode: String) {
        var errorResult: JSONObject = JSONObject()
        try {
            errorResult.put("subCode", errCode);
        } catch (e: JSONException) {
            e.printStackTrace();
        }
        (callback as? IBridgeErrorCallback)?.onError(errMsg, errorResult)
    }

    @Throws(JSONException::class)
    private fun triggerVibration(activity: Activity?, params: String?, view: IBridgeWebView?, callback: IBridgeCallback?) {
        if (isWaveVibrator) {
            onError(callback, "震动中，不支持多次调用震动", "-3");
            return
        }
        // A null params string ends the call with no callback. An empty string keeps all the
        // defaults.
        if (params == null) {
            return
        }
        var duration: Long = 1000
        var effectType = 1
        var waveDuration: Long = 300
        if (params.length > 0) {
            // Malformed JSON throws out of this method, because it is outside the try.
            var vibParams: JSONObject = JSONObject(params)
            try {
                if (vibParams.has("duration")) {
                    duration = vibParams.getLong("duration")
                }
                if (vibParams.has("effectType")) {
                    effectType = vibParams.getInt("effectType")
                }
                if (vibParams.has("waveDuration")) {
                    waveDuration = vibParams.getLong("waveDuration")
                }
            } catch (e: Exception) {
                onError(callback, "入参有误", "-1");
                return
            }
        }
        if (vibrator == null) {
            // API 31 and above obtain the device vibrator through VibratorManager. Older versions
            // ask for the vibrator service directly.
            vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                (activity?.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)?.defaultVibrator
            } else {
                activity?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            }
        }
        vibrator?.let {
            // Below API 26, or on hardware with no vibrator, the request fails with code -2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && it.hasVibrator()) {
                if (effectType == 1) { // 单击震动
                    var effect = VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE);
                    vibrator?.vibrate(effect)
                }
                if (effectType == 2) { // 连续震动
                    // The repeat index 0 loops the pattern: wait 0, vibrate waveDuration, pause
                    // waveDuration, vibrate 0. With the default of 300, that gives 300 ms pulses
                    // 300 ms apart.
                    var effect = VibrationEffect.createWaveform(longArrayOf(
                            0, waveDuration, waveDuration, 0
                    ), 0)
                    vibrator?.vibrate(effect)
                    if (!isWaveVibrator) {
                        // 到达时长后停止连续震动
                        val token = waveToken
                        view?.let { webView ->
                            webView.getView()?.postDelayed({ if (token == waveToken) cancelVibration() }, duration)
                        }
                    }
                    isWaveVibrator = true
                }
                // An effectType other than 1 or 2 vibrates nothing but still reports success.
                callback?.onSuccess("success")
            } else {
                onError(callback, "不支持震动", "-2");
            }
        } ?: onError(callback, "不支持震动", "-2")
    }

    override fun destroy() {
        if (vibrator != null) {
            // Also bumps waveToken, so a pending delayed stop becomes a no-op.
            cancelVibration()
            vibrator = null
        }
    }
}
