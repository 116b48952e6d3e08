/*
 * Checks the reason phrase that an IWebResResp derives from its status code, using anonymous
 * responses that differ only in that code.
 */
package com.jd.libs.xwin.interfaces;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.InputStream;
import java.util.Map;

public class IWebResRespTest {

    /**
     * Builds a response whose only varying member is the status code. Headers and data are null
     * because getReasonPhrase is the only call the test makes on it.
     */
    private static IWebResResp withStatus(final int status) {
        return new IWebResResp() {
            @Override public String getMimeType() { return "text/html"; }
            @Override public String getEncoding() { return "utf-8"; }
            @Override public int getStatusCode() { return status; }
            @Override public Map<String, String> getResponseHeaders() { return null; }
            @Override public InputStream getData() { return null; }
        };
    }

    @Test
    public void reasonPhraseFollowsTheStatusCode() {
        assertEquals("OK", withStatus(200).getReasonPhrase());
        assertEquals("Not Found", withStatus(404).getReasonPhrase());
        // 299 expects the same phrase as 200, and 418 the general "Error".
        assertEquals("OK", withStatus(299).getReasonPhrase());
        assertEquals("Error", withStatus(418).getReasonPhrase());
    }
}
