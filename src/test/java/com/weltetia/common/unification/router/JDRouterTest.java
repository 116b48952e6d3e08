/*
 * Covers how JDRouterConfig finds a module class, by a registered name or by a simple class name
 * in a registered package, and how JDRouter builds a route URL. It also checks that RouterEntry
 * stores typed extras in its Bundle and that opening a URL with an unknown module, or one with no
 * module at all, reports distinct error codes to the listener.
 */
package com.weltetia.common.unification.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.weltetia.common.unification.router.builder.RouterEntry;
import com.weltetia.common.unification.router.config.JDRouterConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JDRouterTest {

    /** The router's default config (open): an app started by an earlier test in this JVM may have put its AB switch in. */
    @Before
    public void defaultRouterConfig() {
        JDRouterConfig.config(JDRouterConfig.ConfigBuilder.create(false, "router"));
    }

    @Test
    public void modulesAreFoundByNameOrPackage() {
        // Maps a module name to a class name string; lookup then returns the loaded class.
        JDRouterConfig.register("TestModule", JDRouterTest.class.getName());
        assertSame(JDRouterTest.class, JDRouterConfig.findModuleClass("TestModule"));
        // After the package is registered, the simple name "JDRouter" resolves to the class of
        // that name in the package without any name registration.
        JDRouterConfig.registerPackage("com.weltetia.common.unification.router");
        assertSame(JDRouter.class, JDRouterConfig.findModuleClass("JDRouter"));
        // An unknown name gives null, not an exception.
        assertNull(JDRouterConfig.findModuleClass("NoSuchModule"));
        // The URL is the "router" scheme set in the config, then the module, a slash and the
        // method.
        assertEquals("router://JDAddressCacheModule/getAddressCache",
                JDRouter.to("JDAddressCacheModule", "getAddressCache").build());
    }

    @Test
    public void entryKeepsTypedExtras() {
        RouterEntry<Object> entry = new RouterEntry<>();
        // Each extraObject call returns the entry, so the calls chain; the value's type decides
        // how it is stored in the Bundle.
        entry.extraObject("s", "v").extraObject("i", 3).extraObject("b", true).extraObject("o", new StringBuilder("x"));
        Bundle bundle = entry.extraBundle;
        assertEquals("v", bundle.getString("s"));
        assertEquals(3, bundle.getInt("i"));
        assertEquals(true, bundle.getBoolean("b"));
        // A non-primitive value is only required to come back with the same text, "x".
        assertEquals("x", bundle.get("o").toString());
    }

    @Test
    public void unknownModuleOrMethodReportsAnError() {
        // A one-element array holds the last error code for the anonymous listener to set.
        final int[] code = {0};
        CallBackListener listener = new CallBackListener() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(int errorCode) {
                code[0] = errorCode;
            }
        };
        // open() reports the error before it returns, since the code is checked right after.
        JDRouter.to(RuntimeEnvironment.getApplication(), "router://NoSuchModule/run").callBackListener(listener).open();
        assertEquals(JDRouter.ERROR_NO_MODULE, code[0]);
        JDRouter.to(RuntimeEnvironment.getApplication(), "router:///").callBackListener(listener).open();
        assertEquals(JDRouter.ERROR_BAD_URL, code[0]);
    }
}
