/*
 * Opens the cashier's completed page the way the "nortenor" deeplink handler does, then checks
 * that finishing the page records the return-click event. The handler forwards from a plain host
 * activity, and the intent it starts is captured and used to build the page. The last tracked
 * event id is compared before and after finish.
 */
package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cashier's tracker (NorteNorImplManager's IMta) sends the completed page's return click. */
@RunWith(RobolectricTestRunner.class)
public class MtaReporterTest {

    @Test
    public void leavingTheCompletedPageSendsItsReturnClick() {
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).build());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("payId", "pay-7");
        params.putString("orderId", "order-9");
        InterfaceActivity.findHandler("nortenor").forward(host, params);
        // The page is built from the handler's own started intent, so it receives whatever extras
        // the handler derived from payId and orderId.
        Intent intent = shadowOf(host).getNextStartedActivity();
        CashierUserContentCompleteActivity page = Robolectric.buildActivity(CashierUserContentCompleteActivity.class, intent).setup().get();
        // Shows the event is not sent just by opening the page, so the later match can only come
        // from finish.
        assertNotEquals("payment_completed_return_superior", JDMtaUtils.getLastEventId());

        page.finish();

        assertEquals("payment_completed_return_superior", JDMtaUtils.getLastEventId());
    }
}
