package com.jd.libs.xwin.dev;

import android.app.Application;
import android.view.View;

import app.startup.InitManager;
import com.jd.libs.xwin.base.controller.XWinPageController;
import com.jd.taronative.basic.processors.DispatchTask;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.app.mall.privacy.JDPrivacyUtil;
import com.weltetia.app.mall.privacy.PrivacyFlags;
import com.weltetia.common.utils.FireEyeUtils;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.lib.lightlog.AbstractLogger;
import com.weltetia.sdk.threadpool.ThreadManager;
import com.weltetia.tracker.EventCollector;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Routes a click to one of two handlers, chosen by {@code kind}.
 */
public final class PrivacyAgreeClickListener implements View.OnClickListener {

    public final Object target;

    public final int kind;

    public final Object extra;

    public PrivacyAgreeClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {

        Object arg2 = extra;
        Object arg1 = target;

        // kind 0 expects a XWinPageController target and a View extra. Any other value takes the
        // privacy-agree path with a JDPrivacyManager target and an optional PrivacyCallback extra.
        switch (kind) {
            case 0 :
                DevToolsMenu.INSTANCE.injectVConsole((XWinPageController) arg1, (View) arg2);

                return;

            default :
                final JDPrivacyManager instance = (JDPrivacyManager) arg1;

                EventCollector.onViewPreClickedStatic(v);
                JDPrivacyUtil.dismissDialog(instance.dialog);
                // Agreement is recorded on every click, before the callback and the deferred init.
                JDPrivacyManager.setPrivacyAgreed(true);

                // With a null extra no callback is told of the close.
                if (arg2 != null) {
                    ((JDPrivacyManager.PrivacyCallback) arg2).onClose(true);
                }

                JDPrivacyUtil.sendClick("PrivacyPolicy_SecondAgree");

                // the deferred init tasks run only once
                if ((JDPrivacyManager.current != null) &&!PrivacyFlags.simpleAgreeDone.getAndSet(true)) {
                    // getAndSet is atomic, so only the first click that finds current non-null
                    // gets here. While current is null the flag is left untouched, and a later
                    // click can still run this block.
                    AbstractLogger logger = InitManager.logger;

                    logger.fd("onSimpleAgree");

                    Application application = JdSdk.getInstance().getApplication();
                    Iterator<InitManager.InitTaskInfo> iterator =
                        ((ArrayList<InitManager.InitTaskInfo>) InitManager.pendingPrivacyTasks).iterator();

                    while (iterator.hasNext()) {
                        InitManager.InitTaskInfo info = iterator.next();

                        logger.fd("do init onSimpleAgree %s", info.task.getClass().toString());

                        // Sync tasks run here on the click thread in list order; the rest are
                        // posted to the light pool and may finish after onAgreed.
                        if (info.syncInit) {
                            InitManager.runInit(info, application);
                        } else {
                            ThreadManager.light().post(new DispatchTask(4, info, application));
                        }
                    }

                    FireEyeUtils.initFireEyeTrack();
                    FireEyeUtils.reportFireEyeS(JdSdk.getInstance().getApplication(), false);
                    InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "DongHybridCoreInitTask");
                    InitManager.initTask(JdSdk.getInstance().getApplicationContext(), "DongHybridPrivacyAgreeTask");
                }

                // Runs on every click, after any one-time init has been started or posted.
                instance.onAgreed();

                return;
        }
    }
}
