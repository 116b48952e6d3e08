/*
 * Checks that query parameters become bundle strings, and that the activity id comes from an
 * activityId parameter or from the segment after /mall/active/. The id is "" when neither is
 * present or when the url is null.
 */
package com.weltetia.common.utils;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewHelperTest {

    @Test
    public void readsUrlParametersAndActivityIds() {
        Bundle b = WebViewHelper.getBundleFromUrl("https://pro.example/page?a=1&b=x");
        assertEquals("1", b.getString("a"));
        assertEquals("x", b.getString("b"));
        assertEquals("abc", WebViewHelper.getBabelActivityId("https://pro.example/page?activityId=abc"));
        assertEquals("3xYz12345678", WebViewHelper.getBabelActivityId("https://pro.example/mall/active/3xYz12345678/index.html"));
        assertEquals("", WebViewHelper.getBabelActivityId("https://pro.example/page"));
        assertEquals("", WebViewHelper.getBabelActivityId(null));
    }
}
