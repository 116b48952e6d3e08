/*
 * Adapts two callback interfaces into one object that shares the single target field. Fragment
 * visibility events are forwarded to the stateCallback of a FragmentStateHost held in target. HTTP
 * completion and error events are turned into a CashierUserContentCompleteBaseInfoEntity and
 * handed to a RequestWrapper held in target. Target must therefore hold the type matching the
 * interface that will fire. onEnd delegates to handleResponse and, if that throws, still delivers
 * a FAILED result.
 */
package app.cashier5

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.weltetia.app.mall.bundle.nortenor.entity.CashierUserContentCompleteBaseInfoEntity
import com.weltetia.app.mall.bundle.nortenor.protocol.http.HttpListener
import com.weltetia.app.mall.bundle.nortenor.protocol.http.IHttpConfig
import com.weltetia.common.XView2.lifecycle.fragment.IFragmentStateCallBack
import app.json.JsonUtil
import request.RequestWrapper
import cashier.request.BaseResponse
import cashier.status.ResultCode

/**
 * 收银台结果回调
 */
class CashierResultCallback : IFragmentStateCallBack, HttpListener {
    // HTTP 回调时为 RequestWrapper，Fragment 状态回调时为 FragmentStateHost
    @JvmField
    var target: Any? = null

    companion object {
        @JvmStatic
        fun parseEntity(responseStr: String?): CashierUserContentCompleteBaseInfoEntity {
            // Never returns null: an empty or null string skips parsing, and a null parse result
            // falls back to a default entity, so parseEntity(null) yields a fresh default
            // instance.
            var entity: CashierUserContentCompleteBaseInfoEntity? = null
            if (!TextUtils.isEmpty(responseStr)) {
                entity = JsonUtil.fromJson<CashierUserContentCompleteBaseInfoEntity?>(responseStr, CashierUserContentCompleteBaseInfoEntity::class.java)
            }
            return entity ?: CashierUserContentCompleteBaseInfoEntity()
        }
    }

    override fun onFragmentFirstVisible(f: Fragment) {}

    override fun onFragmentRealVisible(f: Fragment, isResume: Boolean) {
        // The non-null cast requires target to be a FragmentStateHost; a null or differently typed
        // target throws here before the null check on stateCallback.
        val stateCallback = (target as FragmentStateHost).stateCallback
        if (stateCallback != null) {
            stateCallback.onFragmentRealVisible(f, isResume)
        }
    }

    override fun onFragmentRealPause(f: Fragment) {
        val stateCallback = (target as FragmentStateHost).stateCallback
        if (stateCallback != null) {
            stateCallback.onFragmentRealPause(f)
        }
    }

    override fun onFragmentRealResume(f: Fragment) {
        val stateCallback = (target as FragmentStateHost).stateCallback
        if (stateCallback != null) {
            stateCallback.onFragmentRealResume(f)
        }
    }

    override fun onReady(config: IHttpConfig?) {}

    override fun onEnd(response: String?) {
        // With no RequestWrapper set, nothing is parsed and no callback is made.
        if ((target as RequestWrapper?) == null) {
            return
        }

        // Anything thrown inside handleResponse, including from onCallBack itself, is caught and
        // turned into a second, failed callback.
        try {
            handleResponse(response)
        } catch (ex: java.lang.Exception) {
            val callback = target as RequestWrapper?
            if (callback != null) {
                val failedResult = parseEntity(null)
                // Scene "100_1_2" marks this exception path, apart from "100_1_1", which
                // handleResponse sets when parsing yields null.
                failedResult.scene = "100_1_2"
                failedResult.setResultCode(ResultCode.FAILED)
                callback.onCallBack(failedResult)
            }
            ex.printStackTrace()
        }
    }

    override fun onError(errResp: String?) {
        val callback = target as RequestWrapper?
        if (callback != null) {
            // The error body is still parsed so its fields reach the caller, but the result code
            // is forced to FAILED whatever the body says.
            val failedResult = parseEntity(errResp)
            failedResult.setResultCode(ResultCode.FAILED)
            callback.onCallBack(failedResult)
        }
    }

    fun handleResponse(response: String?) {
        val callback = target as RequestWrapper?
        if (callback == null) {
            return
        }

        var result: BaseResponse? = JsonUtil.fromJson(response, CashierUserContentCompleteBaseInfoEntity::class.java)
        val resultCode: ResultCode
        if (result != null) {
            // Only a code of exactly "0" counts as success: "0" gives SUC, while "1" or a missing
            // code gives FAILED.
            resultCode = if (TextUtils.equals(result.code, "0")) ResultCode.SUC else ResultCode.FAILED
        } else {
            result = parseEntity(null)
            result.scene = "100_1_1"
            resultCode = ResultCode.FAILED
        }
        result.setResultCode(resultCode)
        callback.onCallBack(result)
    }
}
