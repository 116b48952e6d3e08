/*
 * Checks that, once privacy consent is given and the app reinitialises,
 * JDFrescoEngine.displayImage sets a controller on a SimpleDraweeView whose description contains
 * the requested image address.
 */
package com.jd.mobile.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** After consent the main process's "JDImageInitTask" sets up Fresco, so the app's engine gives a view its image request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class JDFrescoEngineTest {

    @Test
    public void afterStartTheEngineGivesAViewItsImageRequest() {
        // Clears the static consent flag first, so the application starts as if consent had not
        // been given. setPrivacyAgreed(true) and reInit then run the consented start-up.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        // Drains the main looper so the start-up work posted there runs before the view is built.
        ShadowLooper.idleMainLooper();

        SimpleDraweeView view = new SimpleDraweeView(app);
        JDFrescoEngine.displayImage("https://img.example.com/a.jpg", view);
        // Drains again so anything displayImage posted has run before the controller is read.
        ShadowLooper.idleMainLooper();

        assertNotNull(view.getController());
        assertTrue(view.getController().toString().contains("https://img.example.com/a.jpg"));
    }
}
