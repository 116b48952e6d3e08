/*
 * loadConfig feeds JDMobileConfig a fetch result whose TaroNative space the test chooses. The
 * first test forwards each debug des through InterfaceActivity.findHandler and reads what the host
 * activity started. With an empty space it starts nothing; once both switches are "1" it starts
 * TNColorEggActivity and TNTestCaseActivity. The second test binds one adapter row first to a
 * cardA row and then to a cardB row, and expects a single card of the later template. Both tests
 * clear the privacy flag and call JDApp.reInit first, so the app's setup runs again inside each
 * test.
 */
package com.weltetia.app.mall.taronativeImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.basic.deshandler.BaseDesJump;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The debug screens open from their des only while their remote switch is on: "taroNative_color_egg"
 * (TaroNative/colorEggSwitch/switch) and "taroNativeDemo" (TaroNative/testCase/openSwitch).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class TNDebugScreensTest {

    @Test
    public void colorEggAndTestCaseOpenOnlyBehindTheirSwitches() throws Exception {
        // The static privacy flag is cleared before reInit so each test starts the app from the
        // same not-agreed state.
        JDPrivacyManager.privacyAgreed = false;
        ((JDApp) RuntimeEnvironment.getApplication()).reInit();
        // A plain activity hosts the forward calls, and the intents they start are read back from
        // its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // With an empty TaroNative space the color-egg switch is off, so forward starts no
        // activity.
        loadConfig("{}");
        InterfaceActivity.findHandler("taroNative_color_egg").forward(host, new Bundle());
        assertNull(shadowOf(host).getNextStartedActivity());

        // Both switches set to "1" under their sub-objects, and the same handler now starts
        // TNColorEggActivity.
        loadConfig("{\"colorEggSwitch\":{\"switch\":\"1\"},\"testCase\":{\"openSwitch\":\"1\"}}");
        InterfaceActivity.findHandler("taroNative_color_egg").forward(host, new Bundle());
        Intent egg = shadowOf(host).getNextStartedActivity();
        assertEquals(TNColorEggActivity.class.getName(), egg.getComponent().getClassName());
        // Setting up the started intent shows the color-egg page can be created from it without
        // throwing.
        Robolectric.buildActivity(TNColorEggActivity.class, egg).setup();

        BaseDesJump testCase = InterfaceActivity.findHandler("taroNativeDemo");
        testCase.forward(host, new Bundle());
        Intent demo = shadowOf(host).getNextStartedActivity();
        assertEquals(TNTestCaseActivity.class.getName(), demo.getComponent().getClassName());
        // The test-case page's window is attached after setup, so it reached a shown state from
        // the forwarded intent.
        assertTrue(Robolectric.buildActivity(TNTestCaseActivity.class, demo).setup().get().getWindow()
                .getDecorView().isAttachedToWindow());
    }

    /** A list row recycled for a row of another template shows one card, of that template. */
    @Test
    public void aRecycledTestCaseRowGetsACardOfItsOwnTemplate() throws Exception {
        // The flag is cleared and then set through setPrivacyAgreed, so the re-initialised app
        // runs as agreed. Idling runs the work reInit posted.
        JDPrivacyManager.privacyAgreed = false;
        JDPrivacyManager.setPrivacyAgreed(true);
        ((JDApp) RuntimeEnvironment.getApplication()).reInit();
        shadowOf(Looper.getMainLooper()).idle();
        // tnType "2" goes to the test-case page, and its adapter and recycler view are then taken
        // from its fields.
        TNTestCaseActivity page = Robolectric.buildActivity(TNTestCaseActivity.class,
                new Intent().putExtra("tnType", "2")).setup().get();
        TNTestCaseActivity.TNCardAdapter adapter = page.adapter;
        // Two rows whose tnConfig names different templates, cardA and cardB, with ids written as
        // four parts joined by @.
        adapter.dataArray = new JSONArray("[{\"data\":{\"tnData\":{},\"tnConfig\":{\"templateId\":\"g@c@cardA@1.0\"}}},"
                + "{\"data\":{\"tnData\":{},\"tnConfig\":{\"templateId\":\"g@c@cardB@1.0\"}}}]");
        // One holder is created, bound to row 0 and then rebound to row 1, the way a recycled row
        // is reused.
        TNTestCaseActivity.CardViewHolder row = adapter.createViewHolder(page.recyclerView, 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        // After rebinding, the container matches cardB and the row's view holds one child, so the
        // cardA card was replaced rather than kept beside the new one.
        assertTrue(row.cardContainer.checkTemplateMatch("g@c@cardB@1.0"));
        assertEquals(1, ((ViewGroup) row.itemView).getChildCount());
    }

    /** Loads a remote config whose TaroNative space is taroNative, the way a fetch does. */
    static void loadConfig(String taroNative) throws Exception {
        // The latch lets the test wait for the fetcher, which may be called on another thread,
        // before it reads the config.
        CountDownLatch fetched = new CountDownLatch(1);
        JDMobileConfig config = JDMobileConfig.getInstance();
        config.init(new JDMobileConfig.Builder(RuntimeEnvironment.getApplication())
                .setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    try {
                        callBack.onSuccess(new JSONObject("{\"code\":\"0\",\"data\":{\"TaroNative\":" + taroNative + "}}"));
                    } catch (Exception e) {
                        // If the JSON cannot be built, the error goes to onError, and the latch is
                        // still counted down so the wait does not hang.
                        callBack.onError(e);
                    }
                    fetched.countDown();
                }));
        // forceCheckUpdate starts the fetch. The await fails the test if the fetcher is not called
        // within 5 seconds, and the idle then runs the main-thread work that applies the result.
        config.forceCheckUpdate();
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
