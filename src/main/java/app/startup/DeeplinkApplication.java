/*
 * Initialises a deeplink process after the base class's own attach step. It runs the
 * "DeeplinkInit", "AuraBundleConfigInit" and "AuraInit" tasks in that order through InitManager,
 * registers the redirect callback, and may then load a monitor bundle.
 */
package app.startup;

import android.content.Context;

import com.weltetia.aura.wrapper.AuraConfig;
import com.weltetia.aura.wrapper.AuraInitializer;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.auraSetting.AuraBundleConfig;

import app.aura.AuraSetup;
import com.weltetia.app.mall.utils.AuraHelper;

public final class DeeplinkApplication extends BaseProcessInit {
    public DeeplinkApplication() {
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        InitManager.initTask(JdSdk.getInstance().getApplication(), "DeeplinkInit");
        InitManager.initTask(JdSdk.getInstance().getApplication(), "AuraBundleConfigInit");
        InitManager.initTask(JdSdk.getInstance().getApplication(), "AuraInit");
        AuraConfig.registerAuraRedirectCallBack(new AuraHelper());
        // The bundle loads only when it is not yet loaded and AuraSetup.instance is set; if either
        // check fails, the load is skipped.
        if (!AuraBundleConfig.getInstance().isBundleLoaded("com.jd.lib.mMonitor") && (AuraSetup.instance != null)) {
            AuraInitializer.loadBundle("com.jd.lib.mMonitor");
        }
    }
}
