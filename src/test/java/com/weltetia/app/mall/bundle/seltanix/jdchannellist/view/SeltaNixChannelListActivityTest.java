/*
 * Checks that the channel-list activity copies the plan id from its Intent extras into the view
 * model's selection, and that once main-thread work has run it is finishing with no choice made.
 */
package com.weltetia.app.mall.bundle.seltanix.jdchannellist.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The channel list hands the choice to the pay SDK's screen and closes on its answer (the stand-in's cancel). */
@RunWith(RobolectricTestRunner.class)
public class SeltaNixChannelListActivityTest {

    @Test
    public void channelListClosesWhenThePaySdkAnswersWithoutAChoice() {
        Intent open = new Intent().setClassName(RuntimeEnvironment.getApplication(), SeltaNixChannelListActivity.class.getName())
                .putExtra("planId", "plan-1").putExtra("bizType", "2").putExtra("channelCode", "BANKCARD");
        SeltaNixChannelListActivity list = Robolectric.buildActivity(SeltaNixChannelListActivity.class, open).setup().get();
        assertEquals("plan-1", list.viewModel.getSelectData().planId);

        // Idling lets the tasks queued on the main thread during setup run before the test checks
        // that the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(list.isFinishing());
    }
}
