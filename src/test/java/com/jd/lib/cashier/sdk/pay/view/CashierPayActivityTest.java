package com.jd.lib.cashier.sdk.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.lib.cashier.sdk.R;
import com.jd.lib.cashier.sdk.core.model.CashierCommonPopConfig;
import com.jd.lib.cashier.sdk.core.model.PopBusinessMap;
import com.weltetia.common.ui.JDDialog;
import com.weltetia.common.unification.title.theme.IThemeChangeListener;
import com.weltetia.common.unification.title.theme.ThemeTitleHelper;
import com.weltetia.jdsdk.mta.JDMtaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CashierPayActivityTest {

    @Test
    public void payApiFailureWithAPopConfigShowsTheTwoButtonPop() {
        CashierPayActivity page = Robolectric.buildActivity(CashierPayActivity.class).setup().get();
        CashierCommonPopConfig config = new CashierCommonPopConfig();
        config.title = "Pay";
        config.message = "Pay failed";
        config.cancelBtn = "Cancel";
        config.confirmBtn = "Retry";
        Intent failed = new Intent(CashierPayActivity.ACTION_PAY_API_FAIL);
        failed.putExtra("query_pay_api_fail_common_pop_key", config);

        LocalBroadcastManager.getInstance(page).sendBroadcastSync(failed);

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof JDDialog && shown.isShowing());
        assertEquals("Pay failed", ((JDDialog) shown).messageView.getText().toString());
        assertEquals("Retry", ((JDDialog) shown).negButton.getText().toString());
    }

    @Test
    public void thePageShowsItsThemedTitleBar() {
        CashierPayActivity page = Robolectric.buildActivity(CashierPayActivity.class).setup().get();

        ViewGroup titleRoot = page.findViewById(R.id.lib_cashier_pay_title_root);

        assertEquals(1, titleRoot.getChildCount());
        assertEquals(page.getString(R.string.JDBC_cashier_title),
                DependInitializer.getThemeTitle().getTitleView(titleRoot.getChildAt(0)).getText().toString());
    }

    @Test
    public void aTitleThemeChangeReloadsThePageTitle() {
        CashierPayActivity page = Robolectric.buildActivity(CashierPayActivity.class).setup().get();
        View title = ((ViewGroup) page.findViewById(R.id.lib_cashier_pay_title_root)).getChildAt(0);
        title.setBackgroundColor(Color.RED);

        Map<IThemeChangeListener, String> listeners = ReflectionHelpers.getStaticField(ThemeTitleHelper.class, "LISTENERS");
        for (Map.Entry<IThemeChangeListener, String> entry : listeners.entrySet()) {
            if ("CHECKOUT".equals(entry.getValue())) {
                entry.getKey().onThemeChange(false, "618");
            }
        }

        assertEquals(Color.WHITE, ((ColorDrawable) title.getBackground()).getColor());
    }

    @Test
    public void confirmingThePayFailurePopReportsItsClick() {
        CashierPayActivity page = Robolectric.buildActivity(CashierPayActivity.class).setup().get();
        CashierCommonPopConfig config = new CashierCommonPopConfig();
        config.message = "Pay failed";
        config.confirmBtn = "Retry";
        config.businessMap = new PopBusinessMap();
        config.businessMap.confirmButtonMTA = new HashMap<>();
        config.businessMap.confirmButtonMTA.put("eventId", "JDCashierNew_Home_PopConfirm");
        Intent failed = new Intent(CashierPayActivity.ACTION_PAY_API_FAIL);
        failed.putExtra("query_pay_api_fail_common_pop_key", config);
        LocalBroadcastManager.getInstance(page).sendBroadcastSync(failed);

        ((JDDialog) ShadowDialog.getLatestDialog()).negButton.performClick();

        assertEquals("JDCashierNew_Home_PopConfirm", JDMtaUtils.getLastEventId());
    }
}
