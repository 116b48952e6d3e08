package com.jd.taronative.basic.sourcemanager.contract

import template.model.TemplateResult

/**
 * Receives one template load's outcome: an error code and message, or the result.
 */
interface ITnResultCallBack {

    /**
     * 模板加载失败
     * @param errorCode  错误码
     * @param errorMsg  错误描述
     */
    fun onFail(errorCode: Int, errorMsg: String)

    /**
     * 模板加载成功
     */
    fun onSuccess(tnInfo: TemplateResult)
}
