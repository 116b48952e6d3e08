/*
 * API request callback contract: implementers supply only onCallback, while onSuccess and
 * onFailure by default forward to XViewCallbackHelper along with this instance.
 */
package com.jd.xview.action

/**
 * API 请求回调接口
 * 用于处理请求的成功和失败回调
 */
interface XViewApiCallback {
    fun onSuccess(data: Any? = null) = XViewCallbackHelper.notifySuccess(this, data)
    fun onFailure(code: Int = -1, message: String? = "Failed") = XViewCallbackHelper.notifyFailure(this, code, message)
    fun onCallback(success: Boolean, code: Int, message: String?, data: Any?)
}
