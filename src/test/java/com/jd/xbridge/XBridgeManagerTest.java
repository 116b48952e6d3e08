/*
 * Exercises the shared XBridgeManager.INSTANCE registry. A plugin class registered by name is
 * instantiated anew on each createPlugin lookup, and an unknown name gives null. An interceptor's
 * non-null answer is what intercept returns, while a null answer makes intercept return null.
 * INSTANCE is shared across tests, so every name used here carries an "h15" prefix.
 */
package com.jd.xbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;

import org.junit.Test;

public class XBridgeManagerTest {

    public static class EchoPlugin implements IBridgePlugin {
        @Override
        public boolean execute(IBridgeWebView webView, String action, String params, IBridgeCallback callback) {
            // Always returns true; the test only checks which class is created and never calls
            // execute.
            return true;
        }
    }

    @Test
    public void eachLookupMakesAFreshInstanceOfTheRegisteredPlugin() {
        XBridgeManager.INSTANCE.registerPlugin("h15Echo", EchoPlugin.class);
        IBridgePlugin first = XBridgeManager.INSTANCE.createPlugin("h15Echo");
        IBridgePlugin second = XBridgeManager.INSTANCE.createPlugin("h15Echo");
        assertTrue(first instanceof EchoPlugin);
        // Reference inequality shows that createPlugin builds a new object on each call instead of
        // handing back one kept earlier.
        assertTrue(first != second);
        assertNull(XBridgeManager.INSTANCE.createPlugin("h15Unknown"));
    }

    @Test
    public void theFirstInterceptorAnswerStopsTheCall() {
        BridgeCall call = new BridgeCall("h15Blocked", "open", "{}", "cb1");
        // Only calls whose plugin is "h15Blocked" get an answer; any other call gets null and
        // passes through.
        XBridgeManager.INSTANCE.addInterceptor((webView, c) -> "h15Blocked".equals(c.getPlugin()) ? "blocked" : null);
        assertEquals("blocked", XBridgeManager.INSTANCE.intercept(null, call));
        assertNull(XBridgeManager.INSTANCE.intercept(null, new BridgeCall("h15Other", "open", null, null)));
        // toJsonString writes the fields in the order plugin, action, params, callbackId, and here
        // params appears as the quoted string "{}".
        assertEquals("{\"plugin\":\"h15Blocked\",\"action\":\"open\",\"params\":\"{}\",\"callbackId\":\"cb1\"}",
                call.toJsonString());
    }
}
