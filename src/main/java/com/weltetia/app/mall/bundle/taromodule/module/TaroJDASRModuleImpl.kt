/*
 * Bridges a JavaScript speech-recognition API to a voice SDK reached through
 * IntelligentAssistanceProxy. start() checks the options and stores the caller's callbacks in
 * fields. It then posts startRecognition to the main thread, which re-inits the SDK when the
 * business number changes, checks RECORD_AUDIO, and starts recording along with a countdown timer.
 * SDK events come back through the IntelligentAssistanceCallBack built in initVoiceSDK; it reads
 * the callback fields when each event arrives and cancels the timer on a result, an end of
 * recording or an error. stop() and onDestroy() cancel the timer, then stop or cancel and release
 * the SDK on the main thread.
 */
package com.weltetia.app.mall.bundle.taromodule.module

import android.Manifest
import android.app.Activity
import android.os.CountDownTimer
import com.jd.wireless.sdk.intelligent.assistant.IntelligentAssistanceCallBack
import com.weltetia.app.mall.bundle.taromodule.module.api.TaroJDASRModule
import com.weltetia.app.mall.bundle.voicebridge.IIntelligentAssistance
import com.weltetia.app.mall.bundle.voicebridge.IntelligentAssistanceProxy
import com.weltetia.common.permission.PermissionHelper
import com.weltetia.sdk.threadpool.ThreadManager
import com.zenvevik.api.TaroContext
import com.zenvevik.api.bridge.TaroCallback
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.bridge.TaroPromise
import com.zenvevik.api.module.TaroModule

class TaroJDASRModuleImpl(val context: TaroContext) : TaroModule(context), TaroJDASRModule {

    companion object {
        private const val TAG = "TaroJDASRModuleImpl"

        /**
         * 默认最大时长（秒）
         * */
        private const val DEFAULT_MAX_TIME = 60.0

        /**
         * 定时器时间（毫秒）
         * */
        private const val TIMER_INTERVAL = 1000L

        /**
         * Cancels the SDK before destroying its callback; any exception from either call is caught
         * and dropped, so the posted release cannot throw.
         */
        @JvmStatic
        fun cancelAndDestroyAssistance(module: TaroJDASRModuleImpl) {
            try {
                module.intelligentAssistance?.cancel()
                module.intelligentAssistance?.destoryAssistanceCallBack()
            } catch (e: Exception) {
            }
        }

        /** A failed install of the voice bundle is only logged; the module stays without it. */
        @JvmStatic
        fun ignoreStartError(e: Exception?) {
            android.util.Log.d(TAG, "voice bundle install failed: " + e?.message)
        }

        /** A finished install needs no further step here: the voice SDK starts on the next start(). */
        @JvmStatic
        fun startNoOp() {
        }

        /**
         * 启动语音识别
         *
         * @param businessNum 业务号
         * @param activity 用于权限申请的Activity
         * @param promise  返回端上桥promise
         */
        @JvmStatic
        fun TaroJDASRModuleImpl.startRecognition(businessNum: String, activity: Activity, promise: TaroPromise?) {
            // Runs on the main thread, posted by start(). The field starts empty and start()
            // rejects an empty businessNum, so the first call always reaches initVoiceSDK, while
            // later calls with the same number reuse the existing init. When permission is
            // missing, checkVoicePermission returns false and the promise goes only into the
            // permission callback, so it is not settled here.
            try {
                // 判断是否需要重新初始化SDK（业务号发生变化）
                if (bizNum != businessNum) {
                    // The field must be set before initVoiceSDK, which passes it to the SDK's
                    // init.
                    bizNum = businessNum
                    initVoiceSDK()
                }
                // 权限检查
                if (checkVoicePermission(activity, VoicePermissionCallback(this, promise))) {
                    // 权限已就绪：开始监听
                    startSpeak(promise)
                }
            } catch (e: Exception) {
                // Exceptions from init, the permission check or startSpeak reject with only their
                // message text.
                promise?.reject(e.message)
            }
        }

        /**
         * 停止语音识别
         *
         * @param promise  返回端上桥promise
         */
        private fun TaroJDASRModuleImpl.stopRecognition(promise: TaroPromise?) {
            // The promise resolves as soon as the SDK's stop() returns without throwing;
            // recognition output is delivered separately through the callbacks stored by start().
            try {
                intelligentAssistance?.stop()
                promise?.resolve()
            } catch (e: Exception) {
                promise?.reject(e.message)
            }
        }

    }

    /**
     * 结果回调对象（语音识别成功）
     * */
    private var onAnalysisSuccess: TaroCallback? = null

    /**
     * 结果回调对象（语音识别失败）
     * */
    private var onAnalysisFail: TaroCallback? = null

    /**
     * 结果回调对象（语音录音结束）
     * */
    private var onRecordingEnd: TaroCallback? = null

    /**
     * 结果回调对象（语音录音中-定时回调）
     * */
    internal var onRecording: TaroCallback? = null

    /**
     * 结果回调对象（录音中音量的变化）
     * */
    private var onMaxAmplitudeChange: TaroCallback? = null

    /** 定时器 */
    private var timer: CountDownTimer? = null

    /** 语音助手模块实例 */
    internal val intelligentAssistance: IIntelligentAssistance? by lazy { IntelligentAssistanceProxy.getInstance() }

    /** 当前业务号 */
    private var bizNum: String = ""

    /** 最大录音时长（秒） */
    private var maxTime: Double = DEFAULT_MAX_TIME

    /**
     * 检测语音权限
     * */
    private fun checkVoicePermission(activity: Activity, permissionCallback: PermissionHelper.PermissionResultCallBack): Boolean {
        val requiredPerms = listOf(Manifest.permission.RECORD_AUDIO)
        // Returns true only when RECORD_AUDIO is already granted; otherwise it starts a permission
        // request and returns false, so the caller does not start recording yet.
        val result = PermissionHelper.hasPermission(activity, requiredPerms)
        if (!result) {
            // 请求权限
            PermissionHelper.requestPermission(
                activity,
                PermissionHelper.generateBundle("voicesearch", "SearchActivity", "startRecord", true),
                requiredPerms,
                permissionCallback,
                emptyList(),
                emptyList()
            )
            return false
        } else {
            return true
        }
    }

    /**
     * 初始化语音SDK
     * */
    private fun initVoiceSDK() {
        // A new callback object is registered on each init. It reads the callback fields at event
        // time, so callbacks replaced by a later start() take effect without a re-init.
        intelligentAssistance?.init(bizNum, object : IntelligentAssistanceCallBack {
            override fun initComplete(initState: Byte) {
                // Any nonzero init state is reported as a recognition error, e.g. state -1 reaches
                // onAnalysisFail as code -1 with "not init or init error".
                if (initState.toInt() != 0) {
                    recognitionError(initState)
                }
            }

            override fun phoneticRecognitionStart() {
            }

            override fun changVolum(db: Byte) {
                // The volume byte is passed to JS as a Double, e.g. 42 becomes 42.0.
                onMaxAmplitudeChange?.invoke(db.toDouble())
            }

            override fun phoneticRecognitionResult(text: String?, isEnd: Boolean) {
                // Every result sends its text to onAnalysisSuccess, whether or not isEnd is set,
                // and then cancels the countdown.
                onAnalysisSuccess?.invoke(text)
                stopTimer()
            }

            override fun speechSynthesisStop(errorCode: Int) {
            }

            override fun speakStop() {
                // The end of recording also cancels the countdown, so it does not keep running
                // after the SDK has finished on its own.
                onRecordingEnd?.invoke()
                stopTimer()
            }

            override fun recognitionError(errorCode: Byte) {
                // Failures reach JS as a map of code and message, e.g. code 6 is sent with "no
                // voice detected".
                val map = TaroMap.createWritableMap().apply {
                    putInt("code", errorCode.toInt())
                    putString("message", getErrorMessage(errorCode))
                }
                onAnalysisFail?.invoke(map)
                stopTimer()
            }
        })
    }

    /**
     * 获取错误信息
     *
     * @param errorCode 错误码
     * */
    private fun getErrorMessage(errorCode: Byte): String {
        // Codes outside -3..6 map to "unknown error".
        return when (errorCode.toInt()) {
            -2 -> "network error"
            -3 -> "third party error"
            -1 -> "not init or init error"
            0 -> "init state normal"
            1 -> "output file not found"
            2 -> "write error"
            3 -> "time too short"
            4 -> "record device init failed"
            5 -> "not ready"
            6 -> "no voice detected"
            else -> "unknown error"
        }
    }

    /**
     * 开始录音
     * */
    internal fun startSpeak(promise: TaroPromise?) {
        intelligentAssistance?.start()
        // maxTime is truncated to whole seconds before conversion, e.g. 2.5 gives 2000 ms and the
        // default 60 gives 60000 ms.
        startTimer(maxTime.toLong() * 1000)
        // The promise resolves right after recording starts; results arrive later through the
        // stored callbacks.
        promise?.resolve()
    }

    /**
     * 开启定时器
     *
     * @param millisInFuture 定时器时长（毫秒）
     * */
    private fun startTimer(millisInFuture: Long) {
        // Any running countdown is cancelled first, so a repeated start does not leave an older
        // VoiceCountDownTimer running.
        stopTimer()
        timer = VoiceCountDownTimer(millisInFuture, this)
        timer!!.start()
    }

    /**
     * 停止定时器
     * */
    private fun stopTimer() {
        // This only cancels; the field keeps the old timer until startTimer replaces it.
        timer?.cancel()
    }

    override fun getName(): String = "JDSpeechRecognition"

    /**
     * The timer is cancelled on the calling thread, while the SDK release is posted to the main
     * thread, the same thread that start and stop use for SDK calls.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 插件未准备好，直接返回
        if (!IntelligentAssistanceProxy.voicePluginPrepared()) {
            return
        }
        // 停止定时器
        stopTimer()
        // 释放SDK实例
        ThreadManager.getMainHandler().post { cancelAndDestroyAssistance(this) }
    }

    /**
     * 开始语音识别
     *
     * @param option 入参：
     * - businessNum: 业务号（必填）
     * - maxTime: 最大录音时长（秒，可选，默认60）
     * - onAnalysisSuccess: 识别成功回调
     * - onAnalysisFail: 识别失败回调
     * - onRecordingEnd: 录音结束回调
     * - onRecording: 录音中定时回调
     * - onMaxAmplitudeChange: 录音音量变化回调
     *
     * @param promise 返回端上桥promise
     * */
    override fun start(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        // 插件未准备好：安装插件并返回
        if (!IntelligentAssistanceProxy.voicePluginPrepared()) {
            // Starts an install and rejects at once with 10002, so the caller has to call start()
            // again once the plugin is ready.
            IntelligentAssistanceProxy.installVoicePlugin(context.getContext(), {}, { _ -> })
            promise?.reject(10002, "voice plugin not installed")
            return
        }
        if (option == null) {
            promise?.reject("The option must not be null.")
            return
        }

        // This local shadows the bizNum field; the field is updated only inside startRecognition,
        // on the main thread.
        val bizNum = option.getString("businessNum")
        // 校验业务号
        if (bizNum.isNullOrEmpty()) {
            promise?.reject("required businessNum")
            return
        }
        // 字段校验
        val activity = context.getCurrentActivity()
        if (activity == null) {
            promise?.reject("activity is null")
            return
        }
        // maxTime is clamped only from above: 90 becomes 60, and a missing key gives the default
        // 60.
        maxTime = option.getDouble("maxTime", DEFAULT_MAX_TIME)
        // 最大时长不能超过60秒
        if (maxTime > DEFAULT_MAX_TIME) {
            maxTime = DEFAULT_MAX_TIME
        }
        // Each start() overwrites all five callback fields with what this option holds.
        onAnalysisSuccess = option.getFunction("onAnalysisSuccess")
        onAnalysisFail = option.getFunction("onAnalysisFail")
        onRecordingEnd = option.getFunction("onRecordingEnd")
        onRecording = option.getFunction("onRecording")
        onMaxAmplitudeChange = option.getFunction("onMaxAmplitudeChange")

        // 切换到主线程执行
        ThreadManager.getMainHandler().post {
            // SDK and permission work runs on the main thread; the promise is settled inside
            // startRecognition or by the permission callback.
            startRecognition(bizNum, activity, promise)
        }
    }

    /**
     * 停止语音识别
     *
     * @param option 入参
     * @param promise  返回端上桥promise
     * */
    override fun stop(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        // 插件未准备好，直接返回
        if (!IntelligentAssistanceProxy.voicePluginPrepared()) {
            // Rejects with 10002 while the plugin is missing, without starting an install as
            // start() does.
            promise?.reject(10002, "voice plugin not installed")
            return
        }
        // 停止定时器
        stopTimer()
        // 切换到主线程执行
        ThreadManager.getMainHandler().post {
            // The timer is cancelled right away; the SDK stop and the promise are handled later on
            // the main thread.
            stopRecognition(promise)
        }
    }

}
