package com.weltetia.app.mall.basic.deshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.utils.UserUtil;

import jd.wjlogin_sdk.common.WJLoginHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The nativeCashier deeplink opens the cashier pay page for a signed-in user, with the order's fields. */
@RunWith(RobolectricTestRunner.class)
public class JumpToCashierPayTest {

    @After
    public void signOut() {
        ReflectionHelpers.setStaticField(UserUtil.class, "helper", null);
        LoginUserBase.logoutOnlineInfo();
    }

    @Test
    public void nativeCashierOpensThePayPageForASignedInUser() {
        JDPrivacyManager.privacyAgreed = true;
        // the sign-in SDK after a sign-in (its stand-in has no server to sign in with); the app takes
        // the user from it as it does after every sign-in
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

        Uri link = Uri.parse("openapp.jdmobile://virtual?params="
                + Uri.encode("{\"des\":\"nativeCashier\",\"orderId\":\"3051\",\"orderType\":\"0\"}"));
        InterfaceActivity host = Robolectric.buildActivity(InterfaceActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get();

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CashierPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3051", next.getStringExtra("orderId"));
        assertTrue(host.isFinishing());
    }
}
