/*
 * Pins two behaviours of JSONObjectProxy. getBooleanOrNull accepts only real booleans or a boolean
 * word such as "FALSE" in upper case. innerJSONObject hands back a separate plain JSONObject.
 */
package com.weltetia.jdsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONObjectProxyTest {

    @Test
    public void booleansAreReadFromValuesOrTheirWordsElseNull() throws Exception {
        JSONObjectProxy json = new JSONObjectProxy(
                "{\"a\":true,\"b\":\"FALSE\",\"c\":\"yes\",\"d\":1,\"e\":null}");
        assertEquals(Boolean.TRUE, json.getBooleanOrNull("a"));
        assertEquals(Boolean.FALSE, json.getBooleanOrNull("b"));
        // A non-boolean word, the number 1, a JSON null and an absent key all give null rather
        // than false, so a caller can tell unset from false.
        assertNull(json.getBooleanOrNull("c"));
        assertNull(json.getBooleanOrNull("d"));
        assertNull(json.getBooleanOrNull("e"));
        assertNull(json.getBooleanOrNull("missing"));
    }

    @Test
    public void theInnerObjectIsAPlainCopy() throws Exception {
        JSONObjectProxy json = new JSONObjectProxy("{\"n\":{\"k\":\"v\"}}");
        JSONObject inner = json.innerJSONObject();
        assertFalse(inner instanceof JSONObjectProxy);
        assertEquals("v", inner.getJSONObject("n").getString("k"));
        // Writing to the returned object must not show up in the proxy, so the inner object is a
        // copy and not a view of the same data.
        inner.put("added", 1);
        assertFalse(json.has("added"));
    }
}
