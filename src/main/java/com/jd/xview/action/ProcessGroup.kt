/*
 * Runs an ordered list of XViewActionProcess either one after another or all at once, then passes
 * the same final callback on to nextGroup, so groups form a chain. In sequential mode each
 * process's callback starts the next index, and the first failure ends the chain. In parallel mode
 * every process is started on the Main dispatcher and their results are gathered under a mutex.
 * When all have finished, the success count decides between running nextGroup and reporting
 * failure.
 */
package com.jd.xview.action

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 进程组
 */
class ProcessGroup(
    private val processes: MutableList<XViewActionProcess> = mutableListOf(),
    var nextGroup: ProcessGroup? = null,
    var isParallel: Boolean = false
) {
    /**
     * Guards the shared results and errors lists, which parallel callbacks append to from IO
     * coroutines.
     */
    private val mutex = Mutex()

    /**
     * 添加进程
     */
    fun addProcess(process: XViewActionProcess?) {
        process?.let { processes.add(it) }
    }

    /**
     * 添加多个进程
     */
    fun addProcesses(processes: List<XViewActionProcess>?) {
        processes?.let { this.processes.addAll(it) }
    }

    /**
     * 设置进程列表
     */
    fun setProcesses(processes: List<XViewActionProcess>?) {
        this.processes.clear()
        processes?.let { this.processes.addAll(it) }
    }

    /**
     * 获取进程列表（只读）
     */
    fun getProcesses(): List<XViewActionProcess> {
        // Returns a copy, so callers cannot change the internal list through it.
        return processes.toList()
    }

    /**
     * 清空进程列表
     */
    fun clear() {
        processes.clear()
        // Also unlinks the chain, so a cleared group no longer runs a following group.
        nextGroup = null
    }

    /**
     * 获取进程数量
     */
    fun getProcessCount(): Int = processes.size

    /**
     * 是否为空
     */
    fun isEmpty(): Boolean = processes.isEmpty()

    /**
     * 执行进程组
     * @param callback 最终回调
     */
    fun runWithCallback(callback: XViewApiCallback?) {
        // An empty group reports success at once and does not run nextGroup.
        if (processes.isEmpty()) {
            callback?.onSuccess("No processes to run")
            return
        }

        if (isParallel) {
            runParallel(callback)
        } else {
            runSequential(callback)
        }
    }

    /**
     * 顺序执行进程组
     */
    private fun runSequential(callback: XViewApiCallback?) {
        runSequentialProcess(0, callback)
    }

    /**
     * 递归执行顺序进程
     */
    private fun runSequentialProcess(index: Int, callback: XViewApiCallback?) {
        // Recursion stops once index passes the last process; nextGroup then receives the same
        // callback, or success is reported if there is none.
        if (index >= processes.size) {
            // 执行下一个组
            nextGroup?.runWithCallback(callback) ?: callback?.onSuccess("All processes completed")
            return
        }

        val process = processes[index]
        // The next index starts only inside this callback, so processes never overlap, and a
        // process that never calls back stalls the whole chain.
        process.runWithCallback(object : XViewApiCallback {
            override fun onCallback(
                success: Boolean,
                code: Int,
                message: String?,
                data: Any?
            ) {
                if (success) {
                    runSequentialProcess(index + 1, callback)
                } else {
                    // A failure ends the run: later processes and nextGroup are skipped, e.g. a
                    // failure at index 2 of 5 reports "Process failed at index 2".
                    callback?.onCallback(false, code, "Process failed at index $index: $message", data)
                }
            }
        })
    }

    /**
     * 并行执行进程组
     */
    private fun runParallel(callback: XViewApiCallback?) {
        // SupervisorJob keeps one failing child coroutine from cancelling its siblings.
        val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        scope.launch {
            val results = mutableListOf<Boolean>()
            val errors = mutableListOf<String>()

            // 启动所有进程
            val jobs = processes.mapIndexed { index, process ->
                async(Dispatchers.IO) {
                    // Bridges the callback-style process into a value that this async block can
                    // await.
                    val deferred = CompletableDeferred<Boolean>()

                    withContext(Dispatchers.Main) {
                        process.runWithCallback(object : XViewApiCallback {
                            override fun onCallback(
                                success: Boolean,
                                code: Int,
                                message: String?,
                                data: Any?
                            ) {
                                // The result is recorded under the lock before the deferred is
                                // completed.
                                scope.launch(Dispatchers.IO) {
                                    mutex.withLock {
                                        results.add(success)
                                        if (!success) {
                                            errors.add("Process $index failed: ${message ?: "Unknown error"}")
                                        }
                                    }
                                    deferred.complete(success)
                                }
                            }
                        })
                    }

                    deferred.await()
                }
            }

            // 等待所有进程完成
            val successCount = jobs.awaitAll().count { it }

            withContext(Dispatchers.Main) {
                // Every result must be true, e.g. with 3 processes and one failure the count is 2,
                // so the joined error messages are reported instead.
                if (successCount == processes.size) {
                    nextGroup?.runWithCallback(callback) ?: callback?.onSuccess("All parallel processes completed successfully")
                } else {
                    callback?.onCallback(false, -1, "Some processes failed: ${errors.joinToString(", ")}", null)
                }
            }

            scope.cancel()
        }
    }
}
