/*
 * Stores a URL policy with one blacklisted host, gives JDMobileConfig a fetcher that answers the
 * safeWebView switches, and then asks a HybridSafeCheckDelegate whether two URLs should be
 * intercepted. The policy is stored and the config update awaited before onXWinCreated is called.
 * The delegate is then polled, because its answer becomes true only after its own background reads
 * are done.
 */
package com.jd.libs.xwin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alvenor.urldetection.UrlPolicyStore;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The URL safety check of a web page, switched on by the remote config and fed by the stored policy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HybridSafeCheckDelegateTest {

    @Test
    public void aBlackListedHostIsInterceptedAndAnOrdinaryUrlLoads() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // Every policy list is given, and all but the host blacklist are empty, so bad.example is
        // the only entry that can block.
        JSONObject webview = new JSONObject()
                .put("blacklist_hosts", new JSONArray().put("bad.example"))
                .put("whitelist_hosts", new JSONArray())
                .put("blacklist_urls", new JSONArray())
                .put("blacklist_scheme", new JSONArray())
                .put("referer_data", new JSONObject())
                .put("white_pattern", new JSONArray())
                .put("whitelist_suffix_hosts", new JSONArray());
        // storeData is expected to return true; if storing fails, the test stops here rather than
        // waiting on a policy that never arrives.
        assertTrue(new UrlPolicyStore().storeData(context, new JSONObject().put("alvenor-webview", webview).toString()));

        // The config server answers the safe WebView switches.
        final JSONObject document = new JSONObject().put("JDHybrid", new JSONObject()
                .put("safeWebView", new JSONObject().put("ejdwgs", "1").put("detect", "1")));
        // The fetcher calls onSuccess at once with the fixed document, so no network is used.
        JDMobileConfig.getInstance().init(new JDMobileConfig.Builder(context).setMainProcess(false)
                .setFetcher((params, callBack) -> callBack.onSuccess(document)));
        JDMobileConfig.getInstance().forceCheckUpdate();
        // Waits up to 100 × 50 ms = 5 s for the config update to be applied.
        for (int i = 0; i < 100 && !JDMobileConfig.getInstance().getHasUpdate(); i++) {
            Thread.sleep(50);
        }

        IXWinView view = new IXWinView() {
            @Override
            public Context getContext() {
                return context;
            }
        };
        HybridSafeCheckDelegate delegate = new HybridSafeCheckDelegate();
        delegate.onXWinCreated(view);

        // The SDK reads its lists and its config on threads of its own.
        boolean blocked = false;
        // Asks up to 100 times, 50 ms apart, until the blacklisted host is intercepted.
        for (int i = 0; i < 100 && !blocked; i++) {
            blocked = delegate.shouldInterceptLoadUrl(view, "https://bad.example/page");
            if (!blocked) {
                Thread.sleep(50);
            }
        }
        assertTrue(blocked);
        // By now the lists are loaded, so one call is enough to show that a host not on the
        // blacklist loads.
        assertFalse(delegate.shouldInterceptLoadUrl(view, "https://good.example/page"));
    }
}
