/*
 * Base class for one runnable action: it holds the action, event, context and caller callback,
 * tracks a status, and runs the subclass's doActionWithCallback off the main thread.
 * runWithCallback is the entry point. It fails at once unless the process is still PREPARE and has
 * both an action and an event. Otherwise it marks the process DOING and launches the work. The
 * subclass reports through an internal callback that stores a ProcessResult, sets SUCCESS or FAIL,
 * forwards the outcome to the caller's callback, then calls onAllComplete, which starts the next
 * process group only after success.
 */
package com.jd.xview.action

import com.jd.xview.core.JDXViewContext
import com.jd.xview.event.XViewEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * XView动作过程基类
 * 封装动作过程的基本行为和状态管理
 */
abstract class XViewActionProcess {
    /**
     * Must be set, along with event, before runWithCallback, or canRun fails.
     */
    var action: XViewAction? = null
    var event: XViewEvent? = null
    var xviewContext: JDXViewContext? = null
    var callback: XViewApiCallback? = null

    // 执行结果
    var result:ProcessResult? = null

    // 子过程结果
    var subResult:ProcessResult? = null

    // 过程状态枚举
    enum class ProcessStatus {
        PREPARE, DOING, SUCCESS, FAIL, CANCEL
    }

    // 当前状态
    var status: ProcessStatus = ProcessStatus.PREPARE

    // 协程作用域
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    // 下级任务组: 仅当本过程成功后才执行
    private var nextProcessGroup:ProcessGroup? = null

    // 检查是否可以执行
    fun canRun(): Boolean {
        // Because only PREPARE passes, each instance runs at most once, and a second
        // runWithCallback call reports failure.
        return status == ProcessStatus.PREPARE &&
                action != null && event != null
    }

    // 清理资源
    fun cleanup() {
        // Cancelling the scope also cancels a pending await in runWithCallback, and the resulting
        // exception is caught there and reported through onSelfFail.
        scope.cancel()
    }

    /**
     * 执行单个动作
     */
    abstract suspend fun doActionWithCallback(callback: XViewApiCallback)

    // 获取目标组件
    val actionTarget:Any?
        get() {
            return action?.target
        }

    // 所有过程结束后的回调: 成功时执行下级任务组
    open fun onAllComplete() {
        if(status == ProcessStatus.SUCCESS) {
            nextProcessGroup?.let {
                // Reuses the caller's callback, which runWithCallback stored before any work
                // began, so the group reports to the same listener.
                it.runWithCallback(callback!!)
            }
        }
    }
    // 过程开始执行前的回调
    open fun onWillDo() {
        status = ProcessStatus.DOING
    }

    // 本过程失败
    open fun onSelfFail() {
        status = ProcessStatus.FAIL
        callback?.let {
            // With no result stored, this reports code -1 and message "Failed".
            it.onCallback(false, result?.code ?: -1, result?.message ?: "Failed", result?.info)
        }
    }

    // 本过程成功
    open fun onSelfSuccess() {
        status = ProcessStatus.SUCCESS
        callback?.let {
            // With no result stored, this reports code 0 and message "Success".
            it.onCallback(true, result?.code ?: 0, result?.message ?: "Success", result?.info)
        }
    }

    /**
     * 带回调的执行，调用doActionWithCallback
     */
    fun runWithCallback(callback: XViewApiCallback) {
        this.callback = callback
        if (!canRun()) {
            onSelfFail()
            return
        }
        onWillDo()
        // Set again so that a subclass overriding onWillDo without calling super still enters
        // DOING.
        status = ProcessStatus.DOING
        scope.launch {
            try {
                // The work runs on the IO dispatcher, and the callback below, and with it the
                // caller's callback, runs on whatever thread the subclass invokes it from.
                val job = async (Dispatchers.IO) {
                    doActionWithCallback(object : XViewApiCallback {

                        /**
                         * 设置执行成功或者失败的结果
                         */
                        override fun onCallback(
                            success: Boolean,
                            code: Int,
                            message: String?,
                            data: Any?
                        ) {
                            // The result is stored first so onSelfSuccess and onSelfFail can
                            // forward its code, message and data.
                            result = ProcessResult.create(success, code, message, data)
                            if(success) {
                                onSelfSuccess()
                            } else {
                                onSelfFail()
                            }
                            onAllComplete()
                        }
                    })
                }
                // Awaiting rethrows any exception from doActionWithCallback, so the catch below
                // turns it into a failure.
                job.await()
            } catch (e: Exception) {
                // 处理执行过程中的异常
                result = ProcessResult.create(false, -1, "Process failed: ${e.message}", null)
                // Reports code -1 with the exception message, and onAllComplete then skips the
                // next group because the status is FAIL.
                onSelfFail()
                onAllComplete()
            }
        }
    }

    // 执行结果
    data class ProcessResult(
        val success: Boolean,
        val code: Int,
        val message: String?,
        val info: Any?
    ) {
        companion object ProcessResultFactory {
            fun create(success: Boolean, code: Int, message: String?, info: Any?): ProcessResult {
                return ProcessResult(success = success, code = code, message = message, info = info)
            }
        }
    }

    companion object ActionProcessFactory {

        /**
         * 创建一个Event对应的 ActionProcess
         */
        fun create(action: XViewAction?, event: XViewEvent?,
                           context: JDXViewContext?): XViewActionProcess {
            // Delegates to ActionTypes, so an unknown or null name produces an error process
            // rather than throwing.
            return ActionTypes.createActionProcess(action, event, context)
        }
    }
}
