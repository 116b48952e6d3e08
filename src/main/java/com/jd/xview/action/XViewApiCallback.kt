package com.jd.xview.action

/**
 * API 请求回调接口
 * 用于处理请求的成功和失败回调
 */
interface XViewApiCallback {
    fun onSuccess(data: Any?)
    fun onFailure(code: Int, message: String?)
    /**
     * Reports either outcome in one call, with success telling them apart.
     */
    fun onCallback(success: Boolean, code: Int, message: String?, data: Any?)
}
