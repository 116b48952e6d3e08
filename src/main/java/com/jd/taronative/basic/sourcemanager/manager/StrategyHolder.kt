package com.jd.taronative.basic.sourcemanager.manager

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * The background executor on which template check, download and batch strategies run, off the
 * caller's thread.
 */
object StrategyHolder {
    @JvmField
    val mStrategyExecutor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "TNStrategy").apply { isDaemon = true }
    }

    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "TNStrategyTimer").apply { isDaemon = true }
    }

    /** Runs the task once after delayMillis (a batch load's timeout). */
    fun schedule(task: Runnable, delayMillis: Long): ScheduledFuture<*> =
        scheduler.schedule(task, delayMillis, TimeUnit.MILLISECONDS)
}
