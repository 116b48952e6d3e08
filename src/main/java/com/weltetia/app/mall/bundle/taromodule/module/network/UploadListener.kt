package com.weltetia.app.mall.bundle.taromodule.module.network

import com.weltetia.app.mall.bundle.JDPicUploader.JDPicUploader
import com.zenvevik.api.bridge.TaroPromise

/** The answer of an uploadImage request: resolves the picture's url, or rejects with the failure. */
class UploadListener(private val promise: TaroPromise?) : JDPicUploader.UploadCallback {
    override fun onSuccess(url: String) {
        promise?.resolve(url)
    }

    override fun onFailure(message: String) {
        promise?.reject("upload failed: $message")
    }
}
