/*
 * Checks ElbeTixEntity's bounded lookup of navigation items and NaviItem's web-page test and
 * activity id.
 */
package com.jd.lib.ttt.frame.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ElbeTixEntityTest {

    @Test
    public void navigationLooksUpItemsInRange() {
        NaviItem first = new NaviItem();
        NaviItem second = new NaviItem();
        ElbeTixEntity entity = new ElbeTixEntity();
        // With no item list, any index gives null.
        assertNull(entity.getNavigationEntity(0));
        entity.naviItemList = Arrays.asList(first, second);
        assertSame(second, entity.getNavigationEntity(1));
        assertNull(entity.getNavigationEntity(2));
        // Indexes past either end give null, not an exception.
        assertNull(entity.getNavigationEntity(-1));
    }

    @Test
    public void itemIsAWebPageOnlyWithParamsAndDesM() {
        NaviItem plain = new NaviItem();
        plain.setDes("m");
        // des "m" alone is not enough when no params are given.
        assertFalse(plain.confirmDesM());
        // The anonymous subclass overrides getParams to return a JSON, so confirmDesM sees both
        // conditions met.
        NaviItem withParams = new NaviItem() {
            @Override
            public String getParams() {
                return "{\"url\":\"u\"}";
            }
        };
        withParams.setDes("m");
        assertTrue(withParams.confirmDesM());
        withParams.setUrl("https://pro.example/mall/active/a1/index.html");
        // The id is read from the URL path segment before "index.html", here "a1".
        assertEquals("a1", withParams.getActivityId());
    }
}
