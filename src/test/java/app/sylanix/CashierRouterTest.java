/*
 * Feeds cashier deeplinks to InterfaceActivity and checks where each one routes. With no signed-in
 * user, the link starts the sign-in screen with a source tag and the order id, and the host
 * finishes. With sign-in faked through a replacement login helper, show style "1" starts the pay
 * pop activity, while a businessTag link starts nothing and still finishes the host. The @After
 * method undoes the fake sign-in so later tests start signed out.
 */
package app.sylanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.jd.lib.cashier.sdk.pay.view.CashierPayPopActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The cashier deeplink reaches CashierUtils.startCashier, whose pay page waits behind sign-in. */
@RunWith(RobolectricTestRunner.class)
public class CashierRouterTest {

    @Test
    public void cashierDeeplinkAsksForSignInBeforeThePayPage() {
        JDPrivacyManager.privacyAgreed = true;
        // the sign-in page as a screen that can be opened (the sign-in stand-in never has a user)
        Intent login = new Intent(Intent.ACTION_VIEW, Uri.parse("jingdong://login"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Registers an activity in this package for the sign-in URI in the shadow package manager,
        // so an intent for that URI resolves.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = RuntimeEnvironment.getApplication().getPackageName();
        info.activityInfo.name = "LoginActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(login, info);

        // The cashier parameters travel as JSON encoded into the params query value; show style is
        // "0" here, against "1" in the pop test.
        Uri link = Uri.parse("openapp.jdmobile://virtual?params="
                + Uri.encode("{\"des\":\"cashier\",\"orderId\":\"3051\",\"cashierShowStyle\":\"0\"}"));
        InterfaceActivity host = Robolectric.buildActivity(InterfaceActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get();

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("jingdong://login", next.getDataString());
        assertEquals("cashier_host_login", next.getStringExtra("source"));
        assertEquals("3051", next.getStringExtra("orderId"));
        assertTrue(host.isFinishing());
    }

    @After
    public void signOut() {
        // Putting the static helper back to null undoes openSignedIn's replacement, and
        // logoutOnlineInfo drops what saveInfoAfterLogin stored.
        ReflectionHelpers.setStaticField(UserUtil.class, "helper", null);
        LoginUserBase.logoutOnlineInfo();
    }

    private static InterfaceActivity openSignedIn(String params) {
        JDPrivacyManager.privacyAgreed = true;
        // the sign-in SDK after a sign-in (as JumpToCashierPayTest sets it)
        ReflectionHelpers.setStaticField(UserUtil.class, "helper", new WJLoginHelper() {
            @Override
            public boolean hasLogin() {
                return true;
            }

            @Override
            public String getPin() {
                return "pin_3052";
            }
        });
        // Saves the user info from the replaced helper, so the stored login state matches it
        // before the link is opened.
        LoginUserBase.saveInfoAfterLogin();
        Uri link = Uri.parse("openapp.jdmobile://virtual?params=" + Uri.encode(params));
        return Robolectric.buildActivity(InterfaceActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
    }

    @Test
    public void popStyleOpensThePayPopAndTheAbsentFriendPayPageOpensNothing() {
        InterfaceActivity pop = openSignedIn("{\"des\":\"cashier\",\"orderId\":\"3052\",\"cashierShowStyle\":\"1\"}");
        Intent next = shadowOf(pop).getNextStartedActivity();
        assertEquals(CashierPayPopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3052", next.getStringExtra("orderId"));

        // the friend-pay page is not in the tree: the route opens nothing, as a link no screen handles
        InterfaceActivity friend = openSignedIn("{\"des\":\"cashier\",\"orderId\":\"3052\",\"businessTag\":\"1\"}");
        // A null next intent means nothing was started at all, while isFinishing shows the host
        // still closed itself.
        assertNull(shadowOf(friend).getNextStartedActivity());
        assertTrue(friend.isFinishing());
    }
}
