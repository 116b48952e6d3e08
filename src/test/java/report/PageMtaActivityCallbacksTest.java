/*
 * Checks PageMtaActivityCallbacks, which, once registered with the application, reports an
 * activity's class name as an "activity" page to ReportConfig.reportSink when activityReportSwitch
 * is "1". start sets the static switch and a sink that records "kind:pageName" strings, registers
 * the callbacks and runs an activity through setup. ReportConfig's fields are static and the
 * callbacks stay registered with the shared application. For that reason tearDown unregisters the
 * callbacks and resets both fields after each test.
 */
package report;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import mta.PageMtaTracker;

@RunWith(RobolectricTestRunner.class)
public class PageMtaActivityCallbacksTest {
    private final List<String> pages = new ArrayList<>();
    private final PageMtaActivityCallbacks callbacks = new PageMtaActivityCallbacks();

    private void start(String activitySwitch) {
        // Set before the callbacks are registered and the activity is started, because the
        // callbacks fire during setup.
        ReportConfig.activityReportSwitch = activitySwitch;
        ReportConfig.reportSink = new PageMtaTracker() {
            @Override
            public void reportPage(android.content.Context context, String kind, String pageName) {
                pages.add(kind + ":" + pageName);
            }
        };
        ((Application) RuntimeEnvironment.getApplication()).registerActivityLifecycleCallbacks(callbacks);
        Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    @After
    public void tearDown() {
        ((Application) RuntimeEnvironment.getApplication()).unregisterActivityLifecycleCallbacks(callbacks);
        ReportConfig.activityReportSwitch = "0";
        ReportConfig.reportSink = null;
    }

    @Test
    public void resumedActivityIsReportedWhenSwitchIsOn() {
        start("1");
        // Only one report, even though the activity passed through create, start and resume.
        assertEquals(1, pages.size());
        assertEquals("activity:" + FragmentActivity.class.getName(), pages.get(0));
    }

    @Test
    public void switchZeroReportsNothing() {
        start("0");
        assertEquals(0, pages.size());
    }
}
