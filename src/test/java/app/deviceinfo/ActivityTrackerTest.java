/*
 * Feeds the singleton ActivityTracker two starts and two stops by hand, with no real lifecycle,
 * and checks the trail it turns into JSON.
 */
package app.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @Test
    public void leavingTheAppKeepsTheTrail() {
        ActivityTracker tracker = ActivityTracker.InstanceHolder.INSTANCE;
        // The tracker is shared across tests, so its records are cleared first or earlier events
        // would change the count.
        tracker.records.clear();
        Activity first = Robolectric.buildActivity(Activity.class).get();
        Activity second = Robolectric.buildActivity(Activity.class).get();

        tracker.onActivityStarted(first);
        tracker.onActivityStarted(second);
        tracker.onActivityStopped(first);
        tracker.onActivityStopped(second);

        JSONArray trail = tracker.toJsonArray();
        assertNotNull(trail);
        assertEquals(4, trail.length());
        assertEquals(3, trail.optJSONObject(0).optInt("3"));
        assertEquals(0, trail.optJSONObject(1).optInt("3"));
        assertEquals(1, trail.optJSONObject(2).optInt("3"));
        // Four events give four entries, and field "3" reads 3, 0, 1 and 2 in order, so each
        // position gets its own code and the final stop is still recorded.
        assertEquals(2, trail.optJSONObject(3).optInt("3"));
    }
}
