/*
 * Checks how HttpResponse decodes its body and how HttpSetting stores parameters. The first test
 * gives one response two bodies in turn. A JSON body must come back through both JSON accessors,
 * while a non-JSON body must still read as text and make both JSON accessors return null instead
 * of throwing.
 */
package com.weltetia.jdsdk.network.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class HttpResponseTest {

    @Test
    public void bodyIsReadAsTextAndJson() throws Exception {
        HttpResponse response = new HttpResponse();
        // The body has code as the string "0" and data.n as the number 2, so one accessor reads an
        // int and the other a string.
        response.setInputData("{\"code\":\"0\",\"data\":{\"n\":2}}".getBytes(StandardCharsets.UTF_8));
        assertEquals(2, response.getFastJsonObject().getJSONObject("data").optInt("n"));
        assertEquals("0", response.getJSONObject().optString("code"));

        // Reusing the same response shows that setInputData replaces the earlier body instead of
        // adding to it.
        response.setInputData("not json".getBytes(StandardCharsets.UTF_8));
        assertEquals("not json", response.getString());
        assertNull(response.getFastJsonObject());
        assertNull(response.getJSONObject());
    }

    @Test
    public void settingKeepsJsonParameters() throws Exception {
        HttpSetting setting = new HttpSetting();
        setting.putJsonParam("a", "1");
        setting.putJsonParam("obj", new org.json.JSONObject("{\"k\":true}"));
        assertEquals("1", setting.getJsonParams().optString("a"));
        assertEquals(true, setting.getJsonParams().getJSONObject("obj").optBoolean("k"));
        // setNoAttempts(true) overrides the count of 3 set just before, so getAttempts reports 1.
        setting.setAttempts(3);
        setting.setNoAttempts(true);
        assertEquals(1, setting.getAttempts());
    }
}
