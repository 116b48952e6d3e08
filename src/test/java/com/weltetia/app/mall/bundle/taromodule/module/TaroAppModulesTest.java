/*
 * Exercises app modules exposed to Taro scripts, using a promise that records outcomes and a bare
 * page context. It covers the login module rejecting when the sign-in page is left, and the mail
 * and app-router modules rejecting what the device cannot handle. It checks navigation rejecting
 * opaque or empty addresses and closing the page on redirect. It also checks the message module
 * delivering events posted on the event bus to on and once listeners by name.
 */
package com.weltetia.app.mall.bundle.taromodule.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.weltetia.app.mall.bundle.taromodule.TaroLoginModuleFactory;
import com.weltetia.app.mall.bundle.taromodule.module.api.TaroJDLoginModule;
import com.weltetia.app.mall.bundle.taromodule.utils.TaroEvent;
import com.zenvevik.api.bridge.TaroCallback;
import com.zenvevik.api.TaroBundleMeta;
import com.zenvevik.api.TaroContext;
import com.zenvevik.api.bridge.TaroArray;
import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;
import com.zenvevik.api.module.TaroModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import login.SignInActivity;

@RunWith(RobolectricTestRunner.class)
public class TaroAppModulesTest {

    /**
     * Records a promise outcome: every resolve overload sets resolved whatever its value, and both
     * reject overloads keep only the message, so tests compare message text.
     */
    private static final class Result implements TaroPromise {
        boolean resolved;
        String rejected;

        public void resolve() { resolved = true; }
        public void resolve(boolean v) { resolved = true; }
        public void resolve(int v) { resolved = true; }
        public void resolve(float v) { resolved = true; }
        public void resolve(double v) { resolved = true; }
        public void resolve(String v) { resolved = true; }
        public void resolve(TaroMap v) { resolved = true; }
        public void resolve(TaroArray v) { resolved = true; }
        public void resolve(ByteBuffer v) { resolved = true; }
        public void reject(String message) { rejected = message; }
        public void reject(int code, String message) { rejected = message; }
    }

    /**
     * Page context backed by the application for context and resources, with no activity or root
     * view; closePageContainer does nothing here, so tests that count closing build their own
     * copy.
     */
    private static TaroContext page() {
        final Context app = RuntimeEnvironment.getApplication();
        return new TaroContext() {
            public Context getContext() { return app; }
            public Activity getCurrentActivity() { return null; }
            public Resources getResources() { return app.getResources(); }
            public View getRootView() { return null; }
            public TaroBundleMeta getBundleMeta() { return null; }
            public long getTraceId() { return 0; }
            public void closePageContainer() { }
        };
    }

    @Test
    public void aSignedOutScriptThatLeavesTheSignInPageIsRejected() {
        TaroModule module = new TaroLoginModuleFactory().createModule(page());
        assertEquals("JDLogin", module.getName());
        TaroJDLoginModule login = (TaroJDLoginModule) module;
        // A freshly created module with no one signed in reports signed out and an empty pin.
        assertFalse(login.isLoginSync());
        assertEquals("", login.getUserPinSync());

        Result result = new Result();
        login.login(null, result);
        // The looper is idled so the sign-in start runs before its Intent is read from the
        // application's shadow.
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing back on the built sign-in page leaves it; after the next idle the rejection
        // message is compared exactly, spacing included.
        Robolectric.buildActivity(SignInActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("User  cancel login.", result.rejected);
    }

    @Test
    public void mailAndAppRouterRejectWhatTheDeviceCannotHandle() {
        TaroMap.WritableMap mail = TaroMap.createWritableMap();
        mail.putString("subject", "order");
        Result mailed = new Result();
        new TaroJDMailModuleImpl(page()).mailto(mail, mailed);
        // With no activity registered for the mail Intent, the promise holds "Email app not found"
        // once the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Email app not found", mailed.rejected);

        Result noOption = new Result();
        new TaroJDMailModuleImpl(page()).mailto(null, noOption);
        // A null option is rejected at once, with no idle needed.
        assertEquals("option shouldn't be null", noOption.rejected);

        TaroMap.WritableMap app = TaroMap.createWritableMap();
        app.putString("url", "com.example.absent");
        Result canOpen = new Result();
        // The url names a package that is not installed; canOpenURL rejects with a message naming
        // it rather than resolving.
        new TaroJDAppRouterModuleImpl(page()).canOpenURL(app, canOpen);
        assertFalse(canOpen.resolved);
        assertTrue(canOpen.rejected.contains("com.example.absent"));
    }

    @Test
    public void navigationRejectsOpaqueOrEmptyAddressesAndRedirectClosesThePage() {
        // A one-element array lets the anonymous context count closePageContainer calls.
        final int[] closed = {0};
        final Context app = RuntimeEnvironment.getApplication();
        TaroContext page = new TaroContext() {
            public Context getContext() { return app; }
            public Activity getCurrentActivity() { return null; }
            public Resources getResources() { return app.getResources(); }
            public View getRootView() { return null; }
            public TaroBundleMeta getBundleMeta() { return null; }
            public long getTraceId() { return 0; }
            public void closePageContainer() { closed[0]++; }
        };
        TaroJDNavigateModuleImpl navigate = new TaroJDNavigateModuleImpl(page);

        TaroMap.WritableMap opaque = TaroMap.createWritableMap();
        opaque.putString("url", "mailto:someone");
        Result rejected = new Result();
        // "mailto:someone" has no "//" after its scheme, so it is an opaque URI and navigateTo
        // rejects it.
        navigate.navigateTo(opaque, rejected);
        assertEquals("url is opaque", rejected.rejected);

        Result empty = new Result();
        // An empty map carries no url, which openH5 rejects as empty.
        navigate.openH5(TaroMap.createWritableMap(), empty);
        assertEquals("url shouldn't be empty", empty.rejected);

        TaroMap.WritableMap web = TaroMap.createWritableMap();
        web.putString("url", "https://m.example.com/item");
        Result redirected = new Result();
        navigate.redirectTo(web, redirected);
        // The page is already closed before any idle; the promise is checked only after the main
        // looper runs.
        assertEquals(1, closed[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(redirected.resolved);
    }

    @Test
    public void redirectToAnOpaqueAddressKeepsThePageOpen() {
        final int[] closed = {0};
        final Context app = RuntimeEnvironment.getApplication();
        TaroContext page = new TaroContext() {
            public Context getContext() { return app; }
            public Activity getCurrentActivity() { return null; }
            public Resources getResources() { return app.getResources(); }
            public View getRootView() { return null; }
            public TaroBundleMeta getBundleMeta() { return null; }
            public long getTraceId() { return 0; }
            public void closePageContainer() { closed[0]++; }
        };
        TaroMap.WritableMap opaque = TaroMap.createWritableMap();
        opaque.putString("url", "mailto:someone");
        Result rejected = new Result();
        // The opaque address is rejected and the counter stays at 0, so rejection happens without
        // closing the page.
        new TaroJDNavigateModuleImpl(page).redirectTo(opaque, rejected);
        assertEquals("url is opaque", rejected.rejected);
        assertEquals(0, closed[0]);
    }

    @Test
    public void aOneTimeListenerThatFailsIsNotCalledAgain() {
        TaroJDHRMNMessageModuleImpl messages = new TaroJDHRMNMessageModuleImpl(page());
        List<Object> calls = new ArrayList<>();
        // The callback records its argument and then throws.
        messages.once("pay", args -> {
            calls.add(args[0]);
            throw new IllegalStateException("script error");
        }, new Result());

        Bundle bundle = new Bundle();
        bundle.putString("params", "{}");
        EventBus.getDefault().post(new TaroEvent("pay", bundle));
        // The count is checked without idling, so delivery happens during each post; the second
        // post adds nothing because the one-time listener is gone even though it threw.
        EventBus.getDefault().post(new TaroEvent("pay", bundle));
        assertEquals(1, calls.size());
    }

    @Test
    public void appMessagesReachTheScriptListenersOfTheirName() {
        TaroJDHRMNMessageModuleImpl messages = new TaroJDHRMNMessageModuleImpl(page());
        List<Object> always = new ArrayList<>();
        List<Object> first = new ArrayList<>();
        // Kept in a variable so the same reference can later be passed to off.
        TaroCallback alwaysCallback = args -> always.add(args[0]);
        messages.on("cart", alwaysCallback, new Result());
        messages.once("cart", args -> first.add(args[0]), new Result());

        Bundle bundle = new Bundle();
        bundle.putString("params", "{\"n\":1}");
        // The always-listener hears both "cart" posts, the first with the params string as
        // args[0]. The once-listener hears only the first, and "other" reaches neither.
        EventBus.getDefault().post(new TaroEvent("cart", bundle));
        EventBus.getDefault().post(new TaroEvent("cart", null));
        EventBus.getDefault().post(new TaroEvent("other", bundle));
        assertEquals(2, always.size());
        assertEquals("{\"n\":1}", always.get(0));
        assertEquals(1, first.size());

        // off with the same callback reference removes it, so the next "cart" post leaves the
        // count at 2.
        messages.off("cart", alwaysCallback, new Result());
        EventBus.getDefault().post(new TaroEvent("cart", bundle));
        assertEquals(2, always.size());

        Result noName = new Result();
        // An empty name is rejected with the same message used for a null name or callback.
        messages.on("", alwaysCallback, noName);
        assertEquals("eventName or callback is null", noName.rejected);
    }
}
