/*
 * Checks that a SpmClickableNode built for a view keeps its click param and extra values and is
 * attached to the view as a tag only after a delay on the main thread. Robolectric's paused main
 * looper lets the test see the tag missing, then move the clock forward 500 ms and find the node
 * there.
 */
package com.weltetia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.weltetia.common.R;
import com.weltetia.jdma.minterface.ClickInterfaceParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpmClickableNodeTest {

    @Test
    public void builtNodeHangsOnTheViewAfterTheDefaultDelay() {
        View view = new View(RuntimeEnvironment.getApplication());
        ClickInterfaceParam param = new ClickInterfaceParam();
        param.event_id = "Home_Banner";

        // addExt puts "pos" with the value "2" into the map that getExt returns, as the last
        // assertion checks.
        SpmClickableNode node = SpmClickableNode.newBuilder(view).clickParam(param).addExt("pos", "2").build();

        // spm_delay_setTag defaults to on: the tag is set 500 ms later on the main thread.
        assertNull(view.getTag(R.id.key_data_click_param));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertSame(node, view.getTag(R.id.key_data_click_param));
        assertEquals("Home_Banner", node.getClickParam().event_id);
        assertEquals("2", node.getExt().get("pos"));
    }
}
