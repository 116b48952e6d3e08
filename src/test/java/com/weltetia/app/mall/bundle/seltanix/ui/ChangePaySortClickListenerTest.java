/*
 * Builds the normal-channel floor of the pre-pay sheet from a one-channel answer and clicks its
 * switch text. It checks that a shown dialog titled "Quick pay" lists two channels once the
 * channel request has been answered, and that its second row names a card absent from the pushed
 * data.
 */
package com.weltetia.app.mall.bundle.seltanix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.app.mall.bundle.seltanix.R;
import com.weltetia.app.mall.bundle.seltanix.floor.PrePayNormalChannelFloor;
import com.weltetia.app.mall.bundle.seltanix.floormanager.PrePayFloorManager;
import com.weltetia.app.mall.bundle.seltanix.template.PrePayNormalChannelTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChangePaySortClickListenerTest {

    @Test
    public void switchingOpensTheQuickPaySheetWithTheChannelsTheServerLists() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PrePayFloorManager manager = new PrePayFloorManager();
        // A single FAST_PAY channel, default-selected, with a switch label; the first parsed
        // template is its normal-channel template, hence the cast of get(0).
        manager.pushPrePayData("{\"requireUUID\":\"uuid-1\",\"payChannelList\":[{\"code\":\"FAST_PAY\","
                + "\"channelName\":\"Savings card (1234)\",\"status\":\"1\",\"defaultSelected\":true,"
                + "\"priorPayChannelDoc\":\"Usual card\",\"fastPaySwitchBtn\":\"Switch\"}]}");
        PrePayNormalChannelTemplate template = (PrePayNormalChannelTemplate) manager.parserPrePayTemplate().get(0);
        FrameLayout sheet = new FrameLayout(activity);
        PrePayNormalChannelFloor floor = new PrePayNormalChannelFloor(activity, template.mFloorData, template.mId, sheet);
        sheet.addView(floor.getView());
        floor.showData(template);

        // The floor's quick-pay row hands its switch text a ChangePaySortClickListener.
        floor.findViewById(R.id.lib_cashier_sdk_pre_pay_change_text).performClick();

        // getLatestDialog returns the last dialog shown, so the click must have opened the sheet
        // before this line runs.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.rv_pay_list);
        // The channel request is answered on a background thread (stubs/answers/platQuickPayChannelList.json).
        for (int i = 0; i < 100 && list.getChildCount() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Quick pay", ((TextView) dialog.findViewById(R.id.lib_dialog_title)).getText().toString());
        assertEquals(2, list.getChildCount());
        // Row 1's name comes from the channel answer; the pushed data only names the savings card.
        assertEquals("Credit card (5678)",
                ((TextView) list.getChildAt(1).findViewById(R.id.lib_cashier_pre_pay_item_name)).getText().toString());
    }
}
