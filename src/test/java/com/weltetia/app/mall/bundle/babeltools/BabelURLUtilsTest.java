/*
 * Checks reading and writing URL query parameters with BabelURLUtils, including missing parameters
 * and null URLs.
 */
package com.weltetia.app.mall.bundle.babeltools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BabelURLUtilsTest {

    @Test
    public void readsParameters() {
        assertEquals("12", BabelURLUtils.getQueryParameter("https://m.example.com/p?mTabId=12&x=a%20b", "mTabId"));
        // Values come back decoded, so a%20b reads as a b.
        assertEquals("a b", BabelURLUtils.getQueryParameter("https://m.example.com/p?mTabId=12&x=a%20b", "x"));
        assertNull(BabelURLUtils.getQueryParameter("https://m.example.com/p", "mTabId"));
        assertNull(BabelURLUtils.getQueryParameter(null, "mTabId"));
    }

    @Test
    public void putReplacesOrAddsParameter() {
        // An existing parameter is replaced in place, and the other parameters keep their values.
        String url = BabelURLUtils.putQueryParameter("https://m.example.com/p?a=1&visitScene=old", "visitScene", "new");
        assertEquals("new", BabelURLUtils.getQueryParameter(url, "visitScene"));
        assertEquals("1", BabelURLUtils.getQueryParameter(url, "a"));
        // With no query string present, putting a parameter starts one with a question mark.
        assertEquals("https://m.example.com/p?finishStatus=1",
                BabelURLUtils.putQueryParameter("https://m.example.com/p", "finishStatus", "1"));
        // A null URL gives null from both get and put.
        assertNull(BabelURLUtils.putQueryParameter(null, "k", "v"));
    }
}
