package deeplink.init;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.weltetia.app.mall.JDApp;
import com.weltetia.sdk.deeplink.DeepLinkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

import app.config.AppConfigHelper;
import app.startup.InitManager;

import mobileconfig.init.MobileConfigInitTask;

/** The idle task "DeeplinkPreParse" resolves the home link ahead of its first use when the remote switch asks for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class DeeplinkPreParseTaskTest {

    @Before
    public void freshFlags() {
        // process-wide once-flags: an earlier test may have set them
        AppConfigHelper.initialized = false;
        DeeplinkInitTask.initialized.set(false);
    }

    @Test
    public void switchOnPreParsesTheHomeLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("jd_mobile_config", Context.MODE_PRIVATE).edit()
                .putString("data", "{\"deeplink\":{\"ABTest\":{\"preParse\":\"1\"}}}").commit();
        // the app's start has already loaded the (empty) stored config: load it again as the config task does
        new MobileConfigInitTask().init(app);
        InitManager.initTask(app, "DeeplinkInit");

        InitManager.initTask(app, "DeeplinkPreParse");

        assertTrue(AppConfigHelper.initialized);
        Field resolved = DeepLinkManager.class.getDeclaredField("resolved");
        resolved.setAccessible(true);
        assertTrue(((Map<?, ?>) resolved.get(DeepLinkManager.getInstance())).containsKey("jingdong://fairy/home"));
    }
}
