/*
 * Runs cookie work on a shared scheduled pool of three threads and in the main thread's idle time.
 * execute runs a task inline when already on a thread whose name starts with DongExecutors, and
 * otherwise submits it to the pool. executeSafely hands such calls to a fresh thread so the
 * current pool thread is not used. runWhenIdle defers a task to the main looper's next idle
 * moment.
 */
package com.weltetia.web.sdk.cookie2;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Looper;

import com.weltetia.web.sdk.utils.MobileConfigUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import threads.ExecutorThreadFactory;

public final class DongExecutor {
    public final ScheduledExecutorService executorService;
    public final Handler mainHandler;

    public static Thread newDaemonThread(String threadName, boolean isDaemon, Runnable target) {
        Thread thread = new Thread(target, threadName);
        thread.setDaemon(isDaemon);
        return thread;
    }

    public static ThreadFactory createThreadFactory() {
        return new ExecutorThreadFactory();
    }

    public DongExecutor() {
        ScheduledExecutorService innerService;
        // With the switch on, idle core threads are allowed to time out when the pool has a
        // non-zero keep-alive. The pool still serves
        // delayed and periodic tasks.
        if (MobileConfigUtil.getBoolean("DongExecutorSupportTimeOutSwitch", true)) {
            ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(3, createThreadFactory());
            innerService = executor;
            // allowCoreThreadTimeOut throws IllegalArgumentException for a zero keep-alive, so it
            // is enabled only when the pool has a positive one.
            if (executor.getKeepAliveTime(TimeUnit.NANOSECONDS) > 0) {
                executor.allowCoreThreadTimeOut(true);
            }
        } else {
            innerService = Executors.newScheduledThreadPool(3, createThreadFactory());
        }
        this.executorService = innerService;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void runNow(Runnable action) {
        action.run();
    }

    /**
     * 怠惰执行：在主线程空闲时运行
     */
    @TargetApi(26)
    public static void runWhenIdle(Runnable action) {
        if (DeviceUtil2.isOreoOrLater() && action != null) {
            // Returning false removes the idle handler after its first run, so the action runs
            // once. When the check fails or action is null, nothing runs at all.
            Looper.getMainLooper().getQueue().addIdleHandler(() -> {
                action.run();
                return false;
            });
        }
    }

    public final void execute(Runnable command) {
        if (command == null || executorService == null) {
            return;
        }

        // A null command or service is silently dropped. On a pool thread the command runs
        // synchronously in the caller.
        if (Thread.currentThread().getName().startsWith("DongExecutors")) {
            // 已在 DongExecutors 线程中，直接执行
            command.run();
            return;
        }

        executorService.execute(command);
    }

    public final void executeSafely(Runnable command) {
        if (Thread.currentThread().getName().startsWith("DongExecutors")) {
            // 在新线程中提交，不占用当前 DongExecutors 线程
            new Thread(() -> execute(command)).start();
            return;
        }
        execute(command);
    }

    public static final class InstanceHolder {
        public static final DongExecutor INSTANCE = new DongExecutor();
    }
}
