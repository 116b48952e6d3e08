package com.weltetia.app.mall.bundle.babeltools

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

object BabelUIThreadUtil {

    private val mHandler: Handler = Handler(Looper.getMainLooper())
    private val pendingRunnables = mutableSetOf<Runnable>()

    fun postOnUiThread(runnable: Runnable): Runnable {
        pendingRunnables.add(runnable)
        val task: Runnable = Runnable { runPendingTask(runnable) }
        mHandler.postAtTime(task, runnable, SystemClock.uptimeMillis())
        return task
    }

    fun postOnUiThreadDelay(runnable: Runnable, delayMillis: Long): Runnable {
        pendingRunnables.add(runnable)
        val task: Runnable = Runnable { runPendingTask(runnable) }
        mHandler.postAtTime(task, runnable, SystemClock.uptimeMillis() + delayMillis)
        return task
    }

    /** Runs a posted task once it is due: it stops being pending, and an exception it throws is only printed. */
    @JvmStatic
    fun runPendingTask(runnable: Runnable) {
        pendingRunnables.remove(runnable)
        try {
            runnable.run()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun removeAllCallbacks() {
        pendingRunnables.forEach {
            mHandler.removeCallbacks(it)
        }
        // The posted tasks are wrappers, so drop everything queued on this handler
        mHandler.removeCallbacksAndMessages(null)
        pendingRunnables.clear()
    }

    fun removeCallbacks(runnable: Runnable) {
        pendingRunnables.remove(runnable)
        mHandler.removeCallbacks(runnable)
        // The posted wrappers carry the runnable as their token
        mHandler.removeCallbacksAndMessages(runnable)
    }

    /**
     * 将任务运行在主线程中
     *
     * @param runnable 任务
     */
    fun runOnUiThread(runnable: Runnable) {
        val mainLooper = Looper.getMainLooper() //主线程的Looper对象
        val myLoop = Looper.myLooper() //当前线程的Looper对象
        if (mainLooper == myLoop) {
            //如果调用是这个方法的线程是主线程，直接执行
            try {
                runnable.run()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            //如果调用这个方法的线程是子线程，直接通过主线程的Handler处理
            postOnUiThread(runnable)
        }
    }
}
