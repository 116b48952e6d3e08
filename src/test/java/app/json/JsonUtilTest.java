/*
 * Checks JsonUtil's object round trip, its map-to-JSON output, and how it answers malformed or
 * null input.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

public class JsonUtilTest {

    /**
     * A public static nested class with public fields, so the JSON library can create it and fill
     * it in.
     */
    public static class Item {
        public String name;
        public int count;
    }

    @Test
    public void roundTripsAnObject() {
        Item item = new Item();
        item.name = "a";
        item.count = 2;
        Item back = JsonUtil.fromJson(JsonUtil.toJson(item), Item.class);
        assertEquals("a", back.name);
        assertEquals(2, back.count);
    }

    @Test
    public void mapBecomesAJsonObject() {
        // A LinkedHashMap keeps insertion order, so the serialized text is predictable.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("k", "v");
        assertEquals("{\"k\":\"v\"}", JsonUtil.mapToJson(map));
    }

    @Test
    public void badInputGivesNullOrEmpty() {
        // Unparsable text gives null instead of an exception.
        assertNull(JsonUtil.fromJson("not json", Item.class));
        assertNull(JsonUtil.fromJson(null, Item.class));
        // Serializing null gives the empty string, not "null".
        assertEquals("", JsonUtil.toJson(null));
    }
}
