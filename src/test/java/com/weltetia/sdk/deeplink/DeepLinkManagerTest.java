/*
 * Uses Robolectric's package manager shadow to register an activity of the app that accepts VIEW
 * intents for the filter's scheme and host. It then checks that DeepLinkManager resolves a
 * matching link to that activity's class name, and a link with an unmatched host to an empty
 * string.
 */
package com.weltetia.sdk.deeplink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkManagerTest {
    /**
     * The screen is registered with the package manager by name only; no such class is defined
     * here.
     */
    private static final String HOME = "com.example.HomeScreen";

    private static Application appWithHomeLink() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName home = new ComponentName(app.getPackageName(), HOME);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("jingdong");
        // A null port matches the host on any port.
        filter.addDataAuthority("fairy", null);
        // addActivityIfNotPresent lets both tests call this helper on the same application without
        // adding the activity twice.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
        return app;
    }

    @Test
    public void aLinkTheAppDeclaresResolvesToItsScreen() {
        DeepLinkManager manager = DeepLinkManager.getInstance();
        // DeepLinkManager is a singleton, and each test calls init on it again with the same
        // application.
        manager.init(appWithHomeLink());

        // The resolved value is the class name of the component that owns the matching filter.
        assertEquals(HOME, manager.resolve("jingdong://fairy/home").value);
    }

    @Test
    public void aLinkNoScreenTakesResolvesToNothing() {
        DeepLinkManager manager = DeepLinkManager.getInstance();
        manager.init(appWithHomeLink());

        // No declared filter covers this host, so the value is "" rather than null.
        assertEquals("", manager.resolve("jingdong://nosuchhost").value);
    }
}
