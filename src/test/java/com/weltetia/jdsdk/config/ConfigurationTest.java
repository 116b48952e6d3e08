/*
 * Checks what JdSdk and Configuration report after the SDK is initialised with the test
 * application and package type 3. The first test reads the SDK's state and BuildConfig fields. The
 * second reads settings that the test environment does not provide and expects their defaults.
 */
package com.weltetia.jdsdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test, so both tests see an initialised SDK with package type 3.
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).setPkgType(3).build());
    }

    @Test
    public void sdkHoldsTheApplicationAndEnvironment() {
        assertTrue(JdSdk.getInstance().appInitialized());
        assertEquals(app, JdSdk.getInstance().getApplication());
        assertEquals(3, JdSdk.getInstance().getPkgType());
        assertFalse(JdSdk.getInstance().getBuildConfigDebug());
        // APPLICATION_ID is read from the build config and equals the package name; a missing
        // field gives the default passed in.
        assertEquals(app.getPackageName(), JdSdk.getBuildConfig("APPLICATION_ID", ""));
        assertEquals("x", JdSdk.getBuildConfig("NO_SUCH_FIELD", "x"));
    }

    @Test
    public void missingSettingsAnswerTheirDefaults() {
        // A missing property is null without a default and the given default with one; a missing
        // boolean is false unless another default is given.
        assertNull(Configuration.getProperty("partner"));
        assertEquals("p", Configuration.getProperty("partner", "p"));
        assertFalse(Configuration.getBooleanProperty("beforeInitTip"));
        assertTrue(Configuration.getBooleanProperty("photoShut", Boolean.TRUE));
        assertFalse(Configuration.isBeta());
        assertEquals(Configuration.ENV_PRODUCTION, Configuration.getGlobalEnv());
        // The permission is derived from the package: for package "a.b" it is
        // "a.b.permission.SELF_BROADCAST".
        assertEquals(app.getPackageName() + ".permission.SELF_BROADCAST", Configuration.getSelfBroadcastPermission());
    }
}
