/*
 * Coordinates a single SDK initialization across threads, and the init work itself always runs on
 * the main thread. One AtomicReference holds the InitState that every path checks. init starts an
 * immediate init, while setLazyInit registers a callback that ensureInitialized starts the first
 * time it is needed. Worker threads that must wait block on CountDownLatches kept in
 * waitingThreads, which are released under initLock once the state settles. Runnables queued by
 * waitForInitializationAsync run only after the state becomes COMPLETED.
 */
package com.zenvevik.api.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.facebook.common.logging.FLog;
import com.zenvevik.api.TaroAppContext;
import com.zenvevik.api.TaroConfig;
import com.zenvevik.thirdparty.jni.TaroSoLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Init SDK
 */
public class TaroSDKInitHelper {
    private static final long DEFAULT_TIMEOUT_MS = 0;
    private static volatile TaroSDKInitHelper instance;
    
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runnables waiting for COMPLETED; they stay queued through FAILED and run only on a later
     * transition to COMPLETED.
     */
    private final ConcurrentLinkedQueue<Runnable> callbacks = new ConcurrentLinkedQueue<>();
    private final AtomicReference<InitState> initState = new AtomicReference<>(InitState.NOT_STARTED);

    /**
     * Cached result of TaroSoLoader.isLoaded(); refreshed by loadSo(Runnable) and, while still
     * false, by ensureInitialized on worker threads.
     */
    private final AtomicBoolean loadSo = new AtomicBoolean(false);

    // 等待 SO 加载完成
    private final AtomicBoolean waitLoadSo = new AtomicBoolean(false);

    /**
     * When true, queuing an async callback while the SO is loaded starts initialization at once
     * instead of waiting for a synchronous caller.
     */
    private final AtomicBoolean asyncWithSOLoaded = new AtomicBoolean(false);

    // 追踪等待初始化完成的线程
    private final List<CountDownLatch> waitingThreads = Collections.synchronizedList(new ArrayList<>());

    // 回调同步锁
    private final Object callbackLock = new Object();

    // 当前初始化策略
    private volatile TaroAppContext.InitStrategy initStrategy = TaroAppContext.InitStrategy.NONE;

    /**
     * Its onInit runs on the main thread; its onFail also receives interruptions of the wait in
     * ensureInitialized.
     */
    private volatile TaroAppContext.InitCallback lazyInitCallback = null;

    // 初始化锁
    private final Object initLock = new Object();



    private TaroSDKInitHelper() {
    }

    /**
     * Returns at once if COMPLETED, or if lazy mode waits for an SO not yet loaded. On the main
     * thread it runs the lazy init inline, because waiting there would block the looper that runs
     * the posted work. FAILED, or a non-lazy strategy with nothing in progress, returns without
     * waiting.
     */
    private void ensureInitialized() {
        if (initState.get() == InitState.COMPLETED) {
            return;
        }

        if (waitLoadSo.get() && !loadSo.get()) {
            return;
        }

        // 在主线程中直接执行懒加载
        if (Looper.myLooper() == Looper.getMainLooper()) {
            performLazyInitOnMainThread();
            return;
        }

        if (!loadSo.get()) {
            loadSo.set(TaroSoLoader.isLoaded());
        }

        // 需要阻塞等待，使用同步机制
        CountDownLatch latch = null;
        // The state check and the latch registration share initLock with releaseWaitingThreads, so
        // the list cannot be cleared between them.
        synchronized (initLock) {
            if (initState.get() == InitState.COMPLETED) {
                return; // 初始化在锁外完成了
            }

            if (initState.get() == InitState.NOT_STARTED
                    && initStrategy == TaroAppContext.InitStrategy.LAZY
                    && lazyInitCallback != null) {
                // 在主线程中执行懒加载
                mainHandler.post(() -> {
                    performLazyInitOnMainThread();
                });

                if (initState.get() == InitState.COMPLETED) {
                    return;
                }

                // 创建门闩等待主线程执行完成
                latch = new CountDownLatch(1);
                // The posted main-thread run needs this same lock, so it cannot release waiters
                // before this latch is listed.
                waitingThreads.add(latch);

            } else if (initState.get() == InitState.IN_PROGRESS) {
                // 正在初始化中，添加等待门闩
                latch = new CountDownLatch(1);
                waitingThreads.add(latch);
            }
        }

        // 等待初始化完成
        if (latch != null) {
            try {
                // Callers such as ensureInitializedSync re-read initState afterwards to learn the
                // outcome; a timeout just returns, and only an interruption reaches the catch.
                latch.await(3000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                if (lazyInitCallback != null) {
                    lazyInitCallback.onFail("init wait init timeout:" + e.toString());
                }
                FLog.e("TaroAppContext", "init wait init timeout", e);
            }
        }
    }

    public static <T> T ensureInitializedThenCallSync(TaroSupplier<T> function, T defaultValue) {
        return ensureInitializedThenCallSync(function, defaultValue, DEFAULT_TIMEOUT_MS);
    }

    /**
     * 确保初始化完成后执行回调函数
     */
    public static <T> T ensureInitializedThenCallSync(TaroSupplier<T> function, T defaultValue, long timeoutMs) {
        if (function == null) {
            return defaultValue;
        }

        // This may block the calling thread for up to about 3000 ms. An exception from function is
        // swallowed and defaultValue is returned, as it is when init does not reach COMPLETED.
        if (getInstance().ensureInitializedSync(timeoutMs)) {
            try {
                return function.get();
            } catch (Exception ignored) {
            }
        }

        return defaultValue;
    }

    public static void ensureInitializedThenCallAsync(Runnable callback) {
        if (callback == null) {
            return;
        }
        TaroSDKInitHelper.getInstance().waitForInitializationAsync(callback);
    }


    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static TaroSDKInitHelper getInstance() {
        if (instance == null) {
            synchronized (TaroSDKInitHelper.class) {
                if (instance == null) {
                    instance = new TaroSDKInitHelper();
                }
            }
        }
        return instance;
    }


    public static String getSoLoadErrorMessage() {
        return TaroSoLoader.getErrorMessage();
    }

    /** The lazy init posted to the main thread (merged lambda androidx.room.v_2 kind 3). */
    public static void runLazyInit(TaroSDKInitHelper helper) {
        helper.performLazyInitOnMainThread();
    }

    /**
     * No-op unless the state is NOT_STARTED, the strategy is LAZY and a callback is set. The
     * compareAndSet to IN_PROGRESS lets only one caller run onInit. The resulting state comes from
     * TaroAppContext.isInitialized, and an exception resets it to NOT_STARTED so a later call can
     * retry.
     */
    private void performLazyInitOnMainThread() {
        synchronized (initLock) {
            if (initState.get() == InitState.COMPLETED || initState.get() == InitState.IN_PROGRESS) {
                return;
            }

            // 检查是否可以开始懒加载，并标记为进行中，防止重复初始化
            boolean canStart = initStrategy == TaroAppContext.InitStrategy.LAZY
                    && lazyInitCallback != null
                    && (initState.compareAndSet(InitState.NOT_STARTED, InitState.IN_PROGRESS));

            if (canStart) {
                try {
                    lazyInitCallback.onInit();
                    initState.set(TaroAppContext.INSTANCE.isInitialized() ? InitState.COMPLETED : InitState.FAILED);
                } catch (Exception e) {
                    // 异常情况下重置状态
                    initState.set(InitState.NOT_STARTED);
                    if (lazyInitCallback != null) {
                        lazyInitCallback.onFail("Lazy initialization faile:" + e.toString());
                    }
                }

                // 通知所有等待的线程
                releaseWaitingThreads();
            }
        }

        // Called after leaving initLock; it does nothing unless the state is COMPLETED.
        runPendingCallbacks();
    }

    /**
     * Both callers run this on the main thread. The state is read from isInitialized after
     * performInit, so an init that returns without initializing yields FAILED. runingLatch is
     * counted down last, so the thread waiting in init resumes only after waiters and queued
     * callbacks have been handled.
     */
    private void runInitAndNotify(TaroConfig config, boolean enable, CountDownLatch runingLatch) {
        TaroAppContext taroApp = TaroAppContext.INSTANCE;
        taroApp.performInit(config, enable);

        // 重新初始化加锁
        synchronized (initLock) {
            initState.set(taroApp.isInitialized() ? InitState.COMPLETED : InitState.FAILED);
            // 通知所有等待线程
            releaseWaitingThreads();
        }

        runPendingCallbacks();

        // 通知正在初始化
        runingLatch.countDown();
    }

    // Called with initLock held.
    private void releaseWaitingThreads() {
        for (CountDownLatch latch : waitingThreads) {
            latch.countDown();
        }
        // Clearing while initLock is held means no latch added by ensureInitialized can be dropped
        // without a countDown.
        waitingThreads.clear();
    }

    private void runPendingCallbacks() {
        // callbackLock stops waitForInitializationAsync from adding a callback between the run
        // loop and clear(). A callback that throws is skipped without stopping the rest.
        synchronized (callbackLock) {
            if (initState.get() == InitState.COMPLETED) {
                for (Runnable callback : callbacks) {
                    try {
                        callback.run();
                    } catch (Exception ignored) {
                    }
                }
                callbacks.clear();
            }
        }
    }

    /**
     * 同步等待初始化完成
     */
    public boolean ensureInitializedSync(long timeoutMs) {
        // timeoutMs is not passed on; the only bound on waiting is the 3000 ms inside
        // ensureInitialized.
        ensureInitialized();
        return initState.get() == InitState.COMPLETED;
    }

    public InitState getInitState() {
        return initState.get();
    }

    /**
     * 初始化 SDK
     */
    public void init(TaroConfig config, boolean enable) {
        // The state is set to IN_PROGRESS under initLock before the work starts, so concurrent
        // ensureInitialized calls register latches instead of starting a lazy init. It also
        // replaces a LAZY strategy with IMMEDIATE. On a worker thread the call blocks up to 3000
        // ms, and exceptions are swallowed.
        try {
            synchronized (initLock) {
                if (this.initState.get() == InitState.COMPLETED) {
                    return;
                }

                initStrategy = TaroAppContext.InitStrategy.IMMEDIATE;
                this.initState.set(InitState.IN_PROGRESS);
            }

            if (Looper.myLooper() == Looper.getMainLooper()) {
                // 在主线程中直接初始化
                // Already on the main thread, so no caller waits on this latch.
                runInitAndNotify(config, enable, new CountDownLatch(1));
            } else {
                // 在工作线程中，切到主线程执行
                CountDownLatch runingLatch = new CountDownLatch(1);

                mainHandler.post(() -> runInitAndNotify(config, enable, runingLatch));

                // 等在初始化完成
                try {
                    runingLatch.await(3000, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    FLog.e("TaroAppContext", "init wait init timeout", e);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public boolean isInitialized() {
        return initState.get() == InitState.COMPLETED;
    }

    public boolean loadSo(Runnable bridgeLoadFunc) {
        // 仅在初始化之前才允许设置
        if (initState.get() != InitState.NOT_STARTED) {
            return true;
        }

        TaroSoLoader.setSoLoader(bridgeLoadFunc);
        loadSo.set(TaroSoLoader.isLoaded());

        // Callbacks already queued make it start initialization now, so they can run.
        if (!callbacks.isEmpty()) {
            // 已有异步回调，提前初始化
            ensureInitialized();
        }

        return loadSo.get();
    }

    public void setAsyncWithSOLoaded(boolean asyncWithLoaded) {
        asyncWithSOLoaded.set(asyncWithLoaded);
    }

    /**
     * 设置懒加载回调
     */
    public void setLazyInit(boolean waitLoadSO, TaroAppContext.InitCallback callback) {
        // Ignored after COMPLETED; otherwise the strategy switches to LAZY even while an immediate
        // init is IN_PROGRESS. With waitLoadSO true, ensureInitialized returns without
        // initializing until the cached loadSo flag is true.
        synchronized (initLock) {
            if (initState.get() == InitState.COMPLETED) {
                return;
            }

            initStrategy = TaroAppContext.InitStrategy.LAZY;
            waitLoadSo.set(waitLoadSO);
            lazyInitCallback = callback;
        }
    }

    /**
     * 设置 SO 加载器，仅在初始化之前才允许设置
     *
     * @param soLoader SO 加载器
     */
    public void setSoLoader(@Nullable Runnable soLoader) {
        // Ignored once init has left NOT_STARTED; unlike loadSo, this does not refresh the cached
        // loaded flag.
        if (initState.get() != InitState.NOT_STARTED) {
            return;
        }

        TaroSoLoader.setSoLoader(soLoader);
    }

    /**
     * 异步等待初始化完成
     */
    public void waitForInitializationAsync(Runnable callback) {

        if (callback == null) {
            return;
        }

        // Checking the state and adding under callbackLock means either runPendingCallbacks finds
        // the callback queued or this method sees COMPLETED. The callback then runs on the calling
        // thread, and one arriving after FAILED is dropped.
        synchronized (callbackLock) {
            // 已经完成初始化，直接执行回调
            if (initState.get() == InitState.COMPLETED) {
                callback.run();
                return;
            }

            if (initState.get() == InitState.FAILED) {
                return;
            }

            callbacks.add(callback);
        }

        // 添加回调后，如果SO已加载且允许异步，则会提前初始化
        if (asyncWithSOLoaded.get() && loadSo.get()) {
            // This may still block the caller up to 3000 ms when an init is in progress or a lazy
            // init gets posted.
            ensureInitializedSync(0);
        }
    }

    /**
     * 初始化状态
     */
    public enum InitState {
        /**
         * NOT_STARTED allows lazy init and loader changes, IN_PROGRESS makes waiters block on
         * latches, COMPLETED releases queued callbacks, and FAILED drops new async callbacks.
         */
        NOT_STARTED,
        IN_PROGRESS,
        COMPLETED,
        FAILED
    }

}
