/*
 * Checks ActivityUtil's liveness checks on one activity across its life. After setup, isAlive and
 * isActivityValid hold; after finish, isValid is false; after destroy, isUsable is false; and
 * isAlive treats null as not alive.
 */
package util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilTest {

    @Test
    public void aliveUntilFinishedOrDestroyed() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        assertTrue(ActivityUtil.isAlive(activity));
        assertTrue(ActivityUtil.isActivityValid(activity));
        // finish marks the activity as finishing without destroying it, and that alone is enough
        // to make isValid false.
        activity.finish();
        assertFalse(ActivityUtil.isValid(activity));
        // destroy takes the activity through the rest of its lifecycle up to onDestroy.
        controller.destroy();
        assertFalse(ActivityUtil.isUsable(activity));
        assertFalse(ActivityUtil.isAlive(null));
    }
}
