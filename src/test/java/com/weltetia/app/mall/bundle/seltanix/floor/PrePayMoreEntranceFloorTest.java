/*
 * Follows the "more" entrance of the pre-pay sheet end to end. The floor manager parses a payment
 * answer into templates, and the test builds the more-entrance floor from its template inside a
 * sheet. It clicks the floor's root and builds the channel-list activity from the started Intent.
 * It checks the selection and session that list receives, then delivers a cancelled pay result and
 * expects the list to finish.
 */
package com.weltetia.app.mall.bundle.seltanix.floor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.weltetia.app.mall.bundle.seltanix.R;
import com.weltetia.app.mall.bundle.seltanix.floormanager.PrePayFloorManager;
import com.weltetia.app.mall.bundle.seltanix.jdchannellist.view.SeltaNixChannelListActivity;
import com.weltetia.app.mall.bundle.seltanix.template.PrePayMoreEntranceTemplate;
import com.weltetia.sdk.platform.floor.entity.BaseTemplateEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrePayMoreEntranceFloorTest {

    @Test
    public void theMoreEntranceOpensTheChannelListWhichClosesWhenThePaySdkCancels() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PrePayFloorManager manager = new PrePayFloorManager();
        // One channel with a switch text and a single default-selected bank card; the session info
        // "s-1" is expected to reach the channel list.
        manager.pushPrePayData("{\"sessionTransInfo\":\"s-1\",\"payChannelList\":[{\"code\":\"newJdpay\","
                + "\"switchPayChannel\":\"More cards\",\"jdPaymentList\":[{\"code\":\"BANKCARD\",\"channelId\":\"7\","
                + "\"status\":\"1\",\"defaultSelected\":true}]}]}");
        PrePayMoreEntranceTemplate template = null;
        // The loop keeps the last PrePayMoreEntranceTemplate found among whatever templates the
        // manager returns for this data.
        for (BaseTemplateEntity t : manager.parserPrePayTemplate()) {
            if (t instanceof PrePayMoreEntranceTemplate) {
                template = (PrePayMoreEntranceTemplate) t;
            }
        }
        assertNotNull(template);
        FrameLayout sheet = new FrameLayout(activity);
        // The floor takes the template's floor data and id plus the sheet as its parent; its view
        // is attached before showData binds the template.
        PrePayMoreEntranceFloor floor = new PrePayMoreEntranceFloor(activity, template.mFloorData, template.mId, sheet);
        sheet.addView(floor.getView());
        floor.showData(template);

        // The click starts the list from the FragmentActivity, so the Intent is taken from that
        // activity's shadow.
        floor.findViewById(R.id.lib_cashier_sdk_a_more_info_root).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeltaNixChannelListActivity.class.getName(), started.getComponent().getClassName());
        SeltaNixChannelListActivity list = Robolectric.buildActivity(SeltaNixChannelListActivity.class, started).setup().get();
        // channelCode holds the default-selected payment's code "BANKCARD", not the outer channel
        // code "newJdpay".
        assertEquals("BANKCARD", list.viewModel.getSelectData().channelCode);
        assertEquals("s-1", list.viewModel.getSelectData().sessionTransInfo);
        // The pay SDK's channel list (a stand-in, nothing is paid) answers that the user cancelled.
        list.onActivityResult(40, 1028, new Intent().putExtra("jdpay_Result", "{\"payStatus\":\"JDP_VERIFY_CANCEL\"}"));
        assertTrue(list.isFinishing());
    }
}
