/*
 * Checks isDataChange of BaseViewProperty with its own stored JSONObject and with a separate empty
 * one.
 */
package com.jd.silk.base.attribute;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseViewPropertyTest {

    @Test
    public void theStoredDataComparesEqualToItselfOnly() {
        JSONObject data = new JSONObject();
        BaseViewProperty property = new BaseViewProperty(data);
        // The same instance gives true and a new empty object gives false. This fits a reference
        // comparison, since JSONObject does not compare by content.
        assertTrue(property.isDataChange(data));
        assertFalse(property.isDataChange(new JSONObject()));
    }
}
