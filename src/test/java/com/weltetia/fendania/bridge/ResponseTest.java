/*
 * Checks Response's JSON form: every field is written with an empty default, and the optional type
 * key appears only when the six-argument constructor supplies it.
 */
package com.weltetia.fendania.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseTest {

    @Test
    public void jsonCarriesAllFieldsWithEmptyDefaults() throws Exception {
        // Five arguments read as status, callbackId, callbackName, data and msg: a null callbackId
        // becomes "", a null data stays a JSON null, and no type key is written.
        JSONObject json = new JSONObject(new Response("-2", null, "cb", null, "Target plugin not found.").toStringWithoutEncode());
        assertEquals("-2", json.getString("status"));
        assertEquals("", json.getString("callbackId"));
        assertEquals("cb", json.getString("callbackName"));
        assertTrue(json.isNull("data"));
        assertEquals("Target plugin not found.", json.getString("msg"));
        assertFalse(json.has("type"));

        // The sixth argument adds "type", and toString() also produces JSON that parses, here with
        // data "ContainerShow" and type "lifecycle".
        JSONObject event = new JSONObject(new Response("", "", null, "ContainerShow", "", "lifecycle").toString());
        assertEquals("ContainerShow", event.getString("data"));
        assertEquals("lifecycle", event.getString("type"));
    }
}
