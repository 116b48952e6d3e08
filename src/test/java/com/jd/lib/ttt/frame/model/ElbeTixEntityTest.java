package com.jd.lib.ttt.frame.model;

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
        assertNull(entity.getNavigationEntity(0));
        entity.naviItemList = Arrays.asList(first, second);
        assertSame(second, entity.getNavigationEntity(1));
        assertNull(entity.getNavigationEntity(2));
        assertNull(entity.getNavigationEntity(-1));
    }

    @Test
    public void itemIsAWebPageOnlyWithParamsAndDesM() {
        NaviItem item = new NaviItem();
        item.des = "m";
        assertFalse(item.confirmDesM());
        item.params = "{\"url\":\"u\"}";
        assertTrue(item.confirmDesM());
    }
}
