package com.weltetia.app.mall.bundle.nortenor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CashierUserContentCompleteActivityTest {

    @Test
    public void nortenorDesOpensTheCompletedPageWithItsOrder() {
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).build());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("payId", "pay-7");
        params.putString("orderId", "order-9");
        InterfaceActivity.findHandler("nortenor").forward(host, params);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CashierUserContentCompleteActivity.class.getName(), intent.getComponent().getClassName());

        CashierUserContentCompleteActivity page = Robolectric.buildActivity(CashierUserContentCompleteActivity.class, intent).setup().get();
        assertEquals("pay-7", page.getViewModel().getState().payId);
        assertEquals("order-9", page.getViewModel().getState().orderId);
        assertEquals("-1", page.getViewModel().getState().paySourceId);
        assertNotNull(page.findViewById(com.weltetia.app.mall.bundle.nortenor.R.id.lib_cashier_user_content_complete_recyclerview));
    }
}
