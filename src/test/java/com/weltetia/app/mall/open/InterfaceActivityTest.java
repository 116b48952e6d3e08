/*
 * Tests two static helpers of InterfaceActivity without starting the activity. parseParams turns
 * the JSON held in a deep link's "params" query value into a Bundle, and findHandler looks up a
 * handler by its des.
 */
package com.weltetia.app.mall.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterfaceActivityTest {

    @Test
    public void paramsOfADeeplinkBecomeABundle() {
        // Uri.encode percent-escapes the quotes and braces so the whole JSON stays one query
        // value, which parseParams must decode back.
        Uri uri = Uri.parse("openapp.jdmobile://virtual?params=" + Uri.encode("{\"des\":\"jshopMain\",\"shopId\":12,\"enableAsynLoad\":false}"));
        Bundle params = InterfaceActivity.parseParams(uri);
        assertEquals("jshopMain", params.getString("des"));
        // The JSON number 12 is read back as the string "12". The boolean is read with default
        // true, so only a stored false passes.
        assertEquals("12", params.getString("shopId"));
        assertFalse(params.getBoolean("enableAsynLoad", true));
    }

    @Test
    public void missingOrBrokenParamsGiveAnEmptyBundle() {
        // A null uri, a link with no params query, and a value that is not JSON each give a
        // non-null, empty Bundle.
        assertTrue(InterfaceActivity.parseParams(null).isEmpty());
        assertTrue(InterfaceActivity.parseParams(Uri.parse("openapp.jdmobile://virtual")).isEmpty());
        assertTrue(InterfaceActivity.parseParams(Uri.parse("openapp.jdmobile://virtual?params=notjson")).isEmpty());
    }

    @Test
    public void unknownDesHasNoHandler() {
        assertNull(InterfaceActivity.findHandler("noSuchDes"));
        assertNull(InterfaceActivity.findHandler(null));
    }
}
