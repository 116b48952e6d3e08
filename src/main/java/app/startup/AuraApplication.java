/*
 * Runs process start-up work once the base context is attached. Crash reporting, performance
 * reporting and networking start first. Then the "AuraInit" and "AuraBundleConfigInit" tasks run
 * through InitManager, with the redirect callback registered between them. In the main, push and
 * Manto processes, when AuraConfig reports Aura in use, a diagnostics provider joins the shared
 * switch listener list. Push set-up runs last.
 */
package app.startup;

import android.content.Context;

import com.weltetia.app.mall.aura.AuraSwitch$AuraSwitchOfNetChangerListener;
import com.weltetia.app.mall.init.message.MessageLibInit;
import com.weltetia.app.mall.init.message.utils.ReflectionUtils;
import com.weltetia.app.mall.performance.PerformanceReporter;
import com.weltetia.aura.wrapper.AuraConfig;
import com.weltetia.common.BaseApplication;
import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.JdSdk;

import com.weltetia.app.mall.utils.AppDiagnosticsProvider;
import com.weltetia.app.mall.utils.AuraHelper;
import auraswitch.AuraSwitchRegistry;

import java.util.ArrayList;

public final class AuraApplication extends BaseProcessInit {
    public AuraApplication() {
    }

    @Override
    public void onBaseContextAttached(Context base) {
        initCrashReport();
        PerformanceReporter.init();
        BaseApplication.initNetwork();

        InitManager.initTask(JdSdk.getInstance().getApplication(), "AuraInit");
        AuraConfig.registerAuraRedirectCallBack(new AuraHelper());
        InitManager.initTask(JdSdk.getInstance().getApplication(), "AuraBundleConfigInit");

        // Listener registration happens only in these three processes and only when the switch is
        // on.
        if (ProcessUtil.isMainProcess() || ProcessUtil.isPushProcess() || ProcessUtil.isMantoProcess()) {
            boolean currentSwitchControl = AuraConfig.isUseAura();
            Log.d("AuraSwitch", "current Control = " + currentSwitchControl);
            if (currentSwitchControl) {
                AppDiagnosticsProvider provider = new AppDiagnosticsProvider();
                // The registry lock guards the shared listener list; when the list is null,
                // nothing is added.
                synchronized (AuraSwitchRegistry.getLock()) {
                    ArrayList<AuraSwitch$AuraSwitchOfNetChangerListener> listeners = AuraSwitchRegistry.listeners;
                    if (listeners != null) {
                        listeners.add(provider);
                    }
                }
            }
        }

        // init push
        try {
            // The context is stored before the reflective call, so it is already set when that
            // static init runs; any exception from the lookup or the call is swallowed and
            // start-up continues.
            MessageLibInit.appContext = base;
            ReflectionUtils.invokeStaticMethod("com.jd.lib.pushservice.JDPushManagerProxy", "init");
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate() {
    }
}
