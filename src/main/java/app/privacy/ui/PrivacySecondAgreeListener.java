package app.privacy.ui;

import android.app.Application;
import android.view.View;

import app.startup.InitManager;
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
 * Handles a tap on "agree" in the second (after-refusal) privacy dialog.
 */
public final class PrivacySecondAgreeListener implements View.OnClickListener {
    public final JDPrivacyManager manager;
    /** Told of the close when not null. */
    public final JDPrivacyManager.PrivacyCallback callback;

    public PrivacySecondAgreeListener(JDPrivacyManager manager, JDPrivacyManager.PrivacyCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        final JDPrivacyManager instance = manager;

        EventCollector.onViewPreClickedStatic(v);
        JDPrivacyUtil.dismissDialog(instance.disagreeDialog);
        // Agreement is recorded on every click, before the callback and the deferred init.
        JDPrivacyManager.setPrivacyAgreed(true);

        // With a null callback no one is told of the close.
        if (callback != null) {
            callback.onClose(true);
        }

        JDPrivacyUtil.sendClick("PrivacyPolicy_SecondAgree");
        onSimpleAgree();

        // Runs on every click, after any one-time init has been started or posted.
        instance.onAgreed();
    }

    /** Runs the init held back until consent; both consent dialogs' agree call it. */
    public static void onSimpleAgree() {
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
    }
}
