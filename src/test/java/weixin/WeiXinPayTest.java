package weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.webkit.ValueCallback;

import com.jd.libs.xwin.base.manager.ServicesClassManager;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.web.XBridgeLibManager;
import com.weltetia.common.weixin.WXPaySignPlugin;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The page's WeChat sign call goes through WeiXinPay's API; with no WeChat app on the device it answers "002". */
@RunWith(RobolectricTestRunner.class)
public class WeiXinPayTest {

    @Test
    public void signCallRegistersTheApiAndAnswersNotInstalled() {
        final Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        XBridgeLibManager.registerPlugin(true);
        // Registration is confirmed through the plugin name that ServicesClassManager reports for
        // the class.
        assertEquals("WXPaySignPlugin", ServicesClassManager.getPluginName(WXPaySignPlugin.class));

        // The plugin gets only a plain view and an empty URL; loading, script evaluation and going
        // back do nothing.
        IBridgeWebView webView = new IBridgeWebView() {
            final View view = new View(app);
            @Override public View getView() { return view; }
            @Override public String getUrl() { return ""; }
            @Override public void loadUrl(String url) { }
            @Override public void evaluateJavascript(String js, ValueCallback<String> cb) { }
            @Override public void gotoBack() { }
        };
        final List<Object> answers = new ArrayList<>();
        // Successes are stored as given and errors with an "error:" prefix, and the answers are
        // read by index in call order.
        IBridgeCallback callback = new IBridgeCallback() {
            @Override public void onSuccess(Object result) { answers.add(result); }
            @Override public void onError(String message) { answers.add("error:" + message); }
        };

        WXPaySignPlugin plugin = new WXPaySignPlugin();
        // execute returns true for the wxPaySign action with either entrustId.
        assertTrue(plugin.execute(webView, "wxPaySign", "{\"entrustId\":\"\"}", callback));
        assertTrue(plugin.execute(webView, "wxPaySign", "{\"entrustId\":\"e1\"}", callback));

        assertNotNull(WeiXinPay.api);
        assertEquals("001", answers.get(0));
        assertEquals("002", answers.get(1));
    }
}
