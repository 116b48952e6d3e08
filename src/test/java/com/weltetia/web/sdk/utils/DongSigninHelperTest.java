/*
 * Captures the URI that DongSigninHelper hands to the signing adapter and checks how its path and
 * query are percent-encoded, and separately checks that encodePath keeps a trailing slash.
 */
package com.weltetia.web.sdk.utils;

import static org.junit.Assert.assertEquals;

import com.weltetia.web.sdk.DongSdkManager;
import com.weltetia.web.sdk.adapter.DongNorbeLorAdapter;
import com.weltetia.web.sdk.adapter.IDongAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.Map;

/**
 * Web core requests are signed over their URI with path and query percent-encoded once.
 */
@RunWith(RobolectricTestRunner.class)
public class DongSigninHelperTest {

    /**
     * Stores the URI passed to genSign in a static field, because the helper gets the adapter by
     * name and the test holds no instance of it; isEnable returns true so the helper goes on to
     * sign.
     */
    public static class SignCapture extends DongNorbeLorAdapter {
        static URI signed;

        @Override
        public Map<String, String> genSign(URI uri, byte[] body, String contentType, String method) {
            signed = uri;
            return null;
        }

        @Override
        public String getDlb() {
            return "";
        }

        @Override
        public boolean isEnable() {
            return true;
        }
    }

    @Test
    public void theSignedUriIsEncodedOnce() {
        IDongAdapter guard = DongSdkManager.getAdapter("dong_jd_guard_adapter");
        DongSdkManager.registerDongAdapter("dong_jd_guard_adapter", SignCapture.class);
        try {
            // The non-ASCII character becomes %E4%B8%AD in both the path and the query, and the
            // space becomes + in the query; encoding twice would turn each % into %25.
            new DongSigninHelper().getJDGS("https://shop.example/p/\u4e2d?q=\u4e2d x", null, null, "GET");
            assertEquals("https://shop.example/p/%E4%B8%AD?q=%E4%B8%AD+x", SignCapture.signed.toString());
        } finally {
            if (guard != null) {
                DongSdkManager.registerDongAdapter("dong_jd_guard_adapter", guard.getClass());
            }
        }
    }

    @Test
    public void aTrailingSlashStaysInTheSignedPath() {
        // encodePath keeps the empty segment after the last slash.
        assertEquals("/p/", DongSigninHelper.encodePath("/p/"));
    }
}
