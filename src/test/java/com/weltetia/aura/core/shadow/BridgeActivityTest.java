/*
 * Checks how BridgeActivity forwards the intent carried in its aura_bridge_to_intent extra. bridge
 * builds the launching intent aimed at BridgeActivity. Each case runs the activity only through
 * create() and inspects what Robolectric recorded as started.
 */
package com.weltetia.aura.core.shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BridgeActivityTest {

    private static Intent bridge(Intent to) {
        Application app = RuntimeEnvironment.getApplication();
        // The target intent travels as an extra under the key the activity reads.
        return new Intent().setClassName(app, BridgeActivity.class.getName()).putExtra("aura_bridge_to_intent", to);
    }

    @Test
    public void forwardsToTheAppsOwnPackageAndDropsOthers() {
        Application app = RuntimeEnvironment.getApplication();
        Intent own = new Intent().setComponent(new ComponentName(app.getPackageName(), "com.weltetia.app.mall.MainFrameActivity"));
        // Only create() runs, so the forwarding and the finishing both happen in onCreate.
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, bridge(own)).create().get();
        Intent forwarded = shadowOf(bridge).getNextStartedActivity();
        assertEquals("com.weltetia.app.mall.MainFrameActivity", forwarded.getComponent().getClassName());
        // FLAG_ACTIVITY_FORWARD_RESULT is expected on the forwarded intent, so a result set by the
        // target goes to the bridge's caller instead of the finished bridge.
        assertTrue((forwarded.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(bridge.isFinishing());

        // A component in another package is refused: nothing is started, yet the bridge still
        // finishes.
        Intent foreign = new Intent().setComponent(new ComponentName("other.example.app", "other.example.app.Main"));
        BridgeActivity refused = Robolectric.buildActivity(BridgeActivity.class, bridge(foreign)).create().get();
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertTrue(refused.isFinishing());
    }
}
