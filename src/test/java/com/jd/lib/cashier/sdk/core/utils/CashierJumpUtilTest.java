/*
 * Each quick-pay test initialises the SDK and opens the quick-pay page through the navigator. It
 * then delivers a pay-query failure as a local broadcast carrying a pop-up config and clicks the
 * dialog's confirm button, and the confirm opType decides which activity starts or whether the
 * page finishes. The short-finish test signs a user in by replacing UserUtil's static helper,
 * opens the page through the router and pushes a paid result into the page's view model. Sign-in
 * lives in static state, so signOut resets it after every test.
 */
package com.jd.lib.cashier.sdk.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jd.cashier.app.jdlibcutter.protocol.navigator.CashierNavigator;
import com.jd.lib.cashier.sdk.core.model.CashierCommonPopConfig;
import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity;
import com.jd.lib.cashier.sdk.quickpay.view.CashierQuickPayActivity;
import com.jd.lib.cashier.sdk.shortfinish.view.CashierShortFinishActivity;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.ui.JDDialog;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.common.unification.router.config.JDRouterConfig;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import app.router.register.JDRouterRegisterTask;
import cashier.event.CashierResultEvent;
import jd.wjlogin_sdk.common.WJLoginHelper;
import router.config.PlatformInitTask;
import viewmodel.CashierPayViewModel;

import pay.server.CashierPayServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/**
 * CashierJumpUtil's page jumps as the app reaches them: the quick-pay page's failure pop-up runs handleOptCode with
 * the confirm button's code, and the short-finish page's result handler opens the finish page (jumpToFinishPage).
 */
@RunWith(RobolectricTestRunner.class)
public class CashierJumpUtilTest {
    /**
     * The finish page is matched by class name only, as a plain string.
     */
    private static final String FINISH_PAGE = "com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity";

    @After
    public void signOut() {
        // Clearing the helper and logging out undoes openShortFinish's sign-in, which would
        // otherwise leak into later tests through static state.
        ReflectionHelpers.setStaticField(UserUtil.class, "helper", null);
        LoginUserBase.logoutOnlineInfo();
    }

    /** Opens the quick-pay page for order 3051, answers its pay query with a pop-up, and clicks the confirm button. */
    private CashierQuickPayActivity confirmFailurePopUp(String opType, String url) {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", "3051");
        bundle.putString("orderType", "0");
        bundle.putString("orderPrice", "9.90");
        bundle.putString("channelCode", "JDPaySdk");
        bundle.putString("paySourceId", "2");
        bundle.putString("prePaySource", "1");
        bundle.putString("canUsePaymentAcc", "1");
        bundle.putString("optimalPlanFeeFlag", "1");
        // The navigator only queues a start on the host activity; that intent is taken from its
        // shadow and built into the real page.
        CashierNavigator.jumpToQuickPayPage(from, bundle);
        CashierQuickPayActivity page = Robolectric.buildActivity(CashierQuickPayActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(page).getNextStartedActivity(); // the optimal plan's hand-over to the full cashier

        CashierCommonPopConfig pop = new CashierCommonPopConfig();
        pop.title = "Pay failed";
        pop.message = "Try again";
        pop.cancelBtn = "Cancel";
        pop.confirmBtn = "OK";
        pop.confirmOpType = opType;
        pop.confirmBtnUrl = url;
        // The action and extra key must be the ones the page's receiver reads; otherwise no dialog
        // appears and getLatestDialog returns an older dialog or null.
        Intent failed = new Intent("com.jd.query.pay.api.fail.action");
        failed.putExtra("query_pay_api_fail_common_pop_key", pop);
        // sendBroadcastSync delivers on the calling thread, so the dialog is already shown on the
        // next line.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(failed);
        JDDialog dialog = (JDDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // negButton is the button that shows confirmBtn, as CashierPayActivityTest asserts, so
        // this click runs the confirm action with the given opType.
        dialog.negButton.performClick();
        // Idling lets any start or finish posted by the click happen before the caller inspects
        // the page.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void optCode19HandsTheQuickPayOrderOverToTheFullCashier() {
        CashierQuickPayActivity page = confirmFailurePopUp("19", "");
        // The earlier hand-over start was already taken off the queue inside the helper, so this
        // is the start caused by the click.
        Intent cashier = shadowOf(page).getNextStartedActivity();
        assertEquals(CashierPayActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("3051", cashier.getStringExtra("orderId"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void optCode20ClosesTheQuickPayPage() {
        CashierQuickPayActivity page = confirmFailurePopUp("20", "");
        assertTrue(page.isFinishing());
    }

    @Test
    public void optCode21OnThePayPageAsksForThePayPageAgain() {
        // Built directly without an intent, so the failure pop-up is raised on the pay page itself
        // rather than on the quick-pay page.
        CashierPayActivity page = Robolectric.buildActivity(CashierPayActivity.class).setup().get();
        CashierCommonPopConfig pop = new CashierCommonPopConfig();
        pop.title = "Pay failed";
        pop.message = "Balance changed";
        pop.cancelBtn = "Cancel";
        pop.confirmBtn = "Refresh";
        pop.confirmOpType = "21";
        Intent failed = new Intent("com.jd.query.pay.api.fail.action");
        failed.putExtra("query_pay_api_fail_common_pop_key", pop);
        LocalBroadcastManager.getInstance(page).sendBroadcastSync(failed);
        // Cleared after the page's own setup requests, so the count below covers only the click.
        CashierPayServer.QUERIES.clear();

        ((JDDialog) ShadowDialog.getLatestDialog()).negButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one request is sent, to the failure-refresh path, and the page stays open.
        assertEquals(1, CashierPayServer.QUERIES.size());
        assertTrue(CashierPayServer.QUERIES.get(0).endsWith("/page/onAccFailureRefresh"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void optCode7OpensTheWebLinkInsideTheApp() {
        CashierQuickPayActivity page = confirmFailurePopUp("7", "https://m.example.com/pay/3051");
        Intent web = shadowOf(page).getNextStartedActivity();
        // The web link is opened as its URL limited to this app's package, so it stays inside the
        // app.
        assertEquals("https://m.example.com/pay/3051", web.getDataString());
        assertEquals(page.getPackageName(), web.getPackage());
    }

    @Test
    public void optCode12OpensTheRouterLinkThroughTheAppRouter() {
        // The router scheme and its route registrations must exist before the click, or the router
        // link has nothing to resolve to.
        JDRouterConfig.config(JDRouterConfig.ConfigBuilder.create(false, "router"));
        new JDRouterRegisterTask().run();
        String landing = "https://union.example/landing?id=3051";
        // The landing URL is encoded into the url parameter, and the assertion expects it back
        // decoded.
        CashierQuickPayActivity page = confirmFailurePopUp("12", "router://JDUnionModule/jumpUnion?url=" + Uri.encode(landing));
        // The router may start from the application context or from the page, so both queues are
        // checked.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (opened == null) {
            opened = shadowOf(page).getNextStartedActivity();
        }
        assertEquals(landing, opened.getDataString());
    }

    /** Opens the short-finish page for order 3051 through the cashier router, signed in. */
    private CashierShortFinishActivity openShortFinish() {
        Application app = RuntimeEnvironment.getApplication();
        new PlatformInitTask().init(app);
        JDRouterConfig.config(JDRouterConfig.ConfigBuilder.create(false, "router"));
        // This helper reports a signed-in user with a fixed pin, and saveInfoAfterLogin then
        // records that sign-in.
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
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The route is opened with a request code, so its intent is read with
        // getNextStartedActivityForResult, not getNextStartedActivity.
        JDRouter.to(from, "router://JDCashierModule/executePayService")
                .extraObject("executeType", 20480)
                .putString("payParam", "{\"orderId\":\"3051\",\"orderType\":\"0\",\"orderPrice\":\"9.90\",\"paySourceId\":\"2\"}")
                .requestCode(7)
                .open();
        return Robolectric.buildActivity(CashierShortFinishActivity.class,
                shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
    }

    private Intent paidWithStyle(CashierShortFinishActivity page, String style) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("orderId", "3051");
        extras.put("orderPrice", "9.90");
        extras.put("successDynamicStyle", style);
        extras.put("scene", "shortFinish");
        CashierResultEvent event = new CashierResultEvent();
        event.code = 1000;
        event.extras = extras;
        // setValue runs active observers synchronously, so the page has already reacted when its
        // next started activity is read.
        new ViewModelProvider(page).get(CashierPayViewModel.class).getResultLiveData().setValue(event);
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void paidShortFinishOpensTheFinishPageWithTheOrder() {
        CashierShortFinishActivity page = openShortFinish();
        Intent finish = paidWithStyle(page, "2");
        assertEquals(FINISH_PAGE, finish.getComponent().getClassName());
        assertEquals("3051", finish.getStringExtra("orderId"));
        assertEquals("9.90", finish.getStringExtra("orderPrice"));
        // orderType is not among the result extras, yet the finish intent carries it as an empty
        // string rather than null.
        assertEquals("", finish.getStringExtra("orderType"));
        assertEquals("2", finish.getStringExtra("successDynamicStyle"));
        assertEquals("shortFinish", finish.getStringExtra("scene"));
        // Opening the finish page also finishes the short-finish page.
        assertTrue(page.isFinishing());
    }
}
