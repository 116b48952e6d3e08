/*
 * Checks JsonUtil's conversions in both directions: fromJson fills a class with public fields,
 * toJson writes a map as compact JSON, and parseObject reads into a Map. For fromJson, null, empty
 * or malformed text and a null target class all give null. toJson(null) gives an empty string, and
 * none of these cases throw.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;

public class JsonUtilTest {

    /**
     * Public fields and the implicit no-argument constructor are all fromJson has to work with
     * when filling this class.
     */
    public static class Item {
        public String name;
        public int count;
    }

    @Test
    public void readsAndWritesJson() {
        Item item = JsonUtil.fromJson("{\"name\":\"a\",\"count\":2}", Item.class);
        assertEquals("a", item.name);
        assertEquals(2, item.count);
        assertEquals("{\"k\":1}", JsonUtil.toJson(Collections.singletonMap("k", 1)));
        Map<?, ?> map = JsonUtil.parseObject("{\"k\":\"v\"}", Map.class);
        assertEquals("v", map.get("k"));
    }

    @Test
    public void badInputGivesNullOrEmptyInsteadOfThrowing() {
        assertNull(JsonUtil.fromJson(null, Item.class));
        assertNull(JsonUtil.fromJson("", Item.class));
        assertNull(JsonUtil.fromJson("{not json", Item.class));
        assertNull(JsonUtil.fromJson("{}", null));
        assertEquals("", JsonUtil.toJson(null));
    }
}
