/*
 * Builds a pre-pay channel floor from one JSON channel that carries a toast model, clicks its tip
 * icon and checks that a dialog opens showing the toast model's title. The floor manager parses
 * the pushed JSON into templates, and the normal-channel template feeds a floor whose view sits in
 * a plain FrameLayout. The latest dialog is then read through Robolectric's dialog shadow.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.weltetia.app.mall.bundle.seltanix.R;
import com.weltetia.app.mall.bundle.seltanix.floor.PrePayNormalChannelFloor;
import com.weltetia.app.mall.bundle.seltanix.floormanager.PrePayFloorManager;
import com.weltetia.app.mall.bundle.seltanix.template.PrePayNormalChannelTemplate;
import com.weltetia.sdk.platform.floor.entity.BaseTemplateEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AgreementDialogTest {

    @Test
    public void aChannelsTipIconOpensTheAgreementSheetWithItsTitle() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PrePayFloorManager manager = new PrePayFloorManager();
        manager.pushPrePayData("{\"payChannelList\":[{\"code\":\"BAITIAO\",\"channelName\":\"Credit\",\"status\":\"1\","
                + "\"toastModel\":{\"title\":\"Credit terms\",\"url\":\"https://example.com/terms\"}}]}");
        PrePayNormalChannelTemplate template = null;
        // The loop keeps the last PrePayNormalChannelTemplate among the parsed templates and skips
        // every other kind.
        for (BaseTemplateEntity t : manager.parserPrePayTemplate()) {
            if (t instanceof PrePayNormalChannelTemplate) {
                template = (PrePayNormalChannelTemplate) t;
            }
        }
        assertNotNull(template);
        FrameLayout sheet = new FrameLayout(activity);
        PrePayNormalChannelFloor floor = new PrePayNormalChannelFloor(activity, template.mFloorData, template.mId, sheet);
        // The floor's view is attached to the frame before showData fills it from the template.
        sheet.addView(floor.getView());
        floor.showData(template);

        floor.findViewById(R.id.lib_cashier_pre_pay_item_toast_icon).performClick();

        // getLatestDialog returns the most recently created dialog, so the click must both build a
        // dialog and show it for the checks below to pass.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull(shown);
        assertTrue(shown.isShowing());
        TextView title = shown.findViewById(R.id.lib_cashier_baitiao_agreement_title);
        assertEquals("Credit terms", title.getText().toString());
    }
}
