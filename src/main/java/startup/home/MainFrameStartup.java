/*
 * Drives home-screen startup from the first draw of MainFrameActivity. The constructor hooks an
 * AfterDrawListener onto the decor view, and the first draw reaches onFirstFrame, which does
 * first-frame work and adds IdleAfterDrawHandler. That handler's first idle pass calls
 * startFrameChain and then removes the draw listener. startFrameChain waits for the home net frame
 * through FirstFrameCallback, with a 20 s timeout task, then marks FirstFrameGate ready and
 * flushes its queued listeners. runAfterDrawIdle then starts global idle tasks, either from the
 * callback or directly, depending on the useNetFrame config.
 */
package startup.home;

import android.os.Handler;
import android.os.Looper;

import com.jd.android.sdk.oaid.OaidManager;
import com.jd.jdlite.home.utils.FirstFrameListener;
import com.jd.jdlite.home.utils.HomeNetFrameUtil;
import com.weltetia.app.mall.MainFrameActivity;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.bundle.taromodule.TaroInitializer;
import com.weltetia.app.mall.home.launchtime.LTManager;
import com.weltetia.app.mall.init.GlobalIdleTaskInitializer;
import com.weltetia.hybrid.plugins.urlcheck.UrlCheckRunnable;
import com.weltetia.jdsdk.JdSdk;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import homeframe.FirstFrameGate;
import homeload.NetFrameTimeoutTask;

public final class MainFrameStartup {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Process-wide flag read by FirstFrameCallback, so the second-frame stage fires once even with
     * several instances.
     */
    public static final AtomicBoolean firstFrameDone = new AtomicBoolean(false);

    public MainFrameActivity activity;
    /**
     * Per-instance once-guards: firstFrameCalled for onFirstFrame, netFrameStarted for
     * startFrameChain, drawIdleDone for runAfterDrawIdle.
     */
    public final AtomicBoolean firstFrameCalled = new AtomicBoolean(false);
    public final AtomicBoolean netFrameStarted = new AtomicBoolean(false);
    public final AtomicBoolean drawIdleDone = new AtomicBoolean(false);
    /**
     * Kept so removeDrawListener can detach the exact instance that was added.
     */
    public AfterDrawListener drawListener;

    public MainFrameStartup(MainFrameActivity activityNullable) {
        try {
            this.activity = activityNullable;
            try {
                this.drawListener = new AfterDrawListener(this);
                // With a null activity this throws, and the catch falls back to calling
                // onFirstFrame at once so startup still proceeds.
                activity.getWindow().getDecorView().getViewTreeObserver().addOnDrawListener(drawListener);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                //多一层异常监控
                onFirstFrame("ViewTreeObserver error");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startFrameChain(MainFrameStartup startup) {
        if (!startup.netFrameStarted.getAndSet(true)) {
            // JDLiteHome/useNetFrame defaults to "1"; any other value makes idle init start right
            // after this chain instead of waiting for the net frame.
            boolean useNetFrame = "1".equals(JDMobileConfig.getInstance().getConfig("JDLiteHome", "useNetFrame", "value", "1"));
            FirstFrameCallback callback = new FirstFrameCallback(startup, useNetFrame);
            AtomicBoolean frameReady = HomeNetFrameUtil.netFrameLoaded;
            // If the net frame has already loaded, the callback fires immediately and waiting
            // listeners are notified.
            if (frameReady.get()) {
                callback.onFrame();
                HomeNetFrameUtil.notifyListeners();
                HomeNetFrameUtil.log("addListener end 1");
            } else {
                try {
                    HomeNetFrameUtil.listeners.add(callback);
                    // Checked again after adding, because the frame may finish loading between the
                    // first check and the add; otherwise the callback would wait for the timeout.
                    if (frameReady.get()) {
                        HomeNetFrameUtil.notifyListeners();
                    } else if (!HomeNetFrameUtil.timeoutFlag.get()) {
                        // 网络帧未就绪时，超时后兜底
                        Handler handler = HomeNetFrameUtil.handler;
                        // Clears all pending messages on the shared HomeNetFrameUtil handler
                        // before arming the 20000 ms timeout, so only one timeout is pending.
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new NetFrameTimeoutTask(), 20000L);
                    }
                    HomeNetFrameUtil.log("addListener add 2");
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    HomeNetFrameUtil.log("addListener error " + throwable.getMessage());
                }
            }
            // Marks the gate ready, then polls queued FirstFrameListener entries until poll
            // returns null, calling each one.
            FirstFrameGate.ready.set(true);
            // 通知首帧前排队等待的监听
            LinkedBlockingQueue pendingListeners = FirstFrameGate.pendingListeners;
            try {
                if (pendingListeners.size() != 0) {
                    Object next = pendingListeners.poll();
                    while (true) {
                        FirstFrameListener listener = (FirstFrameListener) next;
                        if (listener == null) {
                            break;
                        }
                        listener.onFirstFrame();
                        next = pendingListeners.poll();
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            if (!useNetFrame) {
                startup.runAfterDrawIdle();
            }
        }
    }

    public static void removeDrawListener(MainFrameStartup startup) {
        try {
            startup.activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(startup.drawListener);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void onFirstFrame(String from) {
        if (!firstFrameCalled.getAndSet(true)) {
            System.out.println("MainFirstFrame once afterDraw by " + from);

            LTManager.getInstance().onMainFirstFrame();
            Looper.myQueue().addIdleHandler(new IdleAfterDrawHandler(this));
            // Drops every pending message on the static mainHandler, then schedules
            // UrlCheckRunnable 10 s later.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(new UrlCheckRunnable(this, 1), 10 * 1000);
            JdSdk.getInstance().getApplication();
            OaidManager.onFirstFrameFinish();
            TaroInitializer.startFirstFrame();
        }
    }

    /**
     * 只执行一次：调度全局空闲初始化任务
     */
    public void runAfterDrawIdle() {
        // getAndSet turns later calls into no-ops, whichever of FirstFrameCallback or
        // startFrameChain arrives first.
        if (drawIdleDone.getAndSet(true)) return;

        System.out.println("MainFirstFrame afterDrawIdle call start");
        GlobalIdleTaskInitializer.runIdleTask(new GlobalIdleTaskInitializer.IdleInitRunnable());
        System.out.println("MainFirstFrame afterDrawIdle call end");
    }

}
