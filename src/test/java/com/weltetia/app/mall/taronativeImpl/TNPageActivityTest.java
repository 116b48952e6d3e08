/*
 * The first test forwards the "tnPage" des with a template id, url, md5 and enableAsynLoad false,
 * and starts TNPageActivity from the resulting intent. It checks that the page kept the template
 * id and url and placed its container's root view directly in rootLayout. The second test builds
 * the page and destroys it at once, then hands a fake container to asynCallback. A container that
 * arrives after the page closed must be destroyed and never loaded.
 */
package com.weltetia.app.mall.taronativeImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jd.silk.api.TNDataWrapper;
import com.jd.taronative.api.interfaces.LoadCallback;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.basic.deshandler.BaseDesJump;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.tn.container.TNFPCContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The des "tnPage" opens TNPageActivity, which takes the link's template and starts loading it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class TNPageActivityTest {

    @Test
    public void tnPageDesOpensThePageWithTheLinksTemplate() {
        // Clearing the static privacy flag and re-initialising JDApp makes each test start from
        // the same app state.
        JDPrivacyManager.privacyAgreed = false;
        ((JDApp) RuntimeEnvironment.getApplication()).reInit();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("templateId", "tpl_demo");
        params.putString("url", "https://tn.example/tpl_demo.zip");
        params.putString("md5", "0123456789abcdef0123456789abcdef");
        params.putBoolean("enableAsynLoad", false);
        BaseDesJump handler = InterfaceActivity.findHandler("tnPage");
        handler.forward(host, params);
        // The handler starts the page from the host. The intent is taken from the host's shadow
        // and used to build the page.
        Intent intent = shadowOf(host).getNextStartedActivity();

        TNPageActivity page = Robolectric.buildActivity(TNPageActivity.class, intent).setup().get();
        // Idling the main looper runs the load steps the page posted during setup.
        ShadowLooper.idleMainLooper();

        assertEquals("tpl_demo", page.templateId);
        assertEquals("https://tn.example/tpl_demo.zip", page.templateUrl);
        assertNotNull(page.rootLayout);
        assertNotNull(page.container);
        // The container's root view has rootLayout itself as its parent, so it was attached
        // directly there.
        assertSame(page.rootLayout, page.container.getRootView().getParent());
    }

    @Test
    public void aContainerCreatedAfterThePageClosedIsDestroyedNotShown() {
        JDPrivacyManager.privacyAgreed = false;
        ((JDApp) RuntimeEnvironment.getApplication()).reInit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TNPageActivity.class);
        intent.putExtra("templateId", "tpl_demo");
        intent.putExtra("url", "https://tn.example/tpl_demo.zip");
        intent.putExtra("md5", "0123456789abcdef0123456789abcdef");
        // destroy() runs right after setup, so the page is already closed when the callback below
        // is called.
        TNPageActivity page = Robolectric.buildActivity(TNPageActivity.class, intent).setup().destroy().get();
        final boolean[] loaded = {false};
        final boolean[] destroyed = {false};
        // The fake container records whether load or destroy is called, and returns a fresh view
        // as its root.
        TNFPCContainer late = new TNFPCContainer() {
            @Override
            public void load(TNDataWrapper dataWrapper, LoadCallback callback) {
                loaded[0] = true;
            }

            @Override
            public View getRootView() {
                return new View(RuntimeEnvironment.getApplication());
            }

            @Override
            public void destroy() {
                destroyed[0] = true;
            }
        };

        page.asynCallback.onSuccess(late);

        // destroy was called on the late container and load never was.
        assertTrue(destroyed[0]);
        assertFalse(loaded[0]);
    }
}
