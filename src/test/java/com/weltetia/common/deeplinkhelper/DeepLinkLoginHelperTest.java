package com.weltetia.common.deeplinkhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.weltetia.common.login.ICancelLogin;
import com.weltetia.common.login.LoginUserBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkLoginHelperTest {

    @Test
    public void withoutSignInPageTheLoginIsCancelledNotSucceeded() {
        LoginUserBase.init();
        assertFalse(LoginUserBase.hasLogin());
        final String[] result = new String[2];
        DeepLinkLoginHelper.startLoginActivity(RuntimeEnvironment.getApplication(), null, new ICancelLogin() {
            @Override
            public void onCancel(String msg) {
                result[0] = msg;
            }

            @Override
            public void onSuccess(String msg) {
                result[1] = msg;
            }
        }, "cart");
        assertEquals("cart", result[0]);
        assertEquals(null, result[1]);
    }
}
