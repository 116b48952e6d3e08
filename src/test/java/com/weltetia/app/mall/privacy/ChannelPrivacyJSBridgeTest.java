/*
 * Calls ChannelPrivacyJSBridge.execute directly, with JSON params and a callback that records its
 * answer. It checks the privacyState reported for one key across get, modify and delete. It also
 * checks the "params error" answer for a missing key, and that execute returns false for an
 * unknown action or a null callback. The last test sends a page message through
 * XBridge.dispatchMessage after registerPlugin instead. There the answer comes back as a script on
 * a fake web view, and the stored value is read from shared preferences.
 */
package com.weltetia.app.mall.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.ValueCallback;

import com.jd.xbridge.XBridge;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IXBWebView;
import com.weltetia.common.web.XBridgeLibManager;
import com.weltetia.common.utils.CommonBase;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelPrivacyJSBridgeTest {
    /**
     * Each test instance gets its own bridge, called with a null web view for the direct calls.
     */
    private final ChannelPrivacyJSBridge bridge = new ChannelPrivacyJSBridge();

    /** Records the last answer of one call. */
    private static final class Answer implements IBridgeCallback {
        /**
         * result holds the payload passed to onSuccess and error the message passed to onError.
         * Whichever was not called stays null.
         */
        Object result;
        String error;

        @Override
        public void onSuccess(Object result) {
            this.result = result;
        }

        @Override
        public void onError(String errorMessage) {
            this.error = errorMessage;
        }
    }

    @Before
    public void setUp() {
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).setPkgType(3).build());
    }

    /**
     * Expects the answer before execute returns. It asserts that the call was handled and reads
     * the integer privacyState from the JSONObject given to onSuccess. A null or non-JSONObject
     * result fails the test.
     */
    private int state(String method, String params) throws Exception {
        Answer answer = new Answer();
        assertTrue(bridge.execute(null, method, params, answer));
        return ((JSONObject) answer.result).getInt("privacyState");
    }

    @Test
    public void pageAgreesThenDeletesItsPrivacyState() throws Exception {
        String params = "{\"key\":\"channelA\"}";
        // A key never set reads 0. Modify sets it to 1, and delete brings later reads back to 0.
        assertEquals(0, state("getPrivacyState", params));
        assertEquals(1, state("modifyPrivacyState", params));
        assertEquals(1, state("getPrivacyState", params));
        assertEquals(0, state("deletePrivacyState", params));
        assertEquals(0, state("getPrivacyState", params));
    }

    @Test
    public void missingKeyIsAParamsError() {
        Answer answer = new Answer();
        // A missing key still counts as handled: execute returns true and the failure goes to
        // onError as "params error".
        assertTrue(bridge.execute(null, "getPrivacyState", "{}", answer));
        assertEquals("params error", answer.error);
    }

    @Test
    public void unknownMethodOrNoCallbackIsNotHandled() {
        // Both an unknown action name and a null callback make execute return false.
        assertFalse(bridge.execute(null, "other", "{\"key\":\"a\"}", new Answer()));
        assertFalse(bridge.execute(null, "getPrivacyState", "{\"key\":\"a\"}", null));
    }

    @Test
    public void aPageCallReachesTheBridgeThroughTheHybridRegistration() {
        // registerPlugin lets the dispatcher reach this bridge by the plugin name
        // "ChannelPrivacyJSBridge" used in the message below.
        XBridgeLibManager.registerPlugin(true);
        final View view = new View(RuntimeEnvironment.getApplication());
        final List<String> scripts = new ArrayList<>();
        IXBWebView webView = new IXBWebView() {
            @Override public View getView() { return view; }
            @Override public String getUrl() { return "https://channel.example/"; }
            @Override public void loadUrl(String url) { }
            // The fake web view only records scripts. The bridge's reply to the page shows up as
            // one evaluated script.
            @Override public void evaluateJavascript(String script, ValueCallback<String> cb) { scripts.add(script); }
            @Override public void gotoBack() { }
        };
        // The message carries the plugin, action, params and callbackId that the dispatcher routes
        // on.
        XBridge.dispatchMessage(new XBridge(webView),
                "{\"plugin\":\"ChannelPrivacyJSBridge\",\"action\":\"modifyPrivacyState\",\"params\":{\"key\":\"channelB\"},\"callbackId\":\"7\"}");

        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).contains("privacyState"));
        // The value is kept in the app's shared preferences under the key plus "_1.0.0", so
        // "channelB_1.0.0" reads 1 after modify.
        assertEquals(1, CommonBase.getJdSharedPreferences().getInt("channelB_1.0.0", 0));
    }
}
