/*
 * Exercises the cashier pay page and its pop-style subclass as a signed-in user reaches them from
 * an app deep link. It also checks how the page reacts to pay-API failure broadcasts and title
 * theme changes. openFromDeeplink sets consent and sign-in state, lets InterfaceActivity route the
 * link and builds the routed page. It then polls the main looper until pay channels appear or a
 * failure is posted. Tests that only need the page's frame build CashierPayActivity directly
 * without an intent, and signOut resets the static sign-in state after each test.
 */
package com.jd.lib.cashier.sdk.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.lib.cashier.sdk.R;
import com.jd.lib.cashier.sdk.core.model.CashierCommonPopConfig;
import com.jd.lib.cashier.sdk.core.model.PopBusinessMap;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.ui.JDDialog;
import com.weltetia.common.unification.title.theme.IThemeChangeListener;
import com.weltetia.common.unification.title.theme.ThemeTitleHelper;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.jdsdk.mta.JDMtaUtils;

import errortype.ErrorViewType;
import jd.wjlogin_sdk.common.WJLoginHelper;
import payfail.PayFailData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CashierPayActivityTest {

    @After
    public void signOut() {
        ReflectionHelpers.setStaticField(UserUtil.class, "helper", null);
        LoginUserBase.logoutOnlineInfo();
    }

    /** Opens the cashier deeplink as a signed-in user and starts the page it routes to, with its intent. */
    private static <T extends CashierPayActivity> T openFromDeeplink(Class<T> page, String params) throws Exception {
        // Consent is marked as given before the link host is built.
        JDPrivacyManager.privacyAgreed = true;
        // the sign-in SDK after a sign-in (as JumpToCashierPayTest sets it)
        ReflectionHelpers.setStaticField(UserUtil.class, "helper", new WJLoginHelper() {
            @Override
            public boolean hasLogin() {
                return true;
            }

            @Override
            public String getPin() {
                return "pin_3051";
            }
        });
        LoginUserBase.saveInfoAfterLogin();
        // params is URL-encoded so that its JSON braces and quotes travel as one query value.
        Uri link = Uri.parse("openapp.jdmobile://virtual?params=" + Uri.encode(params));
        InterfaceActivity host = Robolectric.buildActivity(InterfaceActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        Intent next = shadowOf(host).getNextStartedActivity();
        // The des value in params chooses the page class, and each caller states which class it
        // expects.
        assertEquals(page.getName(), next.getComponent().getClassName());
        T shown = Robolectric.buildActivity(page, next).setup().get();
        // the pay page is answered on a background thread (stubs/answers/platPayChannel.json)
        LinearLayout channels = shown.findViewById(R.id.lib_cashier_pay_channel_list);
        // Polls at most 100 times at 50 ms each, about five seconds, and stops once channel rows
        // exist or a failure is posted. Each pass idles the main looper so answers posted to it
        // from the background are delivered.
        for (int i = 0; i < 100 && channels.getChildCount() == 0 && shown.p().getPayFailLiveData().getValue() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return shown;
    }

    private static String text(CashierPayActivity page, int id, int row) {
        // Only the channel list is indexed by row; for any other id the row argument is ignored
        // and the view itself must be a TextView.
        View view = id == R.id.lib_cashier_pay_channel_list ? ((ViewGroup) page.findViewById(id)).getChildAt(row) : page.findViewById(id);
        return ((TextView) view).getText().toString();
    }

    @Test
    public void twoOrdersShowTheirAmountAndPayChannels() throws Exception {
        // Both pages stay alive side by side, so each must keep its own order's answer.
        CashierPayActivity first = openFromDeeplink(CashierPayActivity.class, "{\"des\":\"nativeCashier\",\"orderId\":\"3051\"}");
        CashierPayActivity second = openFromDeeplink(CashierPayActivity.class, "{\"des\":\"nativeCashier\",\"orderId\":\"3052\"}");

        assertEquals("59.90", text(first, R.id.lib_cashier_pay_order_price, 0));
        // Row index 1 is the second channel row.
        assertEquals("WeChat Pay", text(first, R.id.lib_cashier_pay_channel_list, 1));
        assertEquals("128.00", text(second, R.id.lib_cashier_pay_order_price, 0));
        assertEquals("UnionPay", text(second, R.id.lib_cashier_pay_channel_list, 1));
    }

    @Test
    public void thePopStyleShowsThePageInThePopFrame() throws Exception {
        CashierPayPopActivity pop = openFromDeeplink(CashierPayPopActivity.class,
                "{\"des\":\"cashier\",\"orderId\":\"3052\",\"cashierShowStyle\":\"1\"}");

        // The pop style is recorded in the page's state as well as shown in its frame.
        assertTrue(pop.p().getState().isDialogStyle);
        assertEquals("128.00", text(pop, R.id.lib_cashier_pay_order_price, 0));
        assertEquals(2, ((ViewGroup) pop.findViewById(R.id.lib_cashier_pay_channel_list)).getChildCount());
        // its frame is the pop's: a close button and no title bar
        pop.findViewById(R.id.lib_cashier_pop_page_fragment_close).performClick();
        assertTrue(pop.isFinishing());
    }

    @Test
    public void anOrderWithoutItsIdIsRefused() throws Exception {
        CashierPayActivity page = openFromDeeplink(CashierPayActivity.class, "{\"des\":\"nativeCashier\"}");

        // the server's refusal (stubs/pay/server/CashierPayServer) takes the page to its error view, type 2
        assertEquals(new PayFailData(View.VISIBLE, ErrorViewType.ERROR_VIEW_TYPE2), page.p().getPayFailLiveData().getValue());
        // The refused order leaves the channel list empty, so openFromDeeplink's polling ended on
        // the failure branch instead.
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.lib_cashier_pay_channel_list)).getChildCount());
    }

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

        // Delivered synchronously, so the pop is showing by the next line.
        LocalBroadcastManager.getInstance(page).sendBroadcastSync(failed);

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof JDDialog && shown.isShowing());
        assertEquals("Pay failed", ((JDDialog) shown).messageView.getText().toString());
        // The confirm text sits on negButton, not the cancel text.
        assertEquals("Retry", ((JDDialog) shown).negButton.getText().toString());
    }

    @Test
    public void thePageShowsItsThemedTitleBar() {
        CashierPayActivity page = Robolectric.buildActivity(CashierPayActivity.class).setup().get();

        ViewGroup titleRoot = page.findViewById(R.id.lib_cashier_pay_title_root);

        // The title root holds a single child, the themed title view.
        assertEquals(1, titleRoot.getChildCount());
        assertEquals(page.getString(R.string.JDBC_cashier_title),
                DependInitializer.getThemeTitle().getTitleView(titleRoot.getChildAt(0)).getText().toString());
    }

    @Test
    public void aTitleThemeChangeReloadsThePageTitle() {
        CashierPayActivity page = Robolectric.buildActivity(CashierPayActivity.class).setup().get();
        View title = ((ViewGroup) page.findViewById(R.id.lib_cashier_pay_title_root)).getChildAt(0);
        // Red marks the title so that a reload shows: after the theme change the background must
        // be white again.
        title.setBackgroundColor(Color.RED);

        // Listeners sit in a static map from listener to tag, and only entries tagged CHECKOUT are
        // notified here, which must include this page's title.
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
        // Only a message and a confirm button are set, the least canDialogShow accepts, as
        // CashierCommonPopConfigTest checks.
        config.message = "Pay failed";
        config.confirmBtn = "Retry";
        config.businessMap = new PopBusinessMap();
        config.businessMap.confirmButtonMTA = new HashMap<>();
        config.businessMap.confirmButtonMTA.put("eventId", "JDCashierNew_Home_PopConfirm");
        Intent failed = new Intent(CashierPayActivity.ACTION_PAY_API_FAIL);
        failed.putExtra("query_pay_api_fail_common_pop_key", config);
        LocalBroadcastManager.getInstance(page).sendBroadcastSync(failed);

        ((JDDialog) ShadowDialog.getLatestDialog()).negButton.performClick();

        // getLastEventId returns the most recently reported event id, so the click must have
        // reported the id given in confirmButtonMTA.
        assertEquals("JDCashierNew_Home_PopConfirm", JDMtaUtils.getLastEventId());
    }
}
