/*
 * Calls JDReminderPlugin.execute directly, with a web view whose loadUrl records every javascript:
 * URL in order. Each test reads the page callbacks from that list. Add, check and remove reply
 * cb(1 or 0, callBackId). The list actions reply with matching unique ids, or with full entries
 * whose jump link must survive the web view's percent-decoding.
 */
package com.weltetia.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;

import com.jd.xbridge.base.IXBWebView;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JDReminderPluginTest {
    /**
     * Each URL handed to loadUrl, in call order; index 0 is the first reply.
     */
    private final List<String> loaded = new ArrayList<>();
    private IXBWebView web;
    /**
     * JUnit creates a new test object for each method, so every test gets its own plugin instance.
     */
    private final JDReminderPlugin plugin = new JDReminderPlugin();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        View view = new View(app);
        web = new IXBWebView() {
            public View getView() { return view; }
            public String getUrl() { return "https://m.example.com/"; }
            public void gotoBack() { }
            public void loadUrl(String url) { loaded.add(url); }
            public void evaluateJavascript(String script, ValueCallback<String> cb) { }
        };
    }

    /**
     * The base reminder is business seckill, id sku1, begin 1000, callback cb and id 7. The extra
     * text is spliced in before the closing brace, so it must start with a comma.
     */
    private static String args(String extra) {
        return "{\"businessType\":\"seckill\",\"uniqueId\":\"sku1\",\"beginTime\":\"1000\",\"callBackName\":\"cb\","
                + "\"callBackId\":\"7\"" + extra + "}";
    }

    @Test
    public void bookedReminderIsFoundThenCancelled() {
        // execute returns true for each known action.
        assertTrue(plugin.execute(web, JDReminderPlugin.ADD_REMINDER, args(",\"remindTitle\":\"t\""), null));
        assertTrue(plugin.execute(web, JDReminderPlugin.CHECK_REMINDER, args(""), null));
        assertTrue(plugin.execute(web, JDReminderPlugin.REMOVE_REMINDER, args(""), null));
        plugin.execute(web, JDReminderPlugin.CHECK_REMINDER, args(""), null);
        // Add, check and remove each reply 1 with "7". The check after the remove replies 0
        // because the reminder is gone.
        assertEquals("javascript:cb(1,\"7\");", loaded.get(0));
        assertEquals("javascript:cb(1,\"7\");", loaded.get(1));
        assertEquals("javascript:cb(1,\"7\");", loaded.get(2));
        assertEquals("javascript:cb(0,\"7\");", loaded.get(3));
    }

    @Test
    public void timeSpanListsOnlyThatBusinessWithinTheSpan() {
        plugin.execute(web, JDReminderPlugin.ADD_REMINDER, args(""), null);
        // A second reminder with another business type at 1500 and no callback name.
        plugin.execute(web, JDReminderPlugin.ADD_REMINDER,
                "{\"businessType\":\"other\",\"uniqueId\":\"x\",\"beginTime\":\"1500\"}", null);
        // Cleared so that index 0 is the list reply.
        loaded.clear();
        // The span 500..2000 holds both begin times, 1000 and 1500, so only the business filter
        // drops "x". The ids come back as a JSON string, and the callback id is empty because none
        // was given.
        plugin.execute(web, JDReminderPlugin.GET_ALL_REMINDERS_WITH_TIME_SPAN_AND_BUSINESS_TYPE,
                "{\"businessType\":\"seckill\",\"fromTime\":\"500\",\"toTime\":\"2000\",\"callBackName\":\"cb\"}", null);
        assertEquals("javascript:cb(\"[\\\"sku1\\\"]\",\"\");", loaded.get(0));
    }

    @Test
    public void cancellingAnUnknownReminderFailsAndUnknownActionIsNotHandled() {
        // Removing a reminder that was never added replies 0.
        plugin.execute(web, JDReminderPlugin.REMOVE_REMINDER, args(""), null);
        assertEquals("javascript:cb(0,\"7\");", loaded.get(0));
        // An action the plugin does not know returns false.
        assertFalse(plugin.execute(web, "noSuchAction", "{}", null));
    }

    @Test
    public void listingRemindersHandsThePageTheStoredJumpLinkAsItIs() throws Exception {
        plugin.execute(web, JDReminderPlugin.ADD_REMINDER, args(",\"jumpStr\":\"https://m.example.com/s?q=a%20b\""), null);
        loaded.clear();
        // Only fromTime is given, and the reminder at 1000 is listed.
        plugin.execute(web, JDReminderPlugin.GET_ALL_REMINDERS_WITH_TIME_SPAN, "{\"fromTime\":\"500\",\"callBackName\":\"cb\"}", null);
        // The web view percent-decodes a javascript: URL before it runs the script.
        String script = Uri.decode(loaded.get(0));
        // Cuts off "javascript:cb(" and ");" to leave the JSON array argument. For jump to still
        // read %20 after one decode, the loaded URL must carry its percent sign encoded.
        String argument = script.substring("javascript:cb(".length(), script.length() - ");".length());
        assertEquals("https://m.example.com/s?q=a%20b", new JSONArray(argument).getJSONObject(0).getString("jump"));
    }

    @Test
    public void serializedReminderListRunsAsWrittenWhenTheWebViewDecodesIt() {
        plugin.execute(web, JDReminderPlugin.ADD_REMINDER, args(",\"jumpStr\":\"https://m.example.com/s?q=a%20b\""), null);
        loaded.clear();
        // serialize "1" switches the reply to the window.cb && window.cb('...') form, with the
        // list inside a quoted string.
        plugin.execute(web, JDReminderPlugin.GET_ALL_REMINDERS_WITH_TIME_SPAN,
                "{\"fromTime\":\"500\",\"callBackName\":\"cb\",\"serialize\":\"1\"}", null);
        // The web view percent-decodes a javascript: URL before it runs the script.
        assertTrue(loaded.get(0), loaded.get(0).startsWith("javascript:window.cb && window.cb('[{"));
        // Equality with its decoded form means the URL holds no percent escape that decoding would
        // change, so the script runs exactly as written.
        assertEquals(loaded.get(0), Uri.decode(loaded.get(0)));
    }
}
