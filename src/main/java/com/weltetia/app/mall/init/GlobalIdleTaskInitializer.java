/*
 * Drives deferred app initialization through shared static state. startInitThread creates one
 * HandlerThread under double-checked locking, and runIdleTask runs work on it either inline or by
 * posting to its looper. DelayedInitRunnable, DefaultInitRunnable, IdleInitRunnable and
 * SafeModeInitRunnable each fill static task slots with new objects, then start them through
 * runTask and start named tasks through InitManager.initTask in a fixed order; the first three
 * also clear startupPending. Because the slots are shared, a runnable can run a task object that
 * another runnable created earlier.
 */
package com.weltetia.app.mall.init;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.core.graphics.j;
import androidx.core.graphics.k_2;
import androidx.room.p;

import com.weltetia.app.mall.HarmonyBridge;
import com.weltetia.app.mall.safemode.SafeModeManager;
import com.weltetia.app.mall.safemode.SafeModeInitTask;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import idletask.CfInitTask;
import idletask.LightTask;
import performance.PerformanceFlags;
import performance.SgInitTask;
import app.startup.InitManager;

/**
 * 全局空闲任务初始化管理器
 */
public final class GlobalIdleTaskInitializer {

    /**
     * 用于同步初始化线程的创建
     */
    public static final Object lock = new Object();

    /**
     * 空闲初始化线程
     */
    public static volatile HandlerThread initThread;

    /**
     * 标识初始化线程是否已启动
     */
    public static volatile boolean threadStarted = false;

    /**
     * 初始为 true，初始化任务开始执行时置为 false
     */
    public static final AtomicBoolean startupPending = new AtomicBoolean(true);

    /**
     * Task slots shared by the runnables below; each runnable overwrites only the slots it
     * creates, and runTask skips a slot that is still null.
     */
    public static SafeModeInitTask safeModeTask;
    public static LightTask lightTask;
    public static CouponCenterDismissListener bundleTask;
    public static j safeModeHostTask;
    public static androidx.appcompat.view.menu.a_3 menuTask;
    public static androidx.appcompat.view.a_3 viewTask;
    public static CfInitTask cfTask;
    public static j hostTask;
    public static k_2 secondaryCoreTask;
    public static SgInitTask sgTask;
    public static androidx.appcompat.graphics.drawable.a_2 drawableTask;
    public static Task harmonyTask;
    public static j tertiaryHostTask;
    public static k_2 tertiaryCoreTask;

    /**
     * 空事件监听器单例
     */
    public static final EmptyEventListener emptyEventListener = new EmptyEventListener();

    /**
     * 空实现的应用启动事件监听器
     */
    private static class EmptyEventListener implements AppStartUpEventDispatcher.IEventListener {

        /**
         * Every callback is empty, so registering this listener has no side effects.
         */
        @Override
        public void onMainFrameCreate() {}

        @Override
        public void onForeground() {}

        @Override
        public void onForegroundDelayed() {}

        @Override
        public void onMainFrameSecondFrame() {}

        @Override
        public void onHomeLeave() {}

        @Override
        public void onStartupWithoutLauncher() {}

        @Override
        public void onMainFrameSecondFrameDelayed() {}

        @Override
        public void onActionEvent(String eventType) {}

        @Override
        public void onSceneEvent(String eventType) {}
    }

    /**
     * 启动初始化线程
     * 如果线程已经启动，则直接返回
     */
    public static void startInitThread() {
        // Lock-free fast path; initThread is written before the volatile threadStarted, so a
        // caller that reads true also sees the thread.
        if (threadStarted) {
            return;
        }

        // Checked again under the lock because two callers can both pass the first check; without
        // it a second HandlerThread would replace initThread.
        synchronized (lock) {
            // 双重检查，确保线程不会重复创建
            if (threadStarted) {
                return;
            }

            // 创建并启动 HandlerThread
            initThread = new HandlerThread("GlobalIdleInitThread");
            // Started before the flag is set, so callers that see the flag get a started thread,
            // and its getLooper() waits until the looper exists.
            initThread.start();
            threadStarted = true;
        }
    }

    /**
     * Runs the task on the idle init thread (started first if needed): at once when already on it,
     * posted to its looper otherwise.
     */
    public static void runIdleTask(Runnable task) {
        // Guarantees initThread is non-null before its looper is read.
        startInitThread();
        // On the init thread the task runs at once instead of being queued behind messages already
        // waiting; from any other thread it goes to the end of the looper queue, so posts run in
        // FIFO order.
        if (Looper.myLooper() == initThread.getLooper()) {
            task.run();
        } else {
            new Handler(initThread.getLooper()).post(task);
        }
    }

    /**
     * 在主线程中执行指定的 Runnable
     * 会检查当前线程是否为主线程，如果不是则抛出异常
     *
     * @param runnable 要执行的任务
     * @throws IllegalStateException 如果不在主线程中调用
     */
    public static void runOnMainThread(Runnable runnable) throws IllegalStateException {
        // Nothing is posted: a caller off the main thread gets the exception and the runnable does
        // not run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            throw new IllegalStateException("current thread is not main thread");
        }
    }

    /**
     * mode 为 0 时执行登录相关任务，为 1 时执行延迟初始化任务，各只执行一次。
     */
    public static final class DelayedInitRunnable implements Runnable {
        /**
         * Static, so each one-shot guard is shared by every DelayedInitRunnable instance: a second
         * instance with the same mode does nothing.
         */
        public static boolean loginTasksStarted;
        public static boolean idleTasksStarted;
        public static boolean extraTasksStarted;
        public final int mode;

        @Override
        public final void run() {
            int currentMode = mode;
            // Mode 0 starts the login tasks and mode 1 the idle set; any other value, for example
            // 2, returns without doing any work.
            if (currentMode != 0) {
                if (currentMode == 1 && !idleTasksStarted) {
                    // The flag is set before any step, so the set is not started again even if a
                    // later step throws.
                    idleTasksStarted = true;
                    // Marks that deferred initialization has begun; DefaultInitRunnable and
                    // IdleInitRunnable clear the same flag.
                    startupPending.set(false);

                    // 创建延迟初始化相关的任务
                    bundleTask = new CouponCenterDismissListener();
                    viewTask = new androidx.appcompat.view.a_3();
                    drawableTask = new androidx.appcompat.graphics.drawable.a_2();
                    menuTask = new androidx.appcompat.view.menu.a_3();
                    cfTask = new CfInitTask();
                    harmonyTask = HarmonyBridge.getHarmonyInitTask();
                    //创建任务组
                    tertiaryHostTask = new j(3);

                    InitManager.initTask(JdSdk.getInstance().getApplication(), "NetworkInitIdleTask");
                    InitManager.initTask(JdSdk.getInstance().getApplication(), "AuraUpdateInit");
                    InitManager.initTask(JdSdk.getInstance().getApplication(), "AuraPreloadBundleInit");
                    InitManager.initTask(JdSdk.getInstance().getApplication(), "MPaaSPageMtaInit");
                    InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "CaloriesInitTask");

                    runTask(cfTask);
                    runTask(viewTask);
                    runTask(drawableTask);
                    runTask(menuTask);
                    // runTask returns on null, so a null from HarmonyBridge.getHarmonyInitTask()
                    // is skipped rather than failing the sequence.
                    runTask(harmonyTask);

                    InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "BundleDownloadHeavyTask");

                    InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "JdAttractTask");

                    // JDShareInit
                    InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "JDShareInit");

                    runTask(tertiaryHostTask);

                    InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "JMATask");

                    runTask(bundleTask);

                    // Dispatched last in this set, after every task above has been started, with a
                    // null second argument.
                    AppStartUpEventDispatcher.Holder.INSTANCE.dispatchStage(
                            AppStartUpEventDispatcher.StartupStage.STAGE_STARTUP_WITHOUT_LAUNCHER, null);
                }
            } else if (!loginTasksStarted) {
                // Guard set first, as in mode 1, so later runs with mode 0 skip these three login
                // tasks.
                loginTasksStarted = true;
                InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "PtLoginTask");
                InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "LoginTask");
                InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "DongHybridPayLinkOptimizedTask");
            }
        }

        public DelayedInitRunnable(int mode) {
            this.mode = mode;
        }
    }

    public static final class DefaultInitRunnable implements Runnable {
        @Override
        public final void run() {
            // Has no one-shot guard: each run clears startupPending, replaces every slot it
            // assigns and starts all its tasks again, login tasks included.
            startupPending.set(false);

            bundleTask = new CouponCenterDismissListener();
            viewTask = new androidx.appcompat.view.a_3();
            drawableTask = new androidx.appcompat.graphics.drawable.a_2();
            menuTask = new androidx.appcompat.view.menu.a_3();
            cfTask = new CfInitTask();
            harmonyTask = HarmonyBridge.getHarmonyInitTask();
            tertiaryHostTask = new j(3);
            tertiaryCoreTask = new k_2();
            lightTask = new LightTask();

            InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "AuraUpdateInit");
            InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "AuraPreloadBundleInit");
            InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "PtLoginTask");
            InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "LoginTask");
            InitManager.initTask(JdSdk.getInstance().getApplication(), "MPaaSPageMtaInit");
            InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "CaloriesInitTask");

            runTask(cfTask);
            runTask(viewTask);
            runTask(drawableTask);
            runTask(menuTask);
            runTask(harmonyTask);
            runTask(bundleTask);

            InitManager.initTask(JdSdk.getInstance().getApplication(), "DongHybridPayLinkOriginalTask");
            InitManager.initTask(JdSdk.getInstance().getApplication(), "initdongworker");
            InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "JdAttractTask");
            InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "JDShareInit");

            // Unlike mode 1 of DelayedInitRunnable, the stage is dispatched here before the
            // tertiary tasks, LightTask and JMATask start.
            AppStartUpEventDispatcher.Holder.INSTANCE.dispatchStage(
                    AppStartUpEventDispatcher.StartupStage.STAGE_STARTUP_WITHOUT_LAUNCHER, null);

            runTask(tertiaryHostTask);
            runTask(tertiaryCoreTask);

            // Read into a local so the object checked for null is the one posted, even if another
            // runnable reassigns the static slot meanwhile.
            LightTask currentLightTask = lightTask;
            if (currentLightTask != null) {
                // Posted to the light pool, not run here, so JMATask below can start before
                // LightTask finishes.
                ThreadManager.light().post(new p(currentLightTask, 3));
            }

            InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "JMATask");
        }
    }

    /**
     * 空闲初始化任务执行器
     */
    public static final class IdleInitRunnable implements Runnable {

        @Override
        public final void run() {
            // The returned value is unused; this has the effect of set(false).
            startupPending.getAndSet(false);

            // 创建延迟初始化相关的任务
            bundleTask = new CouponCenterDismissListener();
            menuTask = new androidx.appcompat.view.menu.a_3();
            viewTask = new androidx.appcompat.view.a_3();
            harmonyTask = HarmonyBridge.getHarmonyInitTask();
            //创建任务组
            hostTask = new j(3);
            secondaryCoreTask = new k_2();
            lightTask = new LightTask();
            // Created only when absent, so an SgInitTask made earlier by SafeModeInitRunnable is
            // reused; the other slots are replaced on each run.
            if (sgTask == null) {
                sgTask = new SgInitTask();
            }

            InitManager.initTask(JdSdk.getInstance().getApplication(), "DeeplinkPreParse");

            InitManager.initTask(JdSdk.getInstance().getApplication(), "NetworkInitIdleTask");
            InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "AuraUpdateInit");
            InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "AuraConfigAndUpdateInit");
            InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "AuraPreloadBundleInit");
            InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "CaloriesInitTask");
            InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "PtLoginTask");
            InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "LoginTask");
            InitManager.initTask(JdSdk.getInstance().getApplication(), "MPaaSPageMtaInit");

            runTask(viewTask);
            runTask(menuTask);
            InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "JDLocationInitTaskForward");

            // cfTask is not assigned in this runnable: it runs the instance another runnable
            // created earlier, or nothing if none has.
            runTask(cfTask);
            runTask(harmonyTask);
            runTask(bundleTask);

            Context context = JdSdk.getInstance().getApplicationContext();
            // Four base tasks are started in list order, all with one shared context.
            List<String> baseInitList = Arrays.asList("PubProvidedBusinessIdleTask",
                    "BaseInfoIdleTask",
                    "TryRequestOaidIdleTask",
                    "SelvaNexIdleTask");
            for (String s : baseInitList) {
                InitManager.initTask(context, s);
            }

            InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "DongHybridInitTask");

            InitManager.initTask(JdSdk.getInstance().getApplication(), "initdongworker");
            //第一个任务组
            runTask(hostTask);
            //第二个任务组
            runTask(secondaryCoreTask);

            InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "JdAttractTask");

            // JDShareInit
            InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "JDShareInit");

            LightTask currentLightTask = lightTask;
            if (currentLightTask != null) {
                ThreadManager.light().post(new p(currentLightTask, 3));
            }

            // The flag is read at this point; when it is false, sgTask is not run here.
            if (PerformanceFlags.idleTaskEnabled) {
                runTask(sgTask);
            }

            InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "JMATask");
        }
    }

    public static final class SafeModeInitRunnable implements Runnable {

        @Override
        public final void run() {
            // Always replaces sgTask; if forwardEnabled is false the new instance is left unrun
            // here, and a later IdleInitRunnable reuses it and runs it when idleTaskEnabled is
            // true.
            SafeModeManager safeModeManager = SafeModeManager.SafeModeHolder.INSTANCE;
            safeModeTask = new SafeModeInitTask(safeModeManager);
            safeModeHostTask = new j(6);
            sgTask = new SgInitTask();
            runTask(safeModeTask);
            runTask(safeModeHostTask);
            if (PerformanceFlags.forwardEnabled) {
                runTask(sgTask);
            }
        }
    }

    /**
     * 执行任务，忽略空任务并捕获执行异常
     *
     * @param task 要执行的任务
     */
    public static void runTask(Task task) {
        // Null tasks are skipped, and any Throwable, Errors included, is printed and swallowed, so
        // one failing task never stops the steps after it in the calling runnable.
        if (task == null) {
            return;
        }
        try {
            task.init();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化任务
     */
    public interface Task {

        /**
         * 初始化任务
         */
        void init();
    }
}
