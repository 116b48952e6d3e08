/*
 * Checks that when DongBridgeHandler is given a bridge response with an empty JSON body, it
 * reports a failure to the page by loading one callback url whose JSON carries status -1.
 */
package dong.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jd.libs.xwin.base.controller.XWinViewBasicController;
import com.weltetia.fendania.bridge.Request;
import com.weltetia.fendania.bridge.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DongBridgeHandlerTest {

    @Test
    public void aNetworkAnswerWithoutABodyCallsThePageBackWithAFailure() {
        List<String> urls = new ArrayList<>();
        // A stub page that records each url it is asked to load instead of loading it; its getUrl
        // returns null.
        XWinViewBasicController page = new XWinViewBasicController() {
            @Override public void loadUrl(String url) { urls.add(url); }
            @Override public String getUrl() { return null; }
        };
        new DongBridgeHandler(page).onBridgeSuccess(new Request("DongNetworkPlugin", "fetch", null, "id1", "cb"),
                new Response("0", "id1", "cb", new JSONObject(), ""));
        // Exactly one url is loaded, and its text holds the failure status.
        assertEquals(1, urls.size());
        assertTrue(urls.get(0).contains("\"status\":\"-1\""));
    }
}
