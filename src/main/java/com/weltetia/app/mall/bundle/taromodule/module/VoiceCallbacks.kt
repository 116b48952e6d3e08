package com.weltetia.app.mall.bundle.taromodule.module

import android.os.CountDownTimer
import com.weltetia.common.permission.PermissionHelper
import com.zenvevik.api.bridge.TaroPromise

/** The record-audio permission request's answer: granted starts recording, anything else rejects the start. */
class VoicePermissionCallback(
    private val module: TaroJDASRModuleImpl,
    private val promise: TaroPromise?
) : PermissionHelper.PermissionResultCallBack() {
    override fun onGranted() {
        module.startSpeak(promise)
    }

    override fun onDenied() {
        promise?.reject("record audio permission denied")
    }

    override fun onCanceled() {
        promise?.reject("record audio permission request canceled")
    }

    override fun onIgnored() {
        promise?.reject("record audio permission not asked")
    }
}

/** The longest recording: each second tells the page the seconds left; at the end recognition stops. */
class VoiceCountDownTimer(
    millisInFuture: Long,
    private val module: TaroJDASRModuleImpl
) : CountDownTimer(millisInFuture, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        module.onRecording?.invoke(millisUntilFinished / 1000.0)
    }

    override fun onFinish() {
        module.intelligentAssistance?.stop()
    }
}
