/*
 * Runs one of several deferred tasks, chosen by an integer kind, against a single target object
 * kept with it. run casts the target to the type its case expects, so a kind paired with the wrong
 * target fails with a ClassCastException when run executes. The last branch reads a startup stack
 * file, deletes it, and sends it as an exception report when a stored switch allows, setting up
 * the reporter on first use.
 */
package androidx.activity;

import android.content.Context;

import com.jd.android.sdk.coreinfo.util.FileUtil;
import com.jd.framework.json.JDJSON;
import com.jd.silk.view.viewpager.TNViewPager;
import com.jd.taronative.api.interfaces.network.INetWorkRequest;
import com.weltetia.app.mall.bundle.seltanix.adapter.PayPlanViewHolder;
import com.weltetia.app.mall.bundle.seltanix.view.PlanItemBaseView;
import com.weltetia.common.network.ExceptionReporterImpl;
import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.lib.lightlog.Logger;

import java.io.File;
import java.util.HashMap;

import httputil.ByteEncoder;

import app.evnelor.EvneLorController;

import lanvalor.ReporterInitFlag;
import lanvalor.LanvaLorHelper;
import lanvalor.StuckMonitorConfig;

public final class b_2 implements Runnable {
    public final int a;
    public final Object b;

    /**
     * Kinds 0 to 4 pick the specific cases; any other value makes run treat the target as a
     * Context for the stuck-stack report.
     */
    public b_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    // Runs the task selected by a on its target b.
    @Override // java.lang.Runnable
    public final void run() {
        int selector = this.a;
        Object target = this.b;
        switch (selector) {
            case 0:
                ComponentActivityInternals.d((ComponentActivity) target);
                return;
            case 1:
                PayPlanViewHolder.handlePlanItemView((PlanItemBaseView) target);
                return;
            case 2:
                ((INetWorkRequest.DownloadCallBack) target).onPause();
                return;
            case 3:
                ((TNViewPager) target).controller.refresh();
                return;
            case 4:
                EvneLorController evneLorController = (EvneLorController) target;
                evneLorController.getClass();
                return;
            default:
                // Reports a stack left by a stuck startup when the switch allows it.
                Context context = (Context) target;
                try {
                    StuckMonitorConfig.init();
                    File startupDir = new File(context.getFilesDir(), "startup");
                    File stackFile = new File(startupDir, "stack.txt");
                    String stack = FileUtil.readFile(stackFile);
                    // The file is deleted right after reading, before the length and switch
                    // checks, so a stack that is skipped is not kept for a later run.
                    FileUtil.delete(stackFile);
                    // Stacks of 100 characters or fewer are dropped; only longer text goes on to
                    // be reported.
                    if (stack.length() > 100) {
                        // The switch is read once and cached in the static field; later runs reuse
                        // the cached Boolean.
                        if (StuckMonitorConfig.enabled == null) {
                            StuckMonitorConfig.enabled = LanvaLorHelper.getBoolSwitch("stuckMonitor", "0");
                        }
                        if (StuckMonitorConfig.enabled.booleanValue()) {
                            HashMap hashMap = new HashMap();
                            hashMap.put("errCode", "831");
                            hashMap.put("function", "stuck");
                            // The stack bytes, in the platform default charset, are encrypted and
                            // then encoded before being put in the report.
                            hashMap.put("postData", ByteEncoder.encode(ByteEncoder.encrypt(stack.getBytes())));
                            hashMap.put("occurTime", ExceptionReporter.getCurrentMicrosecond());
                            // getAndSet(true) lets only the first caller that reaches here run
                            // acceptProtocol and init, even when several runs race; later reports
                            // reuse the set-up reporter.
                            if (!ReporterInitFlag.initialized.getAndSet(true)) {
                                ExceptionReporter.acceptProtocol(true);
                                ExceptionReporter.init(context, new ExceptionReporterImpl());
                            }
                            ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplication(), hashMap);
                            Logger logger = LanvaLorHelper.logger;
                            if (logger.isEnableLog()) {
                                logger.d(ProcessUtil.getProcessName(context) + " report stuck Data: " + JDJSON.toJSONString(hashMap));
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Throwable t) {
                    LanvaLorHelper.logger.e(t);
                    return;
                }
        }
    }

    /**
     * Always selects case 3, so running the task refreshes the pager's controller.
     */
    public b_2(TNViewPager viewPager, boolean flag) {
        this.a = 3;
        this.b = viewPager;
    }
}
