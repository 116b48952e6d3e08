/*
 * Passes a filled GouWuJinModel to GouWuJinToastListener for a real FragmentActivity. Using
 * Robolectric's record of the latest dialog, it checks that a dialog is showing with the model's
 * title and usable balance in its title and money views.
 */
package app.prepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.weltetia.app.mall.bundle.seltanix.R;
import com.weltetia.app.mall.bundle.seltanix.entity.GouWuJinModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import toastparam.GwjToastParam;

@RunWith(RobolectricTestRunner.class)
public class GouWuJinToastListenerTest {

    @Test
    public void anAnswerShowsTheShoppingCreditDialogOnThePage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GwjToastParam param = new GwjToastParam();
        // The dialog is created on the activity carried by this param.
        param.setActivity(activity);
        GouWuJinModel model = new GouWuJinModel();
        model.title = "Shopping credit";
        // The balance is a string shown exactly as given, so "12.50" keeps its trailing zero.
        model.canUseBalance = "12.50";
        model.tip = "Usable on this order";

        new GouWuJinToastListener(new GouWuJinErrorHandler(), param).onResult(model);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Shopping credit", ((TextView) dialog.findViewById(R.id.pre_pay_tv_gwj_dialog_title)).getText().toString());
        assertEquals("12.50", ((TextView) dialog.findViewById(R.id.pre_pay_tv_gwj_dialog_subtitle_money)).getText().toString());
    }
}
