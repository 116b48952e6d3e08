/*
 * Runnable that runs one deferred action chosen by kind on its target. Actions include finishing a
 * batch, running a posted activity task, running a fragment's delayed task, recording an onPause,
 * and flushing a SingleProcessStore by default. Kind 1 decides under the SafeModeManager's lock
 * whether to turn safe mode on.
 */
package com.jd.taronative.api;

import android.app.Activity;
import android.text.TextUtils;

import com.jd.silk.api.IBatchCallback;
import com.weltetia.app.mall.safemode.SafeModeManager;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.web.ui.CommonMFragment;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;
import com.zenvevik.core.react.bridge.queue.MessageQueueThreadImpl;

import crash.ActivityLifecycleRecorder;

import io.daltaza.SingleProcessStore;

public final class NativeActionTask implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * The String parameter is not stored; this constructor only selects kind 1.
     */
    public NativeActionTask(SafeModeManager safeModeManager, String unused) {
        this.kind = 1;
        this.target = safeModeManager;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                TaroNative.postBatchPackageFinish((IBatchCallback) obj);
                return;
            case 1:
                SafeModeManager safeModeManager = (SafeModeManager) obj;
                // Safe mode is enabled only if the manager is not closed, no check has started,
                // and JdCrashReport reports an empty crash state. Setting checkStarted makes later
                // runs skip while it stays set.
                synchronized (safeModeManager) {
                    boolean shouldEnable = true;
                    if (!safeModeManager.closed) {
                        if (safeModeManager.checkStarted.get() || !TextUtils.isEmpty(JdCrashReport.getAppCrashState())) {
                            shouldEnable = false;
                        }
                        if (shouldEnable) {
                            safeModeManager.checkStarted.set(true);
                            safeModeManager.enabled = true;
                            safeModeManager.onEnable();
                            SafeModeManager.notifyEnabled();
                            return;
                        }
                        return;
                    }
                    return;
                }
            case 2:
                BaseActivity.runPostedTask((BaseActivity) obj);
                return;
            case 3:
                CommonMFragment.runDelayedTask((CommonMFragment) obj);
                return;
            case 4:
                MessageQueueThreadImpl.c((MessageQueueThreadImpl) obj);
                return;
            case 5:
                // Records the onPause lifecycle event for the target activity.
                ActivityLifecycleRecorder.record((Activity) obj, "onPause");
                return;
            default:
                ((SingleProcessStore) obj).writeScheduled();
                return;
        }
    }

    /**
     * run casts target according to kind, so a wrong type only fails when run executes.
     */
    public NativeActionTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
