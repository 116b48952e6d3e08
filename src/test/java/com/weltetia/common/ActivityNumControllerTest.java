/*
 * Tests ActivityNumController's screen-closing helpers under Robolectric. Its static
 * lifecycleCallbacks object is registered on the application before each test and removed after,
 * so it sees the activities the test creates. Each test creates activities in order, the last
 * being the top, then checks which ones were asked to finish.
 */
package com.weltetia.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityNumControllerTest {

    /**
     * Separate subclasses give each screen its own class name for exitAllActivityBeyond4ClassName
     * to match.
     */
    public static class FirstActivity extends Activity {
    }

    public static class SecondActivity extends Activity {
    }

    private Application app;

    @Before
    public void register() {
        app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(ActivityNumController.lifecycleCallbacks);
    }

    @After
    public void unregister() {
        // Removes the static callbacks object so it is not left registered on the application
        // after the test.
        app.unregisterActivityLifecycleCallbacks(ActivityNumController.lifecycleCallbacks);
    }

    @Test
    public void closesTheScreensAboveANamedOne() {
        Activity first = Robolectric.buildActivity(FirstActivity.class).create().get();
        Activity second = Robolectric.buildActivity(SecondActivity.class).create().get();
        Activity top = Robolectric.buildActivity(Activity.class).create().get();

        // Given the simple class name FirstActivity, every screen created after it is finished,
        // both SecondActivity and the plain top Activity, while FirstActivity stays.
        ActivityNumController.exitAllActivityBeyond4ClassName("FirstActivity");

        assertFalse(first.isFinishing());
        assertTrue(second.isFinishing());
        assertTrue(top.isFinishing());
    }

    @Test
    public void keepsOnlyTheTopScreen() {
        Activity first = Robolectric.buildActivity(FirstActivity.class).create().get();
        Activity top = Robolectric.buildActivity(SecondActivity.class).create().get();

        // With two screens, all but the most recently created one are finished.
        ActivityNumController.exitActivityWithoutTop();

        assertTrue(first.isFinishing());
        assertFalse(top.isFinishing());
    }
}
