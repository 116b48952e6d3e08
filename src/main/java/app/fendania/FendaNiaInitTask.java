/*
 * Startup task that runs the setup below unless the b_2.a check returns true. The setup registers
 * the two plugin libraries and two named adapter classes, then starts the worker SDK with the
 * application context and the build's debug flag.
 */
package app.fendania;

import android.content.Context;

import com.weltetia.app.mall.bundle.dongbridgeplugin.DongBridgePluginLib;
import com.weltetia.app.mall.bundle.joyworkerplugin.FendaNiaPluginLib;
import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.fendania.FendaNiaSDK;
import com.weltetia.fendania.adapter.DWAdapterManager;
import com.weltetia.jdsdk.JdSdk;

import java.util.Collections;
import java.util.List;

/**
 * Marked for synchronous run under the name initdongworker.
 */
@JDInitTaskAnno(isSyncInit = true, name = "initdongworker")
public final class FendaNiaInitTask implements JDInitTask {
    @Override
    public final List<String> dependencies() {
        return Collections.emptyList();
    }

    @Override
    public final void init(Context context) {
        // A true result from this check skips every step below.
        if (!androidx.core.text.b_2.a("JoyWorker", "disableJoyWorker", "v", "0", "1")) {
            JdSdk instance = JdSdk.getInstance();
            boolean buildConfigDebug = instance.getBuildConfigDebug();
            FendaNiaPluginLib fendaNiaPluginLib = FendaNiaPluginLib.INSTANCE;
            fendaNiaPluginLib.registerPlugin();
            DongBridgePluginLib dongBridgePluginLib = DongBridgePluginLib.INSTANCE;
            dongBridgePluginLib.registerPlugin();
            DWAdapterManager dWAdapterManager = DWAdapterManager.INSTANCE;
            // Each adapter is registered under a name string, with the class given here bound to
            // that name.
            dWAdapterManager.registerAdapter("FendaNiaMonitorAdapter", CouponCenterDismissListener.class);
            dWAdapterManager.registerAdapter("FendaNiaConfigAdapter", NetworkParamsBridge.class);
            // Only the SDK start needs a non-null application context; the plugins and adapters
            // are registered either way.
            if (JdSdk.getInstance().getApplicationContext() != null) {
                FendaNiaSDK.INSTANCE.init(JdSdk.getInstance().getApplicationContext(), buildConfigDebug);
            }
        }
    }
}
