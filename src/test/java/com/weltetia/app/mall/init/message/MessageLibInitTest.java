/*
 * Starts the application, points the bundle service loader at the recording installer from the
 * message center test, and runs the "Messagelib" task by name. It then checks the exact install
 * requests the task made.
 */
package com.weltetia.app.mall.init.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.aura.provided.api.IAuraInstallManager;
import com.weltetia.aura.serviceloder.AuraServiceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

import app.startup.InitManager;

/** The "Messagelib" task that the main process runs asks the bundle installer for the push and message bundles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class MessageLibInitTest {

    @Test
    public void messageTaskInstallsThePushAndMessageBundles() {
        // The static consent flag is reset because other tests in the JVM set it true.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        assertTrue(InitManager.initTasks.containsKey("Messagelib"));
        HashMap<String, String> services = new HashMap<>();
        services.put(IAuraInstallManager.class.getName(), JDMessageCenterModuleTest.RecordingInstaller.class.getName());
        AuraServiceLoader.setServiceInfo(services);
        // The recorded list is static and shared with the other message test, so it is cleared
        // just before the task runs.
        JDMessageCenterModuleTest.RecordingInstaller.asked.clear();

        InitManager.initTask(app, "Messagelib");

        // Three requests are expected in this order, with the message bundle asked for twice; a
        // list of any other order or length fails.
        assertEquals(List.of("com.jd.lib.pushservice 1", "com.jd.lib.message 1", "com.jd.lib.message 1"),
                JDMessageCenterModuleTest.RecordingInstaller.asked);
    }
}
