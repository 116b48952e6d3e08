/*
 * Checks that RiskHandlerFactory picks the handler class from the request's type field, gives each
 * handler the very RequestInfo instance it was passed, and returns null for a null request.
 */
package dortanor;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.weltetia.app.mall.bundle.jdrhsdk.handle.BaseRiskHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import riskinfo.RequestInfo;

@RunWith(RobolectricTestRunner.class)
public class RiskHandlerFactoryTest {
    @Test
    public void loginRiskGetsTheLoginHandlerAndOthersTheVerifyHandler() {
        // The factory takes an activity, so Robolectric builds one and runs it through setup.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RequestInfo login = new RequestInfo();
        // Type 100 is expected to give the login handler and type 101 the verify handler.
        login.type = 100;
        RequestInfo verify = new RequestInfo();
        verify.type = 101;

        BaseRiskHandler loginHandler = RiskHandlerFactory.create(activity, login);
        BaseRiskHandler verifyHandler = RiskHandlerFactory.create(activity, verify);

        assertTrue(loginHandler instanceof LoginRiskHandler);
        assertSame(login, loginHandler.getRequestInfo());
        assertTrue(verifyHandler instanceof VerifyRiskHandler);
        assertSame(verify, verifyHandler.getRequestInfo());
        assertNull(RiskHandlerFactory.create(activity, null));
    }
}
