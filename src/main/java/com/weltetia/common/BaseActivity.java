package com.weltetia.common;

import android.app.Activity;
import android.graphics.Color;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.weltetia.common.frame.IDestroyListener;
import com.weltetia.common.frame.IMyActivity;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's base screen: it keeps itself in the screen stack, runs posted work on the main thread
 * while it lives, has its own request group, tells destroy listeners when it goes and serves
 * resources in the app's language.
 */
public class BaseActivity extends AppCompatActivity implements IMyActivity {
    /** toString() of the screen that asked for resources last. */
    public static String sLastGetResourcePage;

    /** Set when the resources must be brought to the app's language before use. */
    public boolean needResetResourceConfig;
    /** Finish without the exit animation, once. */
    public boolean isDisposeableUnableExitAnim;
    protected boolean statusBarTintEnable = true;
    /** Draw under a transparent status bar. */
    protected boolean statusBarTransparentEnable;
    /** The page asked for the dialog-aware style (shown as a dialog on large screens). */
    protected boolean useCustomDialogConfig;
    /** Follows the language chosen in the app; a screen may turn it off before onCreate. */
    protected boolean enableMultiLan = true;
    /** The screen allows automatic translation; a screen may turn it off before onCreate. */
    protected boolean enableAutoTranslate = true;

    private boolean useBasePV = true;
    private String pageId;
    private String spm;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> postedTasks = new ArrayList<>();
    private final List<IDestroyListener> destroyListeners = new ArrayList<>();
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerUtil.getScreenManager().pushActivity(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (statusBarTintEnable && statusBarTransparentEnable) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManagerUtil.getScreenManager().pushActivity(this);
        BaseFrameUtil.getInstance().setCurrentMyActivity(this);
        if (useBasePV) {
            String id = pageId != null ? pageId : getClass().getSimpleName();
            JDMtaUtils.sendPagePv(this, this, id, getClass().getSimpleName(), "", "", "");
        }
    }

    /** Whether this base class reports the page view on each resume (subclasses that report their own turn it off). */
    public void setUseBasePV(boolean useBasePV) {
        this.useBasePV = useBasePV;
    }

    /** The page id of the page view report (the class name when unset). */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /** The spm (page position code) the page was opened with. */
    public void setSpm(String spm) {
        this.spm = spm;
    }

    /** The dialog-aware style applies: the page asked for it and the screen is large (600dp and wider). */
    protected boolean useDialogAwareStyleInner() {
        return useCustomDialogConfig && getSuperResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        synchronized (postedTasks) {
            postedTasks.clear();
        }
        handler.removeCallbacksAndMessages(null);
        List<IDestroyListener> listeners = new ArrayList<>(destroyListeners);
        destroyListeners.clear();
        for (IDestroyListener l : listeners) {
            l.onDestroy();
        }
        ActivityManagerUtil.getScreenManager().popActivity(this);
        if (BaseFrameUtil.getInstance().getCurrentMyActivity() == this) {
            BaseFrameUtil.getInstance().setCurrentMyActivity(null);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        if (isDisposeableUnableExitAnim) {
            isDisposeableUnableExitAnim = false;
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public Resources getResources() {
        return LocaleResourceHelper.getActivityResources(this);
    }

    /** The resources as the framework gives them, before any language change. */
    public Resources getSuperResources() {
        return super.getResources();
    }

    /** Whether this screen follows the language chosen in the app. */
    public boolean enableMultiLanguage() {
        return enableMultiLan;
    }

    public boolean isStatusBarTintEnable() {
        return statusBarTintEnable;
    }

    @Override
    public Activity getThisActivity() {
        return this;
    }

    public Handler getHandler() {
        return handler;
    }

    /** Queues task to run on the main thread; tasks still queued when the screen goes are dropped. */
    @Override
    public void post(Runnable task) {
        if (task == null || destroyed) {
            return;
        }
        synchronized (postedTasks) {
            postedTasks.add(task);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                runPostedTask(BaseActivity.this);
            }
        });
    }

    /** Runs the tasks queued on activity, in order. */
    public static void runPostedTask(BaseActivity activity) {
        List<Runnable> tasks;
        synchronized (activity.postedTasks) {
            tasks = new ArrayList<>(activity.postedTasks);
            activity.postedTasks.clear();
        }
        for (Runnable task : tasks) {
            if (activity.destroyed) {
                return;
            }
            task.run();
        }
    }

    public void addDestroyListener(IDestroyListener listener) {
        if (listener != null && !destroyListeners.contains(listener)) {
            destroyListeners.add(listener);
        }
    }

    @Override
    public HttpGroup getHttpGroupaAsynPool() {
        return HttpGroupUtils.createForActivity(this);
    }

    /** Sends setting through this screen's request group. */
    public void addHttpGroupWithNPSSetting(HttpSetting setting) {
        if (setting != null) {
            getHttpGroupaAsynPool().add(setting);
        }
    }

    /** The back button of the title bar. */
    public void onTitleBack() {
        onBackPressed();
    }

    /** Told by a share started from this screen that the user cancelled it; screens that care override it. */
    public void onShareCancel() {
    }

    /** Told by a share started from this screen that it completed. */
    public void onShareComplete(String result) {
    }

    /** Told by a share started from this screen that it failed. */
    public void onShareError(String msg) {
    }
}
