/*
 * Encrypts or decrypts a content string with a key for the bridge, picking a DES-based routine
 * from the mode parameter and the direction from the action name. execute validates key, content
 * and mode in that order, and each failure gives -1. It then posts the chosen routine to the main
 * handler, so the callback is answered after execute returns. The companion routines can also be
 * called directly, and each of them reports an empty result or any exception as -4.
 */
package com.weltetia.app.mall.bundle.dongbridgeplugin

import android.text.TextUtils

import androidx.annotation.Keep

import com.jd.jdsdk.security.DesCbcCrypto
import com.weltetia.common.entity.DesCommonUtils
import com.weltetia.fendania.bridge.base.IDongBridgeCallback
import com.weltetia.fendania.bridge.base.IDongBridgeManager
import com.weltetia.fendania.bridge.base.IDongBridgePlugin
import com.weltetia.sdk.threadpool.ThreadManager

import org.json.JSONObject

@Keep
class DongSecretPlugin : IDongBridgePlugin {

    companion object {

        /**
         * 加密
         */
        @JvmStatic
        fun encryptCbc(data: String?, userPin: String?, callback: IDongBridgeCallback) {
            try {
                // A null or empty ciphertext counts as failure, since TextUtils.isEmpty covers
                // both cases.
                val encrypt: String? = DesCbcCrypto.encrypt(data, userPin, null)
                if (TextUtils.isEmpty(encrypt)) {
                    callback.onError("-4", "error: result is null")
                } else {
                    callback.onSuccess(encrypt)
                }
            } catch (e: Exception) {
                callback.onError("-4", "error: ${e.message}")
            }
        }

        @JvmStatic
        fun encryptThreeDesEcb(data: String?, userPin: String?, callback: IDongBridgeCallback) {
            try {
                val encryptThreeDESECB = DesCommonUtils.encryptThreeDESECB(data, userPin)
                if (TextUtils.isEmpty(encryptThreeDESECB)) {
                    callback.onError("-4", "error: result is null")
                } else {
                    callback.onSuccess(encryptThreeDESECB)
                }
            } catch (e: Exception) {
                callback.onError("-4", "error: ${e.message}")
            }
        }

        /**
         * Mirrors encryptThreeDesEcb using DesCommonUtils.decryptThreeDESECB; an empty plaintext
         * is reported as an error, so decrypting to an empty string cannot succeed.
         */
        @JvmStatic
        fun decryptThreeDesEcb(data: String?, userPin: String?, callback: IDongBridgeCallback) {
            try {
                val encryptThreeDESECB = DesCommonUtils.decryptThreeDESECB(data, userPin)
                if (TextUtils.isEmpty(encryptThreeDESECB)) {
                    callback.onError("-4", "error: result is null")
                } else {
                    callback.onSuccess(encryptThreeDESECB)
                }
            } catch (e: Exception) {
                callback.onError("-4", "error: ${e.message}")
            }
        }
    }

    override fun execute(manager: IDongBridgeManager?, action: String, params: String?, callback: IDongBridgeCallback) {
        val paramsObj = params
            ?.takeIf { it.isNotEmpty() }
            ?.let { runCatching { JSONObject(it) }.getOrNull() }
        // optString yields an empty string for a missing key, so each check below catches both an
        // absent key and a null paramsObj.
        val type = paramsObj?.optString("mode")
        val userPin = paramsObj?.optString("key")
        val data = paramsObj?.optString("content")
        if (userPin.isNullOrEmpty()) {
            callback.onError("-1","key is null")
            return
        }
        if (data.isNullOrEmpty()) {
            callback.onError("-1","content is null")
            return
        }
        if (type.isNullOrEmpty()) {
            callback.onError("-1","mode is null")
            return
        }
        // Mode des selects the triple-DES ECB routines and cbc the CBC ones; any other mode, such
        // as an uppercase DES, is rejected because the comparison is case-sensitive.
        if(type == "des"){
            if (action == "encrypt") {
                ThreadManager.getMainHandler().post { encryptThreeDesEcb(data, userPin, callback) }
            } else if (action == "decrypt") {
                ThreadManager.getMainHandler().post { decryptThreeDesEcb(data, userPin, callback) }
            } else {
                callback.onError("-1", "action not found")
            }
        }else if(type == "cbc"){
            if (action == "encrypt") {
                ThreadManager.getMainHandler().post { encryptCbc(data, userPin, callback) }
            } else if (action == "decrypt") {
                // CBC decryption has no companion routine, so it is inlined here with the same
                // empty-result and exception handling as the others.
                ThreadManager.getMainHandler().post {
                    try {
                        val decrypt: String? = DesCbcCrypto.decrypt(data, userPin, null)
                        if (TextUtils.isEmpty(decrypt)) {
                            callback.onError("-4", "error: result is null")
                        } else {
                            callback.onSuccess(decrypt)
                        }
                    } catch (e: Exception) {
                        callback.onError("-4", "error: ${e.message}")
                    }
                }
            } else {
                callback.onError("-1", "action not found")
            }
        }
        else{
            // Reached for any mode other than des or cbc, and only after key, content and mode
            // have passed the checks above.
            callback.onError("-1", "mode is not compare")
        }
    }
}
