/*
 * Runs the app's startup again under Robolectric and checks two things. The pending initTaroNative
 * task must be consumed. The engine must come up wired with the app's environments, router,
 * network, bridge processors and view managers.
 */
package ag;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bridge.dispatch.BridgeDispatcher;

import com.jd.silk.base.manager.TNViewManagerRegistry;
import com.jd.taronative.api.TaroNative;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.app.mall.taronativeImpl.TNAppRouterImpl;
import com.weltetia.app.mall.taronativeImpl.TNEnvironmentImpl;
import com.weltetia.app.mall.taronativeImpl.TNNormalEnvironmentImpl;
import com.weltetia.app.mall.taronativeImpl.TaroNetworkImpl;
import com.weltetia.common.tn.list.TNPageRecyclerViewManager;
import com.weltetia.common.tn.tnview.TNViewViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.startup.InitManager;

/** The TN engine is set up by the "initTaroNative" task that the main process runs after consent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class TaroNativeInitTaskTest {

    @Test
    public void startupSetsUpTheEngineWithTheAppsImplementationsBridgesAndViewManagers() {
        // The consent flag is a static, so it is set here explicitly rather than left to whatever
        // an earlier test wrote.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        // The task must be registered before startup, so that its absence afterwards shows reInit
        // took it out of the map.
        assertTrue(InitManager.initTasks.containsKey("initTaroNative"));

        app.reInit();

        // The init error message is the assertion text, so a failed startup reports its cause.
        assertTrue(app.getInitErrorMsg(), app.isSuccessInit());
        assertFalse(InitManager.initTasks.containsKey("initTaroNative"));
        assertTrue(TaroNative.INSTANCE.isInit());
        TaroNative.TNController controller = TaroNative.INSTANCE.getController();
        assertTrue(controller.getEnv() instanceof TNEnvironmentImpl);
        assertTrue(controller.getNormalEnv() instanceof TNNormalEnvironmentImpl);
        assertTrue(controller.getBasicConfig().getAppRouter() instanceof TNAppRouterImpl);
        assertTrue(controller.getBasicConfig().getNetworkRequest() instanceof TaroNetworkImpl);
        // The cast requires the controller's dispatcher to be the app's BridgeDispatcher; its
        // processors map is read directly to check the registered names.
        BridgeDispatcher dispatcher = (BridgeDispatcher) controller.getDispatcher();
        assertTrue(dispatcher.processors.containsKey("permission"));
        assertTrue(dispatcher.processors.containsKey("H5CallTN"));
        assertTrue(dispatcher.processors.containsKey("xview"));
        // The registry is looked up by the numeric keys 14 and 15, and each must hold the named
        // manager class.
        assertTrue(TNViewManagerRegistry.getInstance().get(14) instanceof TNPageRecyclerViewManager);
        assertTrue(TNViewManagerRegistry.getInstance().get(15) instanceof TNViewViewManager);
    }
}
