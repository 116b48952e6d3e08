/*
 * Owns one background HandlerThread and keeps interval and timeout tasks keyed by id, all posted
 * to its Handler. Start methods cancel any task already stored under the id, store the new one
 * under LOCK, then post it outside the lock. Stop methods cancel the task and drop its entry.
 * Tasks call removeInterval or removeTimeout from the worker thread when the bridge returns false,
 * so both maps are touched from several threads and guarded by LOCK.
 */
package app.timer

import android.os.Handler
import android.os.HandlerThread
import com.jd.taronative.base.timer.ITNTimerDeleter

class TimerManager : ITNTimerDeleter {
    private val LOCK = Any()
    private val thread = HandlerThread("TNTimerWorker")
    private var worker: Handler

    init {
        // getLooper returns null until the thread is started, so start must come before the
        // Handler is built.
        thread.start()
        worker = Handler(thread.getLooper())
    }

    private val intervalTasks = HashMap<Long, IntervalTask>()
    private val timeoutTasks = HashMap<Long, TimeoutTask>()

    // 启动一个循环执行的定时器
    fun startInterval(id: Long, interval: Long) {
        val intervalTask: IntervalTask
        synchronized(LOCK) {
            if (intervalTasks.containsKey(id)) {
                val task = intervalTasks[id]
                task?.cancel()
            }
            // Replacing an id cancels the old task first; e.g. startInterval(7, 1000) called twice
            // leaves only the second task posting.
            intervalTask = IntervalTask(id, interval, worker, this)
            intervalTasks[id] = intervalTask
        }
        worker.postDelayed(intervalTask, interval)
    }

    // 停止一个循环执行的定时器
    fun stopInterval(id: Long) {
        synchronized(LOCK) {
            if (intervalTasks.containsKey(id)) {
                intervalTasks[id]?.cancel()
                intervalTasks.remove(id)
            }
        }
    }

    override fun removeInterval(id: Long) {
        synchronized(LOCK) { val task = intervalTasks.remove(id) }
    }

    // 启动一个只执行一次的定时器
    fun startTimeout(id: Long, timeout: Long) {
        val timeoutTask: TimeoutTask
        synchronized(LOCK) {
            if (timeoutTasks.containsKey(id)) {
                val task = timeoutTasks[id]
                task?.cancel()
            }
            timeoutTask = TimeoutTask(id, this)
            timeoutTasks[id] = timeoutTask
        }
        worker.postDelayed(timeoutTask, timeout)
    }

    // 停止一个只执行一次的定时器
    fun stopTimeout(id: Long) {
        synchronized(LOCK) {
            if (timeoutTasks.containsKey(id)) {
                timeoutTasks[id]?.cancel()
                timeoutTasks.remove(id)
            }
        }
    }

    override fun removeTimeout(id: Long) {
        synchronized(LOCK) { val task = timeoutTasks.remove(id) }
    }
}
