package com.weltetia.app.mall.utils;

import android.os.Handler;
import android.os.Looper;

import com.weltetia.common.BaseActivity;
import com.weltetia.common.BaseFrameUtil;
import com.weltetia.common.frame.IMyActivity;

/**
 * Base of the app shell's own screens.
 */
public class MyActivity extends BaseActivity {

    /**
     * Set by a screen that must finish right after super.onCreate (e.g. to enter safe mode).
     */
    public boolean finishAfterSuperOnCreate;
    /**
     * Whether this screen shows the network error state when a request fails.
     */
    public boolean networkModel = true;
    /**
     * Whether this screen checks the network when it resumes.
     */
    public boolean needCheckNet = true;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Told when back is pressed while a layer (XView2) that registered it is showing.
     */
    public interface BackKeyTriggerListener {
        void backKeyTrigger();
    }

    private BackKeyTriggerListener backKeyTriggerListener;

    /**
     * Called by reflection by a layer that wants to close on back (see ShareBridge.registerBackKeyListener).
     */
    public void setBackKeyTriggerListener(BackKeyTriggerListener listener) {
        backKeyTriggerListener = listener;
    }

    public void removeBackKeyTriggerListener() {
        backKeyTriggerListener = null;
    }

    /**
     * Closes the layer that registered for back, if any; true when one was told.
     */
    public boolean removeXview2() {
        BackKeyTriggerListener listener = backKeyTriggerListener;
        if (listener == null) {
            return false;
        }
        listener.backKeyTrigger();
        return true;
    }

    public void setNetworkModel(boolean networkModel) {
        this.networkModel = networkModel;
    }

    /**
     * Runs task on the main thread after delayMillis.
     */
    public void post(Runnable task, int delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    /**
     * The screen currently in front, when it is one of the app's BaseActivity screens.
     */
    public BaseActivity getCurrentMyActivity() {
        IMyActivity current = BaseFrameUtil.getInstance().getCurrentMyActivity();
        return current instanceof BaseActivity ? (BaseActivity) current : null;
    }
}
