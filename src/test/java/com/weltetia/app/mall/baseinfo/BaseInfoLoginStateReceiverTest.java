/*
 * Sets up a signed-out user with the SDK initialised, then runs BaseInfoIdleTask and sends the
 * login and logout broadcasts in turn. After login, canLog turns on. After logout, canLog turns
 * off and appBranch, set just before, is cleared to an empty string.
 */
package com.weltetia.app.mall.baseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.weltetia.app.mall.utils.BaseInfoHelper;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.init.BaseInfoIdleTask;

/** The base-info idle task registers the receiver; login broadcasts then switch the base-info log. */
@RunWith(RobolectricTestRunner.class)
public class BaseInfoLoginStateReceiverTest {

    @Test
    public void loginBroadcastsAfterTheIdleTaskSwitchTheBaseInfoLog() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).setPkgType(3).build());
        LoginUserBase.logoutOnlineInfo(); // process-wide: an earlier test may have left a user signed in
        new BaseInfoIdleTask().init(app);
        assertFalse(BaseInfoHelper.canLog);

        app.sendBroadcast(new Intent("com.weltetia.action.user.login.in"));
        // Each broadcast reaches the receiver only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BaseInfoHelper.canLog);

        // appBranch gets a value here so that its reset to "" on logout can be seen.
        BaseInfoHelper.appBranch = "pin-1";
        app.sendBroadcast(new Intent("com.weltetia.action.user.login.out"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BaseInfoHelper.canLog);
        assertEquals("", BaseInfoHelper.appBranch);
    }
}
