/*
 * Forwards a gateway API action to a shared request helper. The constructor records the action,
 * event and context and logs the start. doActionWithCallback then requires params with a non-empty
 * string funcName. It passes the whole params object, converted to text, to XViewRequest on the IO
 * dispatcher, and the helper receives the callback.
 */
package com.jd.xview.action.impl

import com.jd.xview.JDXViewLog
import com.jd.xview.action.XViewAction
import com.jd.xview.action.XViewActionProcess
import com.jd.xview.action.XViewApiCallback
import com.jd.xview.core.JDXViewContext
import com.jd.xview.event.XViewEvent
import com.weltetia.common.XView2.request.XViewRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 网关API请求动作处理器
 * 用于处理网关相关的API请求动作
 */
class NetgateApiActionProcess(
    action: XViewAction?,
    event: XViewEvent?,
    context: JDXViewContext?
) : XViewActionProcess() {
    
    companion object {
        private const val TAG = "XViewNetgateApiActionProcess"
    }
    
    init {
        this.action = action
        this.event = event
        this.xviewContext = context
        this.status = ProcessStatus.PREPARE
        JDXViewLog.d(TAG, "XViewNetgateApiActionProcess ---> start ActionProcess $action")
    }
    
    /**
     * 执行带回调的网络请求
     * @param callback 回调
     */
    override suspend fun doActionWithCallback(callback: XViewApiCallback) {
        val currentAction = action
        // A missing action or missing params fails with -1 before funcName is read.
        if (currentAction == null || currentAction.params == null) {
            callback.onFailure(-1, "Action or params is null")
            return
        }
        
        val funcName = currentAction.params?.get("funcName")
        // A non-string funcName, such as a number, fails the same way as an empty one. funcName is
        // only validated here and reaches the helper inside the params text.
        if (funcName !is String || funcName.isEmpty()) {
            callback.onFailure(-1, "API name is null or empty")
            return
        }
        
        // 在IO线程中发起网络请求
        val params = currentAction.params?.toString()
        if (params != null) {
            performNetworkRequest(params, callback)
        }
    }

    private suspend fun performNetworkRequest(params: String, callback: XViewApiCallback) {
        // The request helper is called off the main thread.
        withContext(Dispatchers.IO) {
            XViewRequest.combinationAndRequestCommon(params, callback)
        }
    }
}
