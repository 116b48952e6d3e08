package com.weltetia.app.mall.bundle.seltanix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.weltetia.app.mall.bundle.seltanix.R;
import com.weltetia.app.mall.bundle.seltanix.entity.PrePayment;
import com.weltetia.app.mall.bundle.seltanix.entity.SeltaNixEntity;
import com.weltetia.app.mall.bundle.seltanix.template.PrePayNormalChannelTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import floor.FloorData;

@RunWith(RobolectricTestRunner.class)
public class ChangePaySortClickListenerTest {

    @Test
    public void switchingOpensTheQuickPaySheetAndAnUnreachableServerShowsItsErrorPage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CashierQuickPrePayView quickPayView = new CashierQuickPrePayView(activity);
        FloorData floorData = new FloorData();
        floorData.prePayEntity = new SeltaNixEntity();
        floorData.prePayEntity.requireUUID = "uuid-1";
        PrePayment payment = new PrePayment();
        payment.code = "FAST_PAY";
        quickPayView.channelTemplate = new PrePayNormalChannelTemplate(floorData, payment, false);
        quickPayView.currentName = "uuid-1";

        new ChangePaySortClickListener(quickPayView, payment).onClick(quickPayView.changeTextView);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        View errorContainer = dialog.findViewById(R.id.lib_cashier_quick_pay_error_container);
        // The channel request fails on a background thread (no server); its answer reaches the sheet.
        for (int i = 0; i < 100 && errorContainer.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, errorContainer.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rv_pay_list).getVisibility());
    }
}
