/*
 * Calls the web tab's plugin directly through a hand-made IBridgeWebView and checks its answers
 * and its effect on the page head. webOf wraps a tab fragment so that getView and getUrl come from
 * the fragment, while loading, script and back calls do nothing. Answers records each success
 * result, and each error as "error: " plus its message, in the order they arrive. The test asks
 * for getSourceUrl, then sends transHeadAndSearchData with a homepage inner title icon and expects
 * the head's right IconTextView to go from GONE to VISIBLE.
 */
package com.jd.lib.ttt.page;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.webkit.ValueCallback;

import androidx.fragment.app.Fragment;

import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.babelrn.TTTWebviewTransParamBasePlugin;
import com.weltetia.wireless.iconfont.widget.IconTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The web tab's bridge (the plugin the hybrid loader registers as TTTWebviewTransParamPlugin) on the channel page. */
@RunWith(RobolectricTestRunner.class)
public class TTTWebTabBridgeTest {

    /** The web tab's view as the bridge hands it to the plugin. */
    static IBridgeWebView webOf(final Fragment tab) {
        // requireView and requireArguments throw IllegalStateException when the fragment has no
        // view or no arguments, so the tab must already be created before the plugin uses this
        // wrapper.
        return new IBridgeWebView() {
            @Override public View getView() { return tab.requireView(); }
            @Override public String getUrl() { return tab.requireArguments().getString("url"); }
            @Override public void loadUrl(String url) { }
            @Override public void evaluateJavascript(String script, ValueCallback<String> resultCallback) { }
            @Override public void gotoBack() { }
        };
    }

    static class Answers implements IBridgeCallback {
        final List<Object> results = new ArrayList<>();
        @Override public void onSuccess(Object result) { results.add(result); }
        @Override public void onError(String errorMessage) { results.add("error: " + errorMessage); }
    }

    @Test
    public void theWebTabReadsTheSourceUrlAndSetsItsMenuInThePageHead() throws Exception {
        TTTMultiPageActivity page = TTTMultiPageActivityTest.openChannelPage(
                TTTTabPagesTest.tab("Picks", "m", "https://pro.example/mall/active/4Lm2Qx/index.html?mTabId=1001") + ","
                        + TTTTabPagesTest.tab("Deals", "m", "https://pro.example/deals/index.html?mTabId=1002"), ",\"head\":{}");
        Fragment web = page.multiPageFragment.getCurrentFragment();
        TTTWebviewTransParamBasePlugin bridge = new TTTWebviewTransParamBasePlugin();

        Answers source = new Answers();
        bridge.execute(webOf(web), "getSourceUrl", "{}", source);
        // The first recorded answer must equal the activity's sourceUrl field.
        assertEquals(page.sourceUrl, source.results.get(0));

        IconTextView more = TTTHeadPartsTest.find(page.findViewById(com.jd.lib.ttt.elbetix.R.id.head_main_right), IconTextView.class);
        // The button is checked before the call, so its later VISIBLE state can only come from the
        // bridge call.
        assertEquals(View.GONE, more.getVisibility());
        Answers set = new Answers();
        bridge.execute(webOf(web), "transHeadAndSearchData", "{\"head\":{\"customInnerTitleIcon\":[{\"type\":\"homepage\"}]}}", set);
        // The head change is read only after the main looper has been drained.
        ShadowLooper.idleMainLooper();
        // The last recorded answer is compared, so any earlier results the call records do not
        // affect the test.
        assertEquals("success !", set.results.get(set.results.size() - 1));
        assertEquals(View.VISIBLE, more.getVisibility());
    }
}
