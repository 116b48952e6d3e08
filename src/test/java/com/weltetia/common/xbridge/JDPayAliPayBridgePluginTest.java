/*
 * After registerPlugin, checks the names under which four plugin classes are registered. It then
 * calls the Alipay plugin's execute directly, with a null first argument and a callback that
 * records errors. The call is expected to return false and to report exactly one error message
 * through onError.
 */
package com.weltetia.common.xbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jd.libs.xwin.base.manager.ServicesClassManager;
import com.jd.xbridge.base.IBridgeCallback;
import com.weltetia.common.share.ShareCacheImagePlugin;
import com.weltetia.common.share.SharePlugin;
import com.weltetia.common.utils.JDBPopupWebViewPlugin;
import com.weltetia.common.web.XBridgeLibManager;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The hybrid init registers the app's page plugins by name; the Alipay one answers that this edition has no Alipay. */
@RunWith(RobolectricTestRunner.class)
public class JDPayAliPayBridgePluginTest {

    @Test
    public void aliPayCallIsAnsweredWithAnError() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        XBridgeLibManager.registerPlugin(true);

        // the hybrid SDK's registry (DongLoader.bridgeLoad) names each page plugin
        assertEquals("JDPayAliPayBridgePlugin", ServicesClassManager.getPluginName(JDPayAliPayBridgePlugin.class));
        // These registered names equal the simple class names of the plugins.
        assertEquals("SharePlugin", ServicesClassManager.getPluginName(SharePlugin.class));
        assertEquals("ShareCacheImagePlugin", ServicesClassManager.getPluginName(ShareCacheImagePlugin.class));
        assertEquals("JDBPopupWebViewPlugin", ServicesClassManager.getPluginName(JDBPopupWebViewPlugin.class));

        final List<String> errors = new ArrayList<>();
        // Called without a web view, since the first argument is null. The error still reaches the
        // callback.
        boolean handled = new JDPayAliPayBridgePlugin().execute(null, "pay", "{\"orderId\":\"1\"}", new IBridgeCallback() {
            @Override public void onSuccess(Object result) { }
            @Override public void onError(String message) { errors.add(message); }
        });
        // false means the call counts as not handled, even though the callback has received an
        // answer.
        assertFalse(handled);
        assertEquals(1, errors.size());
        // The message is also passed as the assertion message, so a failure shows the text that
        // came back.
        assertTrue(errors.get(0), errors.get(0).contains("支付宝"));
    }
}
