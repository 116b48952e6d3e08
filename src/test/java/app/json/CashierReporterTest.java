/*
 * Covers CashierReporter's helpers. fillMonitorParam copies order fields from a CashierState into
 * a RequestParam, and appendParams adds Bundle entries to a URL's query. appendUrl puts a URL into
 * a new or an existing Bundle, and jump starts a web activity carrying that Bundle's extras.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.weltetia.app.mall.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import param.RequestParam;
import state.CashierState;

@RunWith(RobolectricTestRunner.class)
public class CashierReporterTest {

    /** A cashier state copies its order fields, combined order and scene included, into the monitor parameter. */
    @Test
    public void cashierStateFillsTheMonitorParam() {
        CashierState state = new CashierState();
        state.appId = "app";
        state.orderId = "3051";
        state.orderPrice = "9.90";
        state.combinedOrderId = "c1";
        state.sceneFlag = "s";
        RequestParam param = new RequestParam();
        // The preset channel code shows that fields the state does not carry are left untouched.
        param.channelCode = "kept";

        CashierReporter.fillMonitorParam(state, param);

        assertEquals("app", param.appId);
        assertEquals("3051", param.orderId);
        assertEquals("9.90", param.orderPrice);
        assertEquals("c1", param.combinedOrderId);
        assertEquals("s", param.sceneFlag);
        assertEquals("kept", param.channelCode);
    }

    /** Bundle entries become query parameters; the bundled URL is opened in the app's web page with the bundle. */
    @Test
    public void bundledUrlIsOpenedWithItsExtras() {
        Bundle params = new Bundle();
        params.putInt("n", 2);
        // The URL already has a query, so the new pair is joined with "&". The int 2 becomes the
        // text "2".
        assertEquals("https://h/p?a=1&n=2", CashierReporter.appendParams(params, "https://h/p?a=1"));
        // With no URL there is nothing to extend, and the result is null.
        assertNull(CashierReporter.appendParams(params, null));

        // Given no Bundle, appendUrl creates one and stores the URL in it under "url".
        Bundle bundle = CashierReporter.appendUrl(null, "jingdong://shop?id=7");
        bundle.putString("from", "cashier");
        Application app = RuntimeEnvironment.getApplication();
        // Jump is called with the application rather than an activity, which is why the started
        // intent has to carry FLAG_ACTIVITY_NEW_TASK.
        CashierReporter.jump(app, bundle);

        Intent started = shadowOf(app).getNextStartedActivity();
        // The intent is resolved through the package manager, which checks that it reaches
        // WebActivity.
        assertEquals(WebActivity.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertEquals("jingdong://shop?id=7", started.getStringExtra("url"));
        assertEquals("cashier", started.getStringExtra("from"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // An existing Bundle is returned as the same instance, not a copy.
        assertSame(bundle, CashierReporter.appendUrl(bundle, "x"));
    }
}
