/*
 * Checks ShareUtil's helpers: adding or replacing a query parameter, the utm_term share link, the
 * mini-program path, percent-decoding, and the size of the QR bitmap.
 */
package com.weltetia.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.weltetia.common.entity.ShareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    @Test
    public void shareUrlParamsAreAddedOrReplaced() {
        // A new key is appended after the existing query with "&".
        assertEquals("https://a.example/p?x=1&k=v",
                ShareUtil.addShareUrlParam("https://a.example/p?x=1", "k", "v"));
        // The old k is taken out of its place and the new value goes at the end, so "k=old&x=1"
        // becomes "x=1&k=new".
        assertEquals("https://a.example/p?x=1&k=new",
                ShareUtil.addShareUrlParam("https://a.example/p?k=old&x=1", "k", "new"));
        // The channel becomes utm_term. With no query present, "?" starts one.
        assertEquals("https://a.example/p?utm_term=Wxfriends",
                ShareUtil.getShareUrl("https://a.example/p", "Wxfriends"));
        // An empty url stays empty.
        assertEquals("", ShareUtil.addShareUrlParam("", "k", "v"));
    }

    @Test
    public void mpPathGetsTheShareLinkOnlyWithoutQuery() {
        ShareInfo info = new ShareInfo("https://a.example/p", "t", "s", "i", "src");
        info.setMpPath("pages/item/index");
        // A path without a query gets url= with the link percent-encoded, ":" as %3A and "/" as
        // %2F. A path that already has a query comes back unchanged.
        assertEquals("pages/item/index?url=https%3A%2F%2Fa.example%2Fp", ShareUtil.getMpPath(info));
        info.setMpPath("pages/item/index?id=1");
        assertEquals("pages/item/index?id=1", ShareUtil.getMpPath(info));
        assertEquals("a b", ShareUtil.urlDecode("a%20b"));
    }

    @Test
    public void qrCodeHasTheAskedSize() {
        // The given size sets both width and height, and empty content gives null.
        Bitmap qr = ShareUtil.createQRCode("https://a.example/p", 120);
        assertEquals(120, qr.getWidth());
        assertEquals(120, qr.getHeight());
        assertNull(ShareUtil.createQRCode("", 120));
    }
}
