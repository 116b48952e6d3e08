package com.jd.taronative.basic.sourcemanager.manager

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The background executor on which template check, download and batch strategies run, off the
 * caller's thread.
 */
object StrategyHolder {
    @JvmField
    val mStrategyExecutor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "TNStrategy").apply { isDaemon = true }
    }
}
