/*
 * The platform init task registers the JDBWebAddressModule route, and routing is enabled by
 * feeding the remote config a fixed answer. Each test initialises the SDK and the routes, switches
 * routing on, then calls one route method and checks the outcome. showAddressView starts the
 * address page in half-screen form, pushWebView starts it for a result with the given request
 * code, and callNative with setNavigationRightButton shows a text button in the page's title bar.
 * switchRoutingOn is package-private so other address tests reuse it.
 */
package com.weltetia.common.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.ui.activity.JDWebAddressActivity;
import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import router.config.PlatformInitTask;

/** The address page opens through the route the platform init task registers ("JDBWebAddressModule"). */
@RunWith(RobolectricTestRunner.class)
public class JDWebAddressRouterTest {

    /** Routing is switched on by the remote config (abTest/platRouterJump), loaded here the way a fetch does. */
    static void switchRoutingOn() throws Exception {
        // The latch lets the test wait for the fetcher whether forceCheckUpdate calls it on this
        // thread or on another.
        CountDownLatch fetched = new CountDownLatch(1);
        JDMobileConfig config = JDMobileConfig.getInstance();
        config.init(new JDMobileConfig.Builder(RuntimeEnvironment.getApplication())
                .setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    try {
                        // The answer has the fetch response shape: code "0" and
                        // data.abTest.platRouterJump.enable set to "1".
                        callBack.onSuccess(new JSONObject("{\"code\":\"0\",\"data\":{\"abTest\":{\"platRouterJump\":{\"enable\":\"1\"}}}}"));
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                    // The count drops only after the callback has returned, whether it succeeded
                    // or failed, so await returns once the config has the data or the error, not
                    // after a full timeout.
                    fetched.countDown();
                }));
        config.forceCheckUpdate();
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        // Runs any work the config posted to the main thread while taking in the fetched data.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showAddressViewOpensTheAddressPageAsABottomSheet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        new PlatformInitTask().init(app);
        switchRoutingOn();

        JDRouter.to(app, "router://JDBWebAddressModule/showAddressView")
                .extraData("{\"url\":\"https://address.example/address/list\",\"params\":{\"from\":\"cart\",\"height\":0.5}}")
                .open();

        // The route was opened with the application as context, so Robolectric records the start
        // on the application.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(JDWebAddressActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("dialogAware", false));
        // The height from params arrives as a double extra, compared exactly with 0.5.
        assertEquals(0.5, started.getDoubleExtra("height", 0), 0.0);
        String url = started.getStringExtra("url");
        // The original URL is kept as the prefix and the page mode and type are appended as query
        // parameters.
        assertTrue(url, url.startsWith("https://address.example/address/list?"));
        assertTrue(url, url.contains("currentWebPageMode=halfScreen"));
        assertTrue(url, url.contains("currentWebPageType=list"));
    }

    @Test
    public void pushWebViewWithoutParamsStartsThePageForItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        new PlatformInitTask().init(app);
        switchRoutingOn();
        // A real activity is the caller, so a start for a result is recorded on it with its
        // request code.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        JDRouter.to(caller, "router://JDBWebAddressModule/pushWebView")
                .extraData("{\"url\":\"https://address.example/address/list\",\"startActivityForResult\":true,\"startActivityReqCode\":7}")
                .open();

        ShadowActivity.IntentForResult started = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(JDWebAddressActivity.class.getName(), started.intent.getComponent().getClassName());
        // The request code is the startActivityReqCode from the JSON, 7.
        assertEquals(7, started.requestCode);
    }

    @Test
    public void setNavigationRightButtonShowsTheButtonOnThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        new PlatformInitTask().init(app);
        switchRoutingOn();
        // The page is built from an intent carrying its URL.
        JDWebAddressActivity page = Robolectric.buildActivity(JDWebAddressActivity.class,
                new Intent(app, JDWebAddressActivity.class).putExtra("url", "https://address.example/address/list")).setup().get();
        List<Object> answers = new ArrayList<>();

        JDRouter.to(page, "router://JDBWebAddressModule/callNative")
                .extraData("{\"action\":\"setNavigationRightButton\",\"data\":{\"method\":\"onSave\",\"rightInfo\":\"Save\",\"rightType\":\"text\"}}")
                .callBackListener(new CallBackWithReturnListener() {
                    @Override
                    public void onComplete(Object result) {
                        answers.add(result);
                    }

                    @Override
                    public void onError(int errorCode) {
                        answers.add(errorCode);
                    }
                })
                .open();
        // Runs work posted to the main thread before the callback count and the title bar are
        // checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        boolean shown = false;
        // Scans the title bar children for a visible TextView whose text is "Save"; contentEquals
        // compares the CharSequence's content.
        for (int i = 0; i < page.titleBar.getChildCount(); i++) {
            View child = page.titleBar.getChildAt(i);
            shown |= child instanceof TextView && "Save".contentEquals(((TextView) child).getText()) && child.getVisibility() == View.VISIBLE;
        }
        assertTrue(shown);
    }
}
