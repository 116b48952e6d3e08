package com.zenvevik.api.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TaroMapTest {

    @Test
    public void jsonBecomesNestedMapsAndArrays() throws Exception {
        TaroMap.WritableMap map = TaroMap.Companion.createWritableMap(
                new JSONObject("{\"name\":\"a\",\"size\":2,\"inner\":{\"ok\":true},\"list\":[{\"x\":1},\"s\"],\"none\":null}"));
        assertEquals("a", map.getString("name"));
        assertEquals(2.0, map.getDouble("size", 0.0), 0.0);
        assertEquals(9.0, map.getDouble("name", 9.0), 0.0);
        assertTrue(map.getMap("inner").getBoolean("ok", false));
        TaroArray.ReadableArray list = map.getArray("list");
        assertEquals(2, list.size());
        assertEquals(1, list.getMap(0).getAny("x"));
        assertEquals("s", list.getString(1));
        assertTrue(map.containsKey("none"));
        assertEquals(TaroType.Null, map.getType("none"));
        assertEquals(TaroType.Map, map.getType("inner"));
        assertSame(TaroCallback.EMPTY, map.getFunction("name"));
    }

    @Test
    public void writtenValuesReadBackAndFlatten() {
        TaroMap.WritableMap map = TaroMap.Companion.createWritableMap();
        map.putInt("n", 3);
        map.putString("s", null);
        TaroArray.WritableArray array = TaroArray.Companion.createWritableArray();
        array.pushDouble(1.5);
        map.putArray("a", array);

        Map<String, Object> plain = map.toHashMap();
        assertEquals(3, plain.get("n"));
        assertFalse(plain.containsKey("s"));
        assertEquals(1.5, ((List<?>) plain.get("a")).get(0));

        TaroMap.KeySetIterator keys = map.keySetIterator();
        assertEquals("n", keys.nextKey());
        assertTrue(keys.hasNextKey());
        assertNull(TaroArray.Companion.createWritableArray(new JSONArray()).getAny(0));
    }
}
