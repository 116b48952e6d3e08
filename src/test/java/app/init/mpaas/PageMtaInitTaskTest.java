/*
 * Starts the real application with a remote config whose page switch sets activityReport to "1",
 * and runs the global idle task. It waits until the "MPaaSPageMtaInit" entry leaves
 * InitManager.initTasks, which the test treats as the task having run. Then it shows an activity
 * and looks for a matching page-view event in the private static EVENTS deque of the tracking
 * utilities. The helper reads that deque by reflection, because the tracking class offers no
 * accessor for it.
 */
package app.init.mpaas;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.init.GlobalIdleTaskInitializer;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.jdsdk.mta.JDMtaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Deque;

import app.startup.InitManager;

/** The idle "MPaaSPageMtaInit" task makes every shown page send a page view when the remote switch is on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class PageMtaInitTaskTest {

    /**
     * Reports whether a queued event has type "pv", the given page name, and pageParam "activity".
     */
    @SuppressWarnings("unchecked")
    private static boolean pageViewSent(String pageName) throws Exception {
        Field field = JDMtaUtils.class.getDeclaredField("EVENTS");
        field.setAccessible(true);
        Deque<JDJSONObject> events = (Deque<JDJSONObject>) field.get(null);
        // Walks the deque while holding its own monitor, so the walk excludes any code that
        // appends to it under that same lock.
        synchronized (events) {
            for (JDJSONObject event : events) {
                if ("pv".equals(event.optString("type")) && pageName.equals(event.optString("pageName"))
                        && "activity".equals(event.optString("pageParam"))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void afterTheIdleTaskAShownPageSendsItsPageView() throws Exception {
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        // Fails early with the application's own init error message if startup did not complete.
        assertTrue(app.getInitErrorMsg(), app.isSuccessInit());
        app.getSharedPreferences("jd_mobile_config", 0).edit()
                .putString("data", "{\"mPaaSPage\":{\"mPaaSPageSwitch\":{\"activityReport\":\"1\"}}}").commit();
        JDMobileConfig.getInstance().init(new JDMobileConfig.Builder(app));
        // The task must be registered before the idle run; otherwise its later absence would prove
        // nothing.
        assertTrue(InitManager.initTasks.containsKey("MPaaSPageMtaInit"));

        GlobalIdleTaskInitializer.runIdleTask(new GlobalIdleTaskInitializer.IdleInitRunnable());
        // Polls every 20 ms for up to 5 s (250 rounds) for the task to be removed.
        for (int i = 0; i < 250 && InitManager.initTasks.containsKey("MPaaSPageMtaInit"); i++) {
            Thread.sleep(20);
        }
        assertFalse(InitManager.initTasks.containsKey("MPaaSPageMtaInit"));

        // Showing a page is what should produce the page view checked below.
        Robolectric.buildActivity(FragmentActivity.class).setup().get();

        assertTrue(pageViewSent(FragmentActivity.class.getName()));
    }
}
