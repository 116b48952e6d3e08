/*
 * Feeds the shared SchemeAndRefererDetector plain, blacklisted and referer-listed urls and checks
 * the code that detectScheme returns for each. The detector is a singleton, so each test ends by
 * allowing http again and emptying both lists.
 */
package com.alvenor.urldetection;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scheme check of a url a web page opens. */
@RunWith(RobolectricTestRunner.class)
public class SchemeAndRefererDetectorTest {

    private final SchemeAndRefererDetector detector = SchemeAndRefererDetector.Companion.getInstance();

    @After
    public void restore() {
        SchemeAndRefererDetector.Companion.setAllowHttpUrl(true);
        detector.setOtherPolicy(new HashSet<>(), new JSONObject());
    }

    @Test
    public void appSchemesHttpsAndHttpFollowTheirRules() {
        JSONObject ext = new JSONObject();
        // The codes seen here are -3 for this app scheme, 0 for https and for allowed http, and -1
        // for http once it is disallowed.
        assertEquals(-3, detector.detectScheme("openapp.jdmobile://virtual?params=1", ext, ""));
        assertEquals(0, detector.detectScheme("https://m.example/page", ext, ""));
        assertEquals(0, detector.detectScheme("http://m.example/page", ext, ""));
        SchemeAndRefererDetector.Companion.setAllowHttpUrl(false);
        assertEquals(-1, detector.detectScheme("http://m.example/page", ext, ""));
    }

    @Test
    public void aSchemeIsBlockedOnlyWhenItsDigestIsOnTheBlackList() throws Exception {
        HashSet<String> black = new HashSet<>();
        // The black list holds MD5 hex digests of scheme names, not the names themselves.
        black.add(md5("evilapp"));
        detector.setOtherPolicy(black, new JSONObject());
        assertEquals(1, detector.detectScheme("evilapp://steal", new JSONObject(), ""));
        // A scheme not on the list answers -2, while the blacklisted one answers 1.
        assertEquals(-2, detector.detectScheme("otherapp://open", new JSONObject(), ""));
    }

    @Test
    public void aListedRefererLetsABlackListedSchemeThrough() throws Exception {
        HashSet<String> black = new HashSet<>();
        black.add(md5("evilapp"));
        // Maps a scheme's digest to the referer hosts that may still open it.
        JSONObject refer = new JSONObject().put(md5("evilapp"), new org.json.JSONArray().put("trusted.example"));
        detector.setOtherPolicy(black, refer);
        // The referer's host is listed, so the call answers -2, as for an unlisted scheme; any
        // other host still gets 1.
        assertEquals(-2, detector.detectScheme("evilapp://open", new JSONObject(), "https://trusted.example/page"));
        assertEquals(1, detector.detectScheme("evilapp://open", new JSONObject(), "https://other.example/page"));
    }

    private static String md5(String text) throws Exception {
        // Formats the digest as 32 lower-case hex digits, zero-padded on the left, so a digest
        // whose first byte is 0x0a keeps its leading "0a".
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
