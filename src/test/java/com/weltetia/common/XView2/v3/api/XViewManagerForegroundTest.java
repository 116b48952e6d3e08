/*
 * Checks that the v3 XViewManager asks again for its layer config on a return to the foreground
 * and registers the answered layers in LayerRegistry, but asks nothing while privacy consent is
 * off. The test puts a custom default HttpGroup into HttpGroupUtils' static GROUPS map that
 * answers the config function synchronously with CONFIG. It then reinstalls the manager through
 * app reInit and drives BackForegroundWatcher by hand. tearDown removes that group and clears the
 * configs so later tests in the process see neither.
 */
package com.weltetia.common.XView2.v3.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.XView2.datapare.JDXView2DataPresenter;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.common.utils.BackForegroundWatcher;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpRequest;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.cache3.LayerRegistry;

/** Back in the foreground, XView 2.0 asks again for its layer config and registers the layers answered; before privacy consent it asks nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class XViewManagerForegroundTest {

    /**
     * The answer body has one target whose single layer has id "promo"; the final assertion looks
     * up that id in LayerRegistry.
     */
    private static final String CONFIG = "{\"targets\":[{\"targetType\":1,\"targetName\":\"com.example.HomeActivity\","
            + "\"layers\":[{\"layerId\":\"promo\",\"priority\":5}]}]}";

    /**
     * Reads the private static GROUPS map by reflection, so changes to it reach every caller in
     * the process.
     */
    private static Map<Integer, HttpGroup> groups() {
        return ReflectionHelpers.getStaticField(HttpGroupUtils.class, "GROUPS");
    }

    /**
     * Polls every 50 ms for at most 100 rounds (about 5 s) until the list reaches size. On timeout
     * it returns quietly, leaving the check to the caller's assertions.
     */
    private static void waitFor(List<?> asked, int size) throws InterruptedException {
        for (int i = 0; i < 100 && asked.size() < size; i++) {
            Thread.sleep(50);
        }
    }

    @After
    public void tearDown() {
        groups().remove(HttpGroupUtils.TYPE_DEFAULT);
        XViewManager.INSTANCE.clearConfigs();
    }

    @Test
    public void returnToForegroundRefreshesTheLayersOnlyAfterConsent() throws Exception {
        // the gateway answers the layer config request
        final List<String> asked = new CopyOnWriteArrayList<>();
        // Only requests for JDXView2DataPresenter.FUNCTION_ID are answered here; any other id goes
        // to the normal add. The listener runs before the id is recorded, so by the time asked
        // grows the answer has already been handled.
        groups().put(HttpGroupUtils.TYPE_DEFAULT, new HttpGroup() {
            @Override
            public HttpRequest add(HttpSetting setting) {
                if (!JDXView2DataPresenter.FUNCTION_ID.equals(setting.getFunctionId())) {
                    return super.add(setting);
                }
                HttpResponse response = new HttpResponse();
                response.setStatusCode(200);
                response.setInputData(CONFIG.getBytes(StandardCharsets.UTF_8));
                ((HttpGroup.OnEndListener) setting.getListener()).onEnd(response);
                asked.add(setting.getFunctionId());
                return new HttpRequest(setting);
            }
        });
        // install runs once per process: an app started by an earlier test may hold it
        ReflectionHelpers.setStaticField(XViewManager.class, "installed", false);
        // Clears the flag and then gives consent, so reInit installs the manager as an app with
        // consent would.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        // The install makes its own request. Clearing the configs after it lets the later
        // emptiness check see only the foreground path.
        waitFor(asked, 1);
        XViewManager.INSTANCE.clearConfigs();

        // installs by earlier tests of this process left their listeners too: each asks once
        int before = asked.size();
        // Consent is off for the first foreground return.
        JDPrivacyManager.privacyAgreed = false;
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // the watcher is process-wide: pages that earlier tests started are still counted
        BackForegroundWatcher watcher = BackForegroundWatcher.getInstance();
        // With startedCount at 0, each start below takes it from 0 to 1, which the watcher treats
        // as a return to the foreground. The stop in between brings it back to 0.
        ReflectionHelpers.setField(watcher, "startedCount", 0);
        watcher.onActivityStarted(page);
        watcher.onActivityStopped(page);
        // A fixed wait is used because nothing is expected to arrive: asked must not grow and no
        // layer may be registered.
        Thread.sleep(200);
        assertEquals(before, asked.size());
        assertTrue(LayerRegistry.layersById.isEmpty());

        // With consent on, the next foreground return must request the config and register
        // "promo".
        JDPrivacyManager.privacyAgreed = true;
        watcher.onActivityStarted(page);
        waitFor(asked, before + 1);
        assertTrue(asked.size() > before);
        assertTrue(LayerRegistry.layersById.containsKey("promo"));
    }
}
