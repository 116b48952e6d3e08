package com.weltetia.app.mall.init.message;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.weltetia.aura.serviceloder.AuraServiceLoader;
import com.weltetia.aura.provided.api.AuraInstallRequest;
import com.weltetia.aura.provided.api.IAuraInstallManager;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.common.unification.router.config.JDRouterConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JDMessageCenterModuleTest {

    /** The bundle framework's installer: records what it is asked to install. */
    public static final class RecordingInstaller implements IAuraInstallManager {
        static final List<String> asked = new ArrayList<>();

        @Override
        public void startInstall(Context context, AuraInstallRequest request) {
            asked.add(request.getBundleName() + " " + request.getDownloadType());
        }
    }

    @Test
    public void routerCallReachesTheMessageModuleWhichInstallsTheMessageBundle() {
        Application app = RuntimeEnvironment.getApplication();
        // the router's default config (open): an app started by an earlier test in this JVM may have put its AB switch in
        JDRouterConfig.config(JDRouterConfig.ConfigBuilder.create(false, "router"));
        HashMap<String, String> services = new HashMap<>();
        services.put(IAuraInstallManager.class.getName(), RecordingInstaller.class.getName());
        AuraServiceLoader.setServiceInfo(services);
        new MessageRouterInit().run();

        // apps started by earlier tests in this JVM may still ask for their own bundles in the background
        RecordingInstaller.asked.clear();
        JDRouter.to(app, "router://JDMessageCenterModule/getRedDotNew").open();

        assertTrue(RecordingInstaller.asked.contains("com.jd.lib.message 0"));
    }
}
