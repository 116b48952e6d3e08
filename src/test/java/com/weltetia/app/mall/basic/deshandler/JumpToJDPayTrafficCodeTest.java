/*
 * Checks the trafficcode des handler, which writes into the Bundle it is given. For a signed-in
 * user it adds the pin and a JSON param string that repeats the pin, appId and appSource; for a
 * signed-out user it adds no param. Sign-in is faked by putting an anonymous login helper into
 * UserUtil's static helper field, which the After method removes again.
 */
package com.weltetia.app.mall.basic.deshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;

import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.utils.UserUtil;

import jd.wjlogin_sdk.common.WJLoginHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The trafficcode deeplink hands a signed-in user's pin and session to the pay SDK's transit code screen (its stand-in). */
@RunWith(RobolectricTestRunner.class)
public class JumpToJDPayTrafficCodeTest {

    @After
    public void signOut() {
        // Clears the helper and the saved online info, so a test that runs later in this process
        // starts signed out.
        ReflectionHelpers.setStaticField(UserUtil.class, "helper", null);
        LoginUserBase.logoutOnlineInfo();
    }

    @Test
    public void signedInUserGetsTheTransitCodeParams() throws Exception {
        JDPrivacyManager.privacyAgreed = true;
        // hasLogin and getPin are the only answers this helper shapes; pin_77 is the pin that both
        // outputs must carry.
        ReflectionHelpers.setStaticField(UserUtil.class, "helper", new WJLoginHelper() {
            @Override
            public boolean hasLogin() {
                return true;
            }

            @Override
            public String getPin() {
                return "pin_77";
            }
        });
        // Saves the login state from the helper before the handler reads it.
        LoginUserBase.saveInfoAfterLogin();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();

        InterfaceActivity.findHandler("trafficcode").forward(host, params);

        // The handler writes back into params. appId and appSource are compared between the
        // top-level entries and the JSON, so the two must agree whatever their values.
        assertEquals("pin_77", params.getString("pin"));
        JSONObject param = new JSONObject(params.getString("param"));
        assertEquals("pin_77", param.getString("pin"));
        assertEquals(params.getString("appId"), param.getString("appId"));
        assertEquals(params.getString("appSource"), param.getString("appSource"));
    }

    @Test
    public void signedOutUserGetsNoTransitCode() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        InterfaceActivity.findHandler("trafficcode").forward(host, params);
        // With no user signed in, no param JSON is written.
        assertNull(params.getString("param"));
    }
}
