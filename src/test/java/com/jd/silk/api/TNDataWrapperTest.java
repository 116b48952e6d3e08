/*
 * Checks TNDataWrapper as built by TNDataUtils. It covers parsing text into a JSONObject, keeping
 * the JSON and its string form in step on updates, and storing a size and per-list positions.
 */
package com.jd.silk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.util.Pair;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TNDataWrapperTest {

    @Test
    public void generatedWrappersHoldJsonAndText() throws Exception {
        // uniqueId is read from the JSON itself, next to ordinary fields such as a.
        TNDataWrapper wrapper = TNDataUtils.Companion.generateDataWrapper("{\"a\":1,\"uniqueId\":\"u1\"}");
        assertEquals(1, wrapper.getData().getInt("a"));
        assertEquals("u1", wrapper.getUniqueId());

        // Text that is not JSON still yields a wrapper. It holds an empty object whose string form
        // is {}.
        TNDataWrapper broken = TNDataUtils.Companion.generateDataWrapper("not json");
        assertEquals("{}", broken.getStringData());
        assertEquals(0, broken.getData().length());

        // Two wrappers built one after the other get distinct IDs.
        assertNotEquals(wrapper.getID(), broken.getID());
    }

    @Test
    public void dataUpdatesKeepTextInStep() throws Exception {
        TNDataWrapper wrapper = TNDataUtils.Companion.generateDataWrapper(new JSONObject("{\"a\":1}"));
        // The object is edited in place, then updateStr is called so the string form includes b.
        wrapper.getData().put("b", 2);
        wrapper.updateStr();
        assertEquals(2, new JSONObject(wrapper.getStringData()).getInt("b"));

        // A JSON array leaves the data as it was, so b is still 2. An object string is taken,
        // after which c reads 3.
        wrapper.updateData("[1]");
        assertEquals(2, wrapper.getData().getInt("b"));
        wrapper.updateData("{\"c\":3}");
        assertEquals(3, wrapper.getData().getInt("c"));
    }

    @Test
    public void sizesAndListPositionsAreKept() {
        TNDataWrapper wrapper = TNDataUtils.Companion.generateDataWrapper("{}");
        assertNull(wrapper.getSize());
        AtomicInteger heard = new AtomicInteger();
        // The listener packs both values into one int: width 100 and height 50 give 100 * 1000 +
        // 50 = 100050.
        wrapper.setOnSizeListener((width, height) -> heard.set(width * 1000 + height));
        // Both updateSize and onSizeChanged are called. The asserts check the stored size and the
        // listener's value.
        wrapper.updateSize(100, 50);
        wrapper.onSizeChanged(100, 50);
        assertEquals(Integer.valueOf(100), wrapper.getSize().first);
        assertEquals(100050, heard.get());

        assertNull(wrapper.getListInfo("list"));
        // Positions are kept per list name, and a negative offset such as -30 comes back as given.
        wrapper.updateListInfo("list", 3, -30);
        Pair<Integer, Integer> info = wrapper.getListInfo("list");
        assertEquals(Integer.valueOf(3), info.first);
        assertEquals(Integer.valueOf(-30), info.second);
    }
}
