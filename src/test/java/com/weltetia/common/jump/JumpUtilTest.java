/*
 * Checks the open-app helpers: recognising the scheme, building a deeplink URI whose "params"
 * query holds a JSON object, and stripping that query again. It also checks reading and editing
 * the params JSON held by a JumpEntity.
 */
package com.weltetia.common.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.weltetia.common.entity.JumpEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JumpUtilTest {

    @Test
    public void openAppLinksCarryDestinationAndParams() throws Exception {
        assertTrue(JumpUtil.isJdScheme("openApp.jdMobile"));
        assertFalse(JumpUtil.isJdScheme("https"));
        JSONObject params = new JSONObject().put("skuId", "100");
        Uri uri = JumpUtil.buildOpenAppUri("productDetail", params);
        // The scheme accepted above in mixed case comes back in lowercase. The params carry "des"
        // and "category" next to the caller's own keys.
        assertEquals("openapp.jdmobile", uri.getScheme());
        JSONObject back = new JSONObject(uri.getQueryParameter("params"));
        assertEquals("productDetail", back.getString("des"));
        assertEquals("jump", back.getString("category"));
        assertEquals("100", back.getString("skuId"));
        assertEquals("openapp.jdmobile://virtual",
                OpenAppJumpController.getUrlWithoutParamQuery(uri));
    }

    @Test
    public void jumpEntityParamsAreEditable() {
        JumpEntity jump = new JumpEntity();
        jump.params = "{\"url\":\"a\"}";
        assertEquals("a", jump.getParamValue("url"));
        // addParam replaces an existing key, turning "a" into "b", and adds a key that is missing.
        jump.addParam("url", "b");
        jump.addParam("activityId", "42");
        assertEquals("b", jump.getParamValue("url"));
        assertEquals("42", jump.getParamValue("activityId"));
    }
}
