/*
 * Checks that ActivityStack.getLaunchableIntents keeps, from the stack's weak references, only the
 * intent of a live activity whose intent resolves to a component.
 */
package app.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

    @Test
    public void keepsOnlyIntentsThatStillResolve() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        Activity resolvable = Robolectric.buildActivity(Activity.class,
                new Intent(app, Activity.class)).get();
        // Built without an intent, then given one whose action nothing in the test app declares.
        Activity unknown = Robolectric.buildActivity(Activity.class).get();
        unknown.setIntent(new Intent("app.activity.test.NO_SUCH_ACTION"));
        ActivityStack stack = ActivityStack.getInstance();
        // The stack is a singleton, so it is emptied before the three entries are added.
        stack.activities.clear();
        stack.activities.add(new WeakReference<>(resolvable));
        stack.activities.add(new WeakReference<>(unknown));
        // A reference already cleared, as a collected activity leaves behind; it must be skipped
        // and must not yield an intent.
        stack.activities.add(new WeakReference<Activity>(null));

        ArrayList<Intent> intents = stack.getLaunchableIntents();

        // Of three entries only the explicit intent is kept: the unknown action and the empty
        // reference both drop out.
        assertEquals(1, intents.size());
        assertEquals(Activity.class.getName(), intents.get(0).getComponent().getClassName());
    }
}
