/*
 * Checks that a configuration change delivered to the main frame activity reaches listeners added
 * to the configuration manager singleton, as the same object and only once.
 */
package com.weltetia.common.utils;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.MainFrameActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class ConfigurationChangedManagerTest {

    @Test
    public void theMainFramesConfigurationChangeReachesAnAddedListener() {
        // The static privacy flag is set before setup drives the activity through its lifecycle.
        JDPrivacyManager.privacyAgreed = true;
        MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        List<Configuration> heard = new ArrayList<>();
        ConfigurationChangedManager.getInstance().addConfigurationChangeListener(heard::add);
        // A copy of the current configuration. List.of then checks that it was delivered exactly
        // once.
        Configuration changed = new Configuration(frame.getResources().getConfiguration());
        frame.onConfigurationChanged(changed);

        assertEquals(List.of(changed), heard);
        // Listeners live on a singleton, so they are cleared to stop later tests from adding to
        // this list.
        ConfigurationChangedManager.getInstance().clearConfigurationChangeListeners();
    }
}
