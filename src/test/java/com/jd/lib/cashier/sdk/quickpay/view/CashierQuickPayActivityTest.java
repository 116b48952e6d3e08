package com.jd.lib.cashier.sdk.quickpay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.jd.cashier.app.jdlibcutter.protocol.navigator.CashierNavigator;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CashierQuickPayActivityTest {

    @Test
    public void quickPayOpenedWithoutAnOrderIdRefusesAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("channelCode", "01");
        bundle.putString("orderType", "22");
        bundle.putString("amount", "1.00");
        bundle.putString("paySourceId", "2");

        CashierNavigator.jumpToQuickPayPage(from, bundle);
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(CashierQuickPayActivity.class.getName(), opened.getComponent().getClassName());
        CashierQuickPayActivity page = Robolectric.buildActivity(CashierQuickPayActivity.class, opened).create().get();
        assertTrue(page.isFinishing());
    }
}
