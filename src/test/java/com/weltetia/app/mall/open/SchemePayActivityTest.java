/*
 * Drives SchemePayActivity through Robolectric. The first test checks the trace session the page
 * registers under its sessionId, and the result it returns after onActivityResult. The second
 * checks the result when no result code comes back. The third starts a signed-in page that
 * finishes by itself with no result. The @After hook clears the sign-in state the third test
 * installs.
 */
package com.weltetia.app.mall.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.branorio.trace.Session;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.common.xbridge.JDPayTraceManager;

import jd.wjlogin_sdk.common.WJLoginHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The scheme-pay page traces its payment in a session keyed by the sign-in's A2, and ends on the pay SDK's result. */
@RunWith(RobolectricTestRunner.class)
public class SchemePayActivityTest {

    @Test
    public void pageOpensATraceSessionAndEndsOnThePayResult() {
        Intent open = new Intent().putExtra("schemePayUrl", "https://pay.example/p?id=1");
        SchemePayActivity page = Robolectric.buildActivity(SchemePayActivity.class, open).setup().get();

        // The page registers its session with JDPayTraceManager, and looking it up by
        // page.sessionId must give a session with that same id.
        Session session = JDPayTraceManager.getSession(page.sessionId);
        assertEquals(page.sessionId, session.getId());
        // The session key must equal whatever A2 UserUtil's sign-in helper returns, and appSource
        // is expected to be the string "0".
        assertEquals(UserUtil.getWJLoginHelper().getA2(), session.traceSession.sessionKey);
        assertEquals("0", session.traceSession.appSource);

        // callBackType is set on the field directly because the opening intent carried none.
        page.callBackType = "01";
        Intent result = new Intent().putExtra("schemePayUrl", "https://m.example/done")
                .putExtra("schemePayResultCode", "3").putExtra("schemePayResultJson", "{}");
        // Request code 6000 with RESULT_OK (-1) plays the pay SDK's return. The result intent
        // carries the callback url, result code "3" and a JSON result.
        page.onActivityResult(6000, -1, result);
        // Idling lets any work the page posted from onActivityResult run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        // The string code "3" becomes the activity's int result code 3, and the callback url
        // becomes the result intent's data string.
        assertEquals(3, shadowOf(page).getResultCode());
        assertEquals("https://m.example/done", shadowOf(page).getResultIntent().getDataString());
    }

    @Test
    public void payResultWithoutACodeStillCarriesTheCallbackAddress() {
        SchemePayActivity page = Robolectric.buildActivity(SchemePayActivity.class, new Intent()).setup().get();
        page.callBackType = "01";
        Intent result = new Intent().putExtra("schemePayUrl", "https://m.example/done")
                .putExtra("schemePayResultJson", "{}");
        page.onActivityResult(6000, -1, result);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        // With no schemePayResultCode extra, the result code is 0 (RESULT_CANCELED), but the
        // callback url still arrives as data.
        assertEquals(0, shadowOf(page).getResultCode());
        assertEquals("https://m.example/done", shadowOf(page).getResultIntent().getDataString());
    }

    @After
    public void signOut() {
        // Nulls the static helper field and clears the saved sign-in info, so the signed-in state
        // of one test does not carry into the next.
        ReflectionHelpers.setStaticField(UserUtil.class, "helper", null);
        LoginUserBase.logoutOnlineInfo();
    }

    @Test
    public void signedInSchemePayEndsCancelledWhenThePaySdkPaysNothing() {
        // the sign-in SDK after a sign-in (as CashierRouterTest sets it)
        ReflectionHelpers.setStaticField(UserUtil.class, "helper", new WJLoginHelper() {
            @Override
            public boolean hasLogin() {
                return true;
            }

            @Override
            public String getPin() {
                return "pin_6000";
            }
        });
        // saveInfoAfterLogin stores the sign-in from the replaced helper, so it has to run after
        // the static field is set.
        LoginUserBase.saveInfoAfterLogin();
        // With from_webbz "jdPayNucc" and callBackType "01", the page ends without
        // onActivityResult ever being called.
        Intent open = new Intent().putExtra("from_webbz", "jdPayNucc").putExtra("callBackType", "01")
                .putExtra("schemePayUrl", "https://pay.example/p?id=1");
        SchemePayActivity page = Robolectric.buildActivity(SchemePayActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // After idling, the page has finished with result 0 and has set no result intent at all.
        assertTrue(page.isFinishing());
        assertEquals(0, shadowOf(page).getResultCode());
        assertNull(shadowOf(page).getResultIntent());
    }
}
