/*
 * Checks the receiver on its own. It is registered through ReceiverRegistrar for both sign-in
 * actions, and a user id is set on the shared JDMobileConfig. After the logout broadcast is
 * delivered, the private userId field reads as an empty string.
 */
package com.weltetia.app.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.perf.ReceiverRegistrar;

/**
 * Registered as MainProcessInit registers it, the receiver clears the remote config's user id on
 * the sign-in SDK's logout broadcast (sent here as that SDK would).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStateReceiverTest {

    @Test
    public void logoutBroadcastClearsTheConfigUserId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IntentFilter loginFilter = new IntentFilter("com.weltetia.action.user.login.in");
        loginFilter.addAction("com.weltetia.action.user.login.out");
        ReceiverRegistrar.registerContextReceiver(app, new LoginStateReceiver(), loginFilter);

        JDMobileConfig.getInstance().updateUserId("pin-1");
        app.sendBroadcast(new Intent("com.weltetia.action.user.login.out"));
        // Broadcasts to receivers registered on a context are delivered on the main looper, so the
        // looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();

        // The field is read by reflection, with setAccessible lifting Java's access check, so the
        // assertion relies on no accessor.
        Field userId = JDMobileConfig.class.getDeclaredField("userId");
        userId.setAccessible(true);
        assertEquals("", userId.get(JDMobileConfig.getInstance()));
    }
}
