/*
 * Lets web pages read, grant and clear a privacy consent state through a JavaScript bridge.
 * execute sends the method name to one of three handlers. Each handler turns extParams into a
 * storage key through getDialogInfo and replies through the callback. The consent count is kept
 * both in the app's shared preferences and in PrivacyFileStore. Reads take the larger of the two,
 * so either store alone can mark consent as given.
 */
package com.weltetia.app.mall.privacy

import android.text.TextUtils
import com.jd.framework.json.JDJSON
import com.jd.xbridge.base.IBridgeCallback
import com.jd.xbridge.base.IBridgePlugin
import com.jd.xbridge.base.IBridgeWebView
import com.weltetia.common.utils.CommonBase
import privacy.PrivacyDialogInfo
import app.privacy.ui.PrivacyFileStore

/**
 * js调用android
 */
class ChannelPrivacyJSBridge : IBridgePlugin {

    override fun execute(
        webView: IBridgeWebView?,
        method: String?,
        extParams: String?,
        callback: IBridgeCallback?
    ): Boolean {
        // Without a callback no result could be sent back, so the call is reported as not handled.
        if (callback == null) {
            return false
        }
        when (method) {
            "deletePrivacyState" -> {
                deletePrivacyState(extParams, callback)
                return true
            }
            "getPrivacyState" -> {
                getPrivacyState(extParams, callback)
                return true
            }
            "modifyPrivacyState" -> {
                modifyPrivacyState(extParams, callback)
                return true
            }
        }
        // Unknown method names, including null, fall through to here and are reported as not
        // handled.
        return false
    }

    /**
     * 获取隐私同意状态,并回调给web
     * @param extParams String
     * @param bridgeCallback IBridgeCallback
     */
    private fun getPrivacyState(extParams: String?, bridgeCallback: IBridgeCallback) {
        val dialogInfo = getDialogInfo(extParams)
        if (dialogInfo != null) {
            var isShow = false
            // A count of 1 or more in either store means agreed; for example prefs 0 and file 2
            // give 2, so privacyState is 1.
            val value = Math.max(CommonBase.getJdSharedPreferences().getInt(dialogInfo.storageKey, 0), PrivacyFileStore.readIntValue(dialogInfo.storageKey))
            if (value < 1) {
                isShow = true
            }
            val jsonObject = org.json.JSONObject()
            //隐私同意状态 0:未同意 1:同意
            jsonObject.put("privacyState", if (isShow) 0 else 1)
            bridgeCallback.onSuccess(jsonObject)
        } else {
            bridgeCallback.onError("params error")
        }
    }

    /**
     * 修改隐私同意状态为同意
     * @param extParams String
     * @param bridgeCallback IBridgeCallback
     */
    private fun modifyPrivacyState(extParams: String?, bridgeCallback: IBridgeCallback) {
        val dialogInfo = getDialogInfo(extParams)
        if (dialogInfo != null) {
            var value = Math.max(
                CommonBase.getJdSharedPreferences().getInt(dialogInfo.storageKey, 0),
                PrivacyFileStore.readIntValue(dialogInfo.storageKey)
            )
            // Only an unagreed count is raised: the count is read again and both stores get value
            // + 1, so from 0 both end at 1. A count already at 1 or more is left untouched.
            if (value < 1) {
                value = Math.max(
                    CommonBase.getJdSharedPreferences().getInt(dialogInfo.storageKey, 0),
                    PrivacyFileStore.readIntValue(dialogInfo.storageKey)
                )
                CommonBase.getJdSharedPreferences().edit().putInt(dialogInfo.storageKey, value + 1).apply()
                PrivacyFileStore.writeIntValue(value + 1, dialogInfo?.storageKey)
            }
            //修改状态成功直接回调成功
            val jsonObject = org.json.JSONObject()
            //隐私同意状态 0:未同意 1:同意
            jsonObject.put("privacyState", 1)
            bridgeCallback.onSuccess(jsonObject)
        } else {
            bridgeCallback.onError("params error")
        }
    }


    /**
     * 删除弹框次数
     * @param extParams String
     * @param bridgeCallback IBridgeCallback
     */
    private fun deletePrivacyState(extParams: String?, bridgeCallback: IBridgeCallback) {
        val dialogInfo = getDialogInfo(extParams)
        if (dialogInfo != null) {
            //删除弹框次数
            CommonBase.getJdSharedPreferences().edit().remove(dialogInfo.storageKey).apply()
            // The file store is set to 0 rather than removed; because reads take the maximum, both
            // stores must fall below 1 for getPrivacyState to report 0 again.
            PrivacyFileStore.writeIntValue(0, dialogInfo?.storageKey)
            val callbackJson = org.json.JSONObject()
            //隐私同意状态 0:未同意 1:同意
            callbackJson.put("privacyState", 0)
            bridgeCallback.onSuccess(callbackJson)
        } else {
            bridgeCallback.onError("params error")
        }
    }

    /**
     * 获取弹框数据类
     * @param dialogParams String?
     * @return PrivacyDialogInfo?
     */
    private fun getDialogInfo(dialogParams: String?): PrivacyDialogInfo? {
        // extParams is expected as JSON with a key field, for example {"key":"abc"}.
        val params = JDJSON.parseObject(
            dialogParams,
            DialogParams::class.java
        )
        // A missing, null or empty key gives null, and every handler then answers "params error".
        if (params != null && params.key != null && !TextUtils.isEmpty(params.key)) {
            val dialogInfo = PrivacyDialogInfo()
            // The key gets a fixed suffix, so "abc" is stored under "abc_1.0.0" in both stores.
            dialogInfo.storageKey = params.key?.plus("_")?.plus("1.0.0")
            return dialogInfo
        }
        return null
    }

    /**
     * 弹框基础参数
     */
    class DialogParams {
        var key: String? = null
    }
}
