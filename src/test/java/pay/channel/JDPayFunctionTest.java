/*
 * Checks that JDPayFunction.pay, given an order's pay parameters, starts the pay SDK screen with a
 * bundle carrying the SDK parameter, an entrance-verify marker and a session key, and with request
 * code 10. The Robolectric shadow PaySdk replaces DeeplinkJDpaySdkHelper's static start method.
 * Instead of launching a screen, the call stores its bundle and request code in static fields,
 * which the test then reads. Listing the helper's package in instrumentedPackages lets Robolectric
 * instrument that package so the shadow can apply to it.
 */
package pay.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.weltetia.app.mall.JDApp;
import com.weltetia.common.deeplinkhelper.DeeplinkJDpaySdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pay.params.PayApiParam;

/** A JD Pay order reaches the pay SDK through the cashier's JDPay (DependInitializer), with the session key added. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class, shadows = JDPayFunctionTest.PaySdk.class,
        instrumentedPackages = "com.weltetia.common.deeplinkhelper")
public class JDPayFunctionTest {

    @Test
    public void jdPayOrderStartsThePaySdkWithSessionKey() {
        // setup() drives the activity through create, start and resume, so pay is handed a live
        // activity.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PayApiParam param = new PayApiParam();
        param.appId = "app1";
        param.sdkParam = "sdk-param";
        param.payType = "jdpay";

        new JDPayFunction().pay(activity, param);

        assertNotNull(PaySdk.bundle);
        assertEquals("sdk-param", PaySdk.bundle.getString("PAY_PARAM"));
        assertEquals("JDPAY_COUNTER_V4", PaySdk.bundle.getString("JDPAY_ENTRANCE_VERIFY"));
        assertTrue(PaySdk.bundle.containsKey("SESSIONKEY"));
        assertEquals(10, PaySdk.requestCode);
    }

    /** The pay SDK's screen (not in the build): records what it was started with. */
    @Implements(DeeplinkJDpaySdkHelper.class)
    public static class PaySdk {
        /**
         * Static because the shadowed method is static, and the test reads the values back through
         * the class.
         */
        static Bundle bundle;
        static int requestCode;

        /**
         * Takes the place of the helper's method with the same signature and keeps only the
         * arguments of the last call.
         */
        @Implementation
        protected static void startJDPayActivityForResult(Activity activity, Bundle b, int code) {
            bundle = b;
            requestCode = code;
        }
    }
}
