/*
 * Tests static WebUtils helpers with plain inputs. The cases cover merging a query parameter into
 * a url, matching host keywords, the JSON and blank-url checks, the status/data/msg answer string,
 * and reading the url argument from a Bundle.
 */
package com.weltetia.common.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebUtilsTest {

    @Test
    public void mergeUrlAndQueryReplacesTheKeyAndKeepsOthers() {
        // The key already holds 0. The result must carry exactly one useNativePV, with value 1,
        // while keeping a=1 and the fragment top.
        String url = WebUtils.mergeUrlAndQuery("https://m.example.com/p?a=1&useNativePV=0#top", "useNativePV", "1");
        Uri uri = Uri.parse(url);
        assertEquals("1", uri.getQueryParameter("a"));
        assertEquals("1", uri.getQueryParameter("useNativePV"));
        assertEquals(1, uri.getQueryParameters("useNativePV").size());
        assertEquals("top", uri.getFragment());
        // An empty url stays empty instead of gaining a query.
        assertEquals("", WebUtils.mergeUrlAndQuery("", "k", "v"));
    }

    @Test
    public void hostKeywordsMatchTheHostOnly() {
        // Keywords are a comma-separated list with spaces. The entry example.com matches the
        // subdomain host pro.m.example.com.
        assertTrue(WebUtils.hostListWithKeyWord("https://pro.m.example.com/x", "shop.com, example.com"));
        // The keyword appears only in the path, so a match on the host alone fails.
        assertFalse(WebUtils.hostListWithKeyWord("https://other.org/example.com", "example.com"));
        // An empty keyword list matches nothing.
        assertFalse(WebUtils.hostListWithKeyWord("https://example.com", ""));
        assertTrue(WebUtils.hostListWithKeyWord("https://a.b.c", "a.b.c", new String[]{"x", "b."}));
    }

    @Test
    public void jsonAndBlankChecks() throws Exception {
        assertTrue(WebUtils.isValidJson("{\"a\":1}"));
        // Surrounding spaces are allowed, and a JSON array counts as valid.
        assertTrue(WebUtils.isValidJson(" [1,2] "));
        assertFalse(WebUtils.isValidJson("{a"));
        assertFalse(WebUtils.isValidJson("text"));
        assertTrue(WebUtils.isBlankUrl(null));
        // about:blank counts as blank, and the form with a second argument gives the same result.
        assertTrue(WebUtils.isBlankUrl("about:blank", "loadUrl"));
        assertFalse(WebUtils.isBlankUrl("https://example.com"));

        // A null data argument is expected to come back as an empty string, not as a missing key.
        JSONObject json = new JSONObject(WebUtils.stringfyJSonData("0", null, "Success"));
        assertEquals("0", json.getString("status"));
        assertEquals("", json.getString("data"));
        assertEquals("Success", json.getString("msg"));
    }

    @Test
    public void urlOfArguments() {
        Bundle bundle = new Bundle();
        // A null Bundle and a Bundle without url both give an empty string rather than null.
        assertEquals("", WebUtils.getUrl(null));
        assertEquals("", WebUtils.getUrl(bundle));
        bundle.putString("url", "https://example.com");
        assertEquals("https://example.com", WebUtils.getUrl(bundle));
    }
}
