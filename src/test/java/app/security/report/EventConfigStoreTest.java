/*
 * Drives EventConfigStore against a real SharedPreferences file by injecting its prefs, its editor
 * and a listener list directly, with one listener that counts onEventsUpdated calls. The tests
 * check four things. A version decorator sets the stored version. Only this platform's events are
 * kept. An unchanged version notifies no one unless the update is forced. Going back to an earlier
 * version still finds its events.
 */
package app.security.report;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jd.security.norbelor.controller.interfaces.ILSListener;
import com.jd.security.norbelor.controller.interfaces.IVersionDecorator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import taskmodel.TaskBase;

@RunWith(RobolectricTestRunner.class)
public class EventConfigStoreTest {

    /**
     * Key prefix under which the events config's version and ids are stored.
     */
    private static final String EVENTS = "event_config_event_";

    private EventConfigStore store;
    /**
     * A one-element array lets the anonymous listener increment it; each test runs on a new
     * instance, so each count starts at zero.
     */
    private final int[] eventUpdates = new int[1];

    @Before
    public void setUp() {
        store = new EventConfigStore();
        store.prefs = RuntimeEnvironment.getApplication().getSharedPreferences("event_store_test", Context.MODE_PRIVATE);
        // A single editor is shared by the store; the last test commits it explicitly before
        // reading.
        store.editor = store.prefs.edit();
        store.listeners = new ArrayList();
        store.listeners.add(new ILSListener() {
            @Override
            public void onEventsUpdated() {
                eventUpdates[0]++;
            }

            @Override
            public void onScriptsUpdated() {
            }

            @Override
            public void onInvokesUpdated() {
            }
        });
    }

    /** Gives an unversioned config version 7, like a decorator that draws a version for version 0. */
    private static final IVersionDecorator VERSION_SEVEN = new IVersionDecorator() {
        @Override
        public int generateVersion(int configVersion) {
            // Version 0 becomes 7, and any other version passes through, so 3 stays 3.
            return configVersion == 0 ? 7 : configVersion;
        }

        @Override
        public TaskBase decorate(TaskBase task) {
            return task;
        }
    };

    /**
     * Version 0 with three events: a on platform 2, b on platform 1, and c with no platform.
     */
    private static JSONObject config() throws Exception {
        return new JSONObject("{\"ver\":0,\"list\":{"
                + "\"a\":{\"id\":11,\"platform\":2},"
                + "\"b\":{\"id\":12,\"platform\":1},"
                + "\"c\":{\"id\":13}}}");
    }

    @Test
    public void aVersionDecoratorSetsTheStoredVersionAndOnlyThisPlatformsEventsAreKept() throws Exception {
        store.updateConfig(EVENTS, config(), false, VERSION_SEVEN);

        assertEquals(7, store.getStoredVersion(EVENTS));
        // The ids are sorted before comparing, so the assertion does not depend on the order the
        // store returns.
        ArrayList ids = store.getEventIds(7, EVENTS);
        java.util.Collections.sort(ids);
        // Id 12 on platform 1 is dropped, while 11 on platform 2 and 13 with no platform are both
        // kept.
        assertEquals(Arrays.asList(11, 13), ids);
        assertEquals(1, eventUpdates[0]);
    }

    @Test
    public void theSameVersionAgainChangesNothingUnlessForced() throws Exception {
        store.updateConfig(EVENTS, config(), false, VERSION_SEVEN);
        // The same config again maps to version 7, which equals the stored version, so no listener
        // is called.
        store.updateConfig(EVENTS, config(), false, VERSION_SEVEN);
        assertEquals(1, eventUpdates[0]);

        // Forcing the update notifies again even though the version is unchanged.
        store.updateConfig(EVENTS, config(), true, VERSION_SEVEN);
        assertEquals(2, eventUpdates[0]);
    }

    @Test
    public void goingBackToTheBackupVersionKeepsItsEvents() throws Exception {
        // The overload without a decorator, called with versions 1, then 2, then 1 again.
        store.updateConfig(EVENTS, new JSONObject("{\"ver\":1,\"list\":{\"a\":{\"id\":11}}}"), false);
        store.updateConfig(EVENTS, new JSONObject("{\"ver\":2,\"list\":{\"a\":{\"id\":11}}}"), false);
        store.updateConfig(EVENTS, new JSONObject("{\"ver\":1,\"list\":{\"a\":{\"id\":11}}}"), false);
        // Commits the pending edits so that the read below sees them.
        store.editor.commit();

        // Version 1's events are still found after version 2 had replaced it.
        assertEquals(Arrays.asList(11), store.getEventIds(1, EVENTS));
    }
}
