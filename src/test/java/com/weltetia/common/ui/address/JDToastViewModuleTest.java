/*
 * Initialises the SDK and the platform routes, turns routing on through the address tests' helper,
 * and sends JSON actions to JDToastViewModule/callNative through JDRouter. Each test collects
 * every callback, both results and error codes, in one list. One test sets the clipboard and reads
 * it back; the other sends a webCallback to a page id that no page has and expects a failure
 * result.
 */
package com.weltetia.common.ui.address;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;

import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import router.config.PlatformInitTask;

/** The address page's native calls ("JDToastViewModule", registered by the platform init task): the clipboard set and read back. */
@RunWith(RobolectricTestRunner.class)
public class JDToastViewModuleTest {

    @Test
    public void pageSetsAndReadsTheClipboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        new PlatformInitTask().init(app);
        // The package-private helper in JDWebAddressRouterTest feeds the remote config that
        // enables routing.
        JDWebAddressRouterTest.switchRoutingOn();
        final List<Object> answers = new ArrayList<>();
        // Both callbacks add to the same list, so its size counts every answer, and an error code
        // shows up as an Integer that the JSONObject casts below would reject.
        CallBackWithReturnListener listener = new CallBackWithReturnListener() {
            @Override public void onComplete(Object result) { answers.add(result); }
            @Override public void onError(int errorCode) { answers.add(errorCode); }
        };

        JDRouter.to(app, "router://JDToastViewModule/callNative")
                .extraData("{\"action\":\"setClipboardData\",\"data\":\"No. 5 Garden Road\"}").callBackListener(listener).open();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // No looper is idled in between, so the clip must already be set when open() returns.
        assertEquals("No. 5 Garden Road", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        JDRouter.to(app, "router://JDToastViewModule/callNative")
                .extraData("{\"action\":\"getClipboardData\"}").callBackListener(listener).open();

        // The list is printed as the failure message, so a wrong answer is visible in the report.
        assertEquals(answers.toString(), 2, answers.size());
        assertEquals(1, ((JSONObject) answers.get(0)).getInt("success"));
        assertEquals(answers.toString(), 1, ((JSONObject) answers.get(1)).getInt("success"));
        assertEquals("No. 5 Garden Road", ((JSONObject) answers.get(1)).getString("data"));
    }

    @Test
    public void webCallbackToAPageWithoutTargetAnswersWithAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        new PlatformInitTask().init(app);
        JDWebAddressRouterTest.switchRoutingOn();
        final List<Object> answers = new ArrayList<>();
        CallBackWithReturnListener listener = new CallBackWithReturnListener() {
            @Override public void onComplete(Object result) { answers.add(result); }
            @Override public void onError(int errorCode) { answers.add(errorCode); }
        };

        // Page id 99 belongs to no page opened in this test.
        JDRouter.to(app, "router://JDToastViewModule/callNative")
                .extraData("{\"action\":\"webCallback\",\"targetData\":{\"targetWebPageId\":99},\"data\":{\"id\":1}}").callBackListener(listener).open();

        // The failure comes back as one onComplete result with success 0, not through onError.
        assertEquals(answers.toString(), 1, answers.size());
        assertEquals(0, ((JSONObject) answers.get(0)).getInt("success"));
    }
}
