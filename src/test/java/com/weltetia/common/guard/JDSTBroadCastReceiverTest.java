/*
 * Restarts the app with the consent flag cleared and sends login broadcasts to it. The test then
 * checks the security SDK's login cache and the string saved through the shadowed native bridge. A
 * type "1" broadcast adds the pin with its token and sets it as the cache's current pin. A type
 * "3" broadcast for the same pin removes its entry.
 */
package com.weltetia.common.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.jd.security.norbelor.NorbeLorManager;
import com.jd.security.norbelor.core.Bridge;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.dlb.DlbCache;

/** The login cache follows the login SDK's jdst broadcasts once the main process has started (after consent). */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class, shadows = JDSTBroadCastReceiverTest.GuardStore.class,
        instrumentedPackages = "com.jd.security.norbelor.core")
public class JDSTBroadCastReceiverTest {

    @Test
    public void loginAddsThePinAndLogoutRemovesIt() {
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        app.reInit();

        app.sendBroadcast(jdst("1", "pin1", "{\"jdst\":\"st1\"}"));
        // Broadcasts are delivered on the main looper, so it is idled before the cache is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DlbCache cache = NorbeLorManager.getDlbCache();
        assertEquals("st1", cache.entries.get("pin1").jdst);
        assertEquals("pin1", cache.pin);
        assertTrue(GuardStore.saved.contains("st1"));

        app.sendBroadcast(jdst("3", "pin1", null));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cache.entries.containsKey("pin1"));
    }

    /** The guard's native store (not loadable here): entry 107 saves (1, list) and reads back (0) the login list. */
    @Implements(Bridge.class)
    public static class GuardStore {
        /**
         * Holds the last list passed to the save call. It is static because the shadowed method is
         * static, and it stays null until the first save.
         */
        static String saved;

        @Implementation
        protected static Object[] entry(int jId, Object[] args) {
            // Any id other than 107 returns null.
            if (jId != 107) {
                return null;
            }
            // A save answers {0}. Any first argument other than 1 reads back, and a read before
            // any save gives {null}.
            if (Integer.valueOf(1).equals(args[0])) {
                saved = (String) args[1];
                return new Object[]{0};
            }
            return new Object[]{saved};
        }
    }

    private static Intent jdst(String type, String pin, String jdst) {
        // The action and the package keep the broadcast inside this app. The extras carry the
        // type, pin, A2 value, token and app id.
        Intent intent = new Intent("login_jdst_action").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("currentPin", pin);
        intent.putExtra("currentA2", "a2");
        intent.putExtra("jdst", jdst);
        intent.putExtra("appId", "100");
        return intent;
    }
}
