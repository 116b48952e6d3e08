/*
 * Initializes the SDK with the test application, then opens the completed-pay page through the
 * handler registered under "nortenor". That handler is given a plain host activity and a bundle,
 * and the intent it starts is used to build CashierUserContentCompleteActivity. Clicking the back
 * image in the page's title bar must then finish the page.
 */
package app.nortenor.title;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The completed-pay page's title bar: its back button leaves the page. */
@RunWith(RobolectricTestRunner.class)
public class CompleteTitleExitTest {

    @Test
    public void theTitleBarsBackButtonClosesTheCompletedPage() {
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).build());
        // A bare activity serves as the host, and its shadow records the intent the handler
        // starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("payId", "pay-7");
        params.putString("orderId", "order-9");
        InterfaceActivity.findHandler("nortenor").forward(host, params);
        Intent intent = shadowOf(host).getNextStartedActivity();
        CashierUserContentCompleteActivity page = Robolectric.buildActivity(CashierUserContentCompleteActivity.class, intent).setup().get();
        // Lets start-up work posted by the page run; the page is not yet finishing, so the later
        // finish can only come from the click.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());

        page.titleController.leftTitleView.backImage.performClick();

        assertTrue(page.isFinishing());
    }
}
