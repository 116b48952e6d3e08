/*
 * Checks MyJdPrivacyXBridgePlugin directly, without a bridge. setUp initialises JdSdk and builds a
 * real activity whose content view backs a fake IBridgeWebView, and every answer the plugin gives
 * is appended to a shared list through the callback. The camera query must answer "0" before the
 * camera permission is granted and "1" after, and an unknown action must be refused with no
 * answer.
 */
package com.weltetia.common.xbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.webkit.ValueCallback;

import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MyJdPrivacyXBridgePluginTest {
    /**
     * Filled in arrival order by the callback; errors are stored as "error:" plus the message, so
     * a failure shows up as a mismatching string rather than a missing entry.
     */
    private final List<Object> answers = new ArrayList<>();
    private IBridgeWebView web;
    private final IBridgeCallback callback = new IBridgeCallback() {
        public void onSuccess(Object result) { answers.add(result); }
        public void onError(String message) { answers.add("error:" + message); }
    };

    @Before
    public void setUp() {
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        // getView() returns a view attached to a started activity, so the plugin can reach a live
        // context through the page.
        web = new IBridgeWebView() {
            public View getView() { return view; }
            public String getUrl() { return "https://m.example.com/"; }
            public void gotoBack() { }
            public void loadUrl(String url) { }
            public void evaluateJavascript(String script, ValueCallback<String> cb) { }
        };
    }

    @Test
    public void permissionStatusFollowsTheGrantedPermission() {
        MyJdPrivacyXBridgePlugin plugin = new MyJdPrivacyXBridgePlugin();
        // execute returning true means the action was taken; the answer itself may be posted,
        // hence the idle that follows.
        assertTrue(plugin.execute(web, "permissionStatusAction", "{\"functionId\":\"fangwenxiangji\"}", callback));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The grant happens between the two identical calls, so only the permission state differs:
        // answers[0] is "0" (not granted) and answers[1] is "1".
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        plugin.execute(web, "permissionStatusAction", "{\"functionId\":\"fangwenxiangji\"}", callback);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("0", answers.get(0));
        assertEquals("1", answers.get(1));
    }

    @Test
    public void unknownActionIsNotHandled() {
        // An action the plugin does not know yields false and no callback, so answers stays empty.
        assertFalse(new MyJdPrivacyXBridgePlugin().execute(web, "other", "{}", callback));
        assertTrue(answers.isEmpty());
    }
}
