/*
 * Checks that PlatformInitTask.init fills OpenApiConfig's engine with the application context and
 * the app's singleton providers. The config object is held in the private static field
 * engineConfig, which the test reads by reflection. Its builder exposes one field per provider,
 * and each is compared by identity with the matching getInstance result. The last check shows that
 * the engine's host config answers a host lookup for "genToken" the same way HostConfig does.
 */
package router.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.weltetia.sdk.platform.lib.openapi.OpenApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.aura.config.AuraSecurityConfig;
import app.aura.config.AuraUpdateConfig2;
import app.aura.config.CashierHelper;
import app.aura.config.CashierMtaReporter;
import app.aura.config.LoginBridge;
import app.aura.config.MtaBridge;
import app.aura.config.SdkConfigAdapter;

@RunWith(RobolectricTestRunner.class)
public class PlatformInitTaskTest {

    @Test
    public void initHandsTheAppsProvidersToTheOpenApiEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        new PlatformInitTask().init(app);

        // Read with a null receiver because engineConfig is static.
        Field field = OpenApiConfig.class.getDeclaredField("engineConfig");
        field.setAccessible(true);
        OpenApiConfig.Builder engine = ((OpenApiConfig) field.get(null)).builder;
        // assertSame compares identity, so any provider that is a different instance from its
        // singleton fails the test.
        assertSame(app, engine.context);
        assertSame(AuraUpdateConfig2.getInstance(), engine.deeplink);
        assertSame(AuraSecurityConfig.getInstance(), engine.deviceInfo);
        assertSame(CashierHelper.getInstance(), engine.favouritesHelper);
        assertSame(SdkConfigAdapter.getInstance(), engine.hostConfig);
        assertSame(MtaBridge.getInstance(), engine.jdMtaUtils);
        assertSame(LoginBridge.getInstance(), engine.loginApi);
        assertSame(CashierMtaReporter.getInstance(), engine.xView);
        // The engine asks the app's host config for a function's host.
        assertEquals(com.weltetia.jdsdk.config.HostConfig.getInstance().getHost("genToken"),
                engine.hostConfig.getHost("genToken"));
    }
}
