/*
 * Checks that when the login broadcast arrives, LoginStatusReceiver makes the page's web view run
 * a script calling the callback name the page gave to bindSocialAccountWithJsonString, passing the
 * string "{}".
 */
package app.bridge2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;

import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.hybrid.bridge.LoginPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginStatusReceiverTest {

    @Test
    public void theWeChatLoginBroadcastCallsThePagesCallbackBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        List<String> loaded = new ArrayList<>();
        // Records every URL loaded, so the callback script can be inspected.
        IBridgeWebView webView = new IBridgeWebView() {
            public View getView() { return view; }
            public String getUrl() { return null; }
            public void loadUrl(String url) { loaded.add(url); }
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) { }
            public void gotoBack() { }
        };
        LoginPlugin plugin = new LoginPlugin();
        // The page asks to bind WeChat and names its callback; WeChat is absent here (stand-in).
        plugin.execute(webView, "bindSocialAccountWithJsonString", "{\"channelName\":\"WX\",\"callBackName\":\"app.onBind\"}", null);
        // Anything loaded by the bind call itself is discarded, so only the receiver's script is
        // counted.
        loaded.clear();
        // The receiver as the plugin makes and registers it once WeChat is present.
        plugin.wxLoginReceiver = new LoginStatusReceiver(plugin, webView);
        // Registered on the activity the plugin holds after execute, for the same action the
        // broadcast below uses.
        plugin.activity.registerReceiver(plugin.wxLoginReceiver, new IntentFilter("com.weltetia.app.mall.wxloginreceiver"));

        activity.sendBroadcast(new Intent("com.weltetia.app.mall.wxloginreceiver"));
        // The broadcast is delivered through the main looper, so the looper is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, loaded.size());
        // The script splits the dotted name "app.onBind" to reach the function and ends by calling
        // it with the string "{}".
        assertTrue(loaded.get(0), loaded.get(0).startsWith("javascript:(function(){var n=\"app.onBind\".split('.')"));
        assertTrue(loaded.get(0), loaded.get(0).endsWith("o.call(t,\"{}\");})();"));
    }
}
