/*
 * Checks that callback2H5 turns an XBridgeResult into one JavaScript call to
 * window.XBridge.callback carrying a JSON answer, and runs no script when the page or the result
 * is null.
 */
package com.jd.xbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.ValueCallback;

import com.jd.xbridge.base.IXBWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XBridgeCallback2H5Test {

    /**
     * A page stub that records each script passed to evaluateJavascript. Its other methods do
     * nothing, and getView returns null.
     */
    private static final class Page implements IXBWebView {
        final List<String> scripts = new ArrayList<>();

        @Override public View getView() { return null; }
        @Override public String getUrl() { return "https://example.com/"; }
        @Override public void gotoBack() { }
        @Override public void loadUrl(String url) { }
        @Override public void evaluateJavascript(String script, ValueCallback<String> cb) { scripts.add(script); }
    }

    @Test
    public void answerGoesToThePagesBridgeObjectWithItsCallbackId() throws Exception {
        Page page = new Page();
        // The assertions below match these arguments to the answer's status, callBackId, data and
        // msg fields.
        XBridgeManager.callback2H5(page, new XBridgeResult("fail", "cb-7", null, "timeout"));

        assertEquals(1, page.scripts.size());
        String script = page.scripts.get(0);
        // The && guard means the script makes no call when the page lacks window.XBridge or its
        // callback.
        String prefix = "window.XBridge && window.XBridge.callback && window.XBridge.callback(";
        assertTrue(script, script.startsWith(prefix));
        // Dropping the prefix and the closing parenthesis leaves the single JSON argument.
        JSONObject answer = new JSONObject(script.substring(prefix.length(), script.length() - 1));
        assertEquals("fail", answer.getString("status"));
        assertEquals("timeout", answer.getString("msg"));
        assertEquals("cb-7", answer.getString("callBackId"));
        // Null data is sent as an empty string.
        assertEquals("", answer.getString("data"));
    }

    @Test
    public void noPageOrNoAnswerRunsNothing() {
        Page page = new Page();
        // A null result and a null page are each expected to run nothing.
        XBridgeManager.callback2H5(page, null);
        XBridgeManager.callback2H5(null, new XBridgeResult("success", "1", null, null));
        assertTrue(page.scripts.isEmpty());
    }
}
