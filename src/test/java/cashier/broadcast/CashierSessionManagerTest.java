/*
 * Registers a local-broadcast receiver for one action, calls a CashierSessionManager send method,
 * drains the main looper, and checks which intents arrived and with which extras. JUnit builds a
 * new instance for each test method, so each test starts with an empty received list.
 */
package cashier.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CashierSessionManagerTest {

    private final List<Intent> received = new ArrayList<>();

    /**
     * Each call adds a receiver for just one action, and every matching intent lands in received
     * in delivery order.
     */
    private void listen(Context context, String action) {
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
    }

    @Test
    public void payResultReachesTheFeedUnderItsActionAndExtra() {
        Context context = RuntimeEnvironment.getApplication();
        listen(context, "SendPayResultAction");
        CashierSessionManager.getInstance().notifyPayResult(context, "{\"isNewUser\":\"1\"}");
        // LocalBroadcastManager.sendBroadcast delivers through a main-thread handler, so nothing
        // is received until the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals("{\"isNewUser\":\"1\"}", received.get(0).getStringExtra("PayResultMsg"));
    }

    @Test
    public void sessionSuccessCarriesTheSessionIdAndPlainSuccessDoesNot() {
        Context context = RuntimeEnvironment.getApplication();
        listen(context, CashierSessionManager.ACTION_PAY_SUCCESS);
        // The session event is sent first, so it sits at received.get(0). The plain event that
        // follows is at index 1 and carries no "sessionId" extra.
        CashierSessionManager.getInstance().sendSessionPaySuccessEvent(context, "s-1");
        CashierSessionManager.getInstance().sendPaySuccessEvent(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
        assertEquals("s-1", received.get(0).getStringExtra("sessionId"));
        assertNull(received.get(1).getStringExtra("sessionId"));
    }

    @Test
    public void noContextSendsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        listen(context, CashierSessionManager.ACTION_FINISH);
        // With a null context the call sends nothing, and it does not throw, or the test would
        // fail on this line.
        CashierSessionManager.getInstance().notifyFinish(null, "scene");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, received.size());
    }
}
