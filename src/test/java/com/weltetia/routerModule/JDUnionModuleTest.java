/*
 * Runs the app's router registration, then opens the jumpUnion route twice through JDRouter, once
 * with a url parameter and once without. The first call must start an activity whose data is the
 * decoded landing URL and must report onComplete. The second must report onError with code -1.
 */
package com.weltetia.routerModule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.weltetia.common.unification.router.CallBackListener;
import com.weltetia.common.unification.router.JDRouter;

import com.weltetia.common.unification.router.config.JDRouterConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.router.register.JDRouterRegisterTask;

@RunWith(RobolectricTestRunner.class)
public class JDUnionModuleTest {

    /** The router's default config (open): an app started by an earlier test in this JVM may have put its AB switch in. */
    @Before
    public void defaultRouterConfig() {
        JDRouterConfig.config(JDRouterConfig.ConfigBuilder.create(false, "router"));
    }

    @Test
    public void routerJumpOpensTheLandingUrlAndAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the route handlers that the two open calls below rely on.
        new JDRouterRegisterTask().run();
        List<String> answers = new ArrayList<>();
        CallBackListener listener = new CallBackListener() {
            public void onComplete() { answers.add("ok"); }
            public void onError(int errorCode) { answers.add("error " + errorCode); }
        };
        String landing = "https://union.example/landing?id=7";

        // Uri.encode escapes the landing URL's own :, /, ? and = so it travels as one query value.
        // The assertion compares against the plain form, so it arrives decoded.
        JDRouter.to(app, "router://JDUnionModule/jumpUnion?url=" + Uri.encode(landing)).callBackListener(listener).open();
        // Without a url the route fails, and the listener gets error code -1.
        JDRouter.to(app, "router://JDUnionModule/jumpUnion").callBackListener(listener).open();

        // The first started activity must come from the call that had a url.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(landing, opened.getDataString());
        // The list is read right after the calls, so both answers arrive synchronously and in call
        // order.
        assertEquals(List.of("ok", "error -1"), answers);
    }
}
