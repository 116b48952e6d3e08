/*
 * Routes a short-finish call through JDRouter to CashierShortFinishActivity for a faked signed-in
 * user. It then waits for the page to broadcast that its scene finished. It first sets up the
 * platform and router, then replaces the static login helper and saves its login info, and
 * registers a local receiver for CashierSessionManager.ACTION_FINISH. After that it opens the
 * route for a result. The page's view model must hold the order fields from payParam, and the page
 * must finish after sending exactly one finish broadcast.
 */
package com.jd.lib.cashier.sdk.shortfinish.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.common.unification.router.config.JDRouterConfig;
import com.weltetia.common.utils.UserUtil;

import cashier.broadcast.CashierSessionManager;
import jd.wjlogin_sdk.common.WJLoginHelper;
import state.CashierState;
import viewmodel.CashierPayViewModel;
import router.config.PlatformInitTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The cashier router's short-finish call (JDCashierModule, executeType 20480) opens the short-finish page for a
 * signed-in user's order; the page asks for the order's success page, and with the pay server's stand-in answering
 * unpaid it tells the cashier session its scene finished and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierShortFinishActivityTest {

    /**
     * Runs after every test and clears the static login helper and the saved login info, since
     * both outlive the test instance and would leave later tests signed in.
     */
    @After
    public void signOut() {
        ReflectionHelpers.setStaticField(UserUtil.class, "helper", null);
        LoginUserBase.logoutOnlineInfo();
    }

    @Test
    public void routerOpensTheShortFinishPageWhichClosesOnAnUnpaidAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new PlatformInitTask().init(app);
        JDRouterConfig.config(JDRouterConfig.ConfigBuilder.create(false, "router"));
        // The anonymous helper answers that a user is signed in with a fixed pin, so the page
        // takes its signed-in path without a real login.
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
        // Runs after the helper is replaced, so the login info it saves comes from the faked
        // signed-in answer.
        LoginUserBase.saveInfoAfterLogin();
        List<String> finished = new ArrayList<>();
        // Collects the "scene" extra of each finish broadcast in a list, so a repeated or extra
        // broadcast would show up in the final equality check.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished.add(intent.getStringExtra("scene"));
            }
        }, new IntentFilter(CashierSessionManager.ACTION_FINISH));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // executeType is passed as an object extra and payParam as a JSON string that holds the
        // order id, type, price and source.
        JDRouter.to(from, "router://JDCashierModule/executePayService")
                .extraObject("executeType", 20480)
                .putString("payParam", "{\"orderId\":\"3051\",\"orderType\":\"0\",\"orderPrice\":\"9.90\",\"paySourceId\":\"2\"}")
                .requestCode(7)
                .open();

        // The requestCode makes the router start the page for a result, so the Intent is read with
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        Intent opened = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(CashierShortFinishActivity.class.getName(), opened.getComponent().getClassName());
        CashierShortFinishActivity page = Robolectric.buildActivity(CashierShortFinishActivity.class, opened).setup().get();
        // The view model's state holder must already carry the order id and price parsed from
        // payParam once setup() has returned.
        CashierState state = ((CashierPayViewModel) page.getViewModel()).stateHolder.state;
        assertEquals("3051", state.orderId);
        assertEquals("9.90", state.orderPrice);
        // Waits up to 250 × 20 ms, about 5 seconds, idling the main looper each time so that a
        // result posted from another thread can reach the receiver. The loop stops at the first
        // broadcast.
        for (int i = 0; i < 250 && finished.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // List.of compares count and order, so this asserts exactly one finish broadcast, with
        // scene "prePaySuccess".
        assertEquals(List.of("prePaySuccess"), finished);
        assertTrue(page.isFinishing());
    }
}
