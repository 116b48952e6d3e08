/*
 * Exercises JDNavigationPlugin.execute with two bridge actions. A button-config call whose
 * argument is not JSON must not crash any thread. A phone-dial call must answer the bridge
 * callback with an error when no activity can handle it. The dial test builds a minimal
 * IBridgeWebView around a view that belongs to a started activity.
 */
package com.jd.libs.xwin.interfaces.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.ValueCallback;

import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Navigation bridge calls of a web page. */
@RunWith(RobolectricTestRunner.class)
public class JDNavigationPluginTest {

    @Test
    public void aButtonConfigThatIsNoJsonIsIgnored() throws Exception {
        // The plugin may fail on another thread, so the test does not catch here. Instead it
        // installs a default uncaught-exception handler and waits on a latch for up to two
        // seconds.
        AtomicReference<Throwable> uncaught = new AtomicReference<>();
        CountDownLatch crashed = new CountDownLatch(1);
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            uncaught.set(e);
            crashed.countDown();
        });
        try {
            new JDNavigationPlugin().execute(null, JDNavigationPlugin.CONFIG_BTN, "title", null);
            // await returns after the timeout when nothing crashes. Its result is ignored; the
            // check is that uncaught stayed null.
            crashed.await(2, TimeUnit.SECONDS);
        } finally {
            // Restores the previous default handler even if execute throws, so later tests keep
            // their usual crash handling.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(uncaught.get());
    }

    @Test
    public void aDialWithNoDialerAnswersWithAnError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // which is how the missing dialer is simulated.
        shadowOf(activity.getApplication()).checkActivities(true);
        View view = new View(activity);
        AtomicReference<String> answer = new AtomicReference<>();

        // Only getView returns something here. The other bridge members return null or do nothing.
        new JDNavigationPlugin().execute(new IBridgeWebView() {
            @Override
            public View getView() {
                return view;
            }

            @Override
            public String getUrl() {
                return null;
            }

            @Override
            public void loadUrl(String url) {
            }

            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
            }

            @Override
            public void gotoBack() {
            }
        }, JDNavigationPlugin.PHONE_DIAL, "10086", new IBridgeCallback() {
            @Override
            public void onSuccess(Object result) {
                answer.set("success");
            }

            @Override
            public void onError(String errorMessage) {
                answer.set("error");
            }
        });

        assertEquals("error", answer.get());
    }
}
