/*
 * Exercises the JDJSON facade: parsing into JDJSONObject and JDJSONArray, opt getters that fall
 * back to defaults, and mapping a class through JSONField names in both directions.
 */
package com.jd.framework.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jd.framework.json.anotation.JSONField;

import org.junit.Test;

import java.util.List;

public class JDJSONTest {

    /**
     * Width and height travel under "w" and "h", localOnly is never written, and label keeps its
     * own field name.
     */
    public static class Size {
        @JSONField(name = "w")
        public int width;
        @JSONField(name = "h")
        public int height;
        @JSONField(serialize = false)
        public int localOnly;
        public String label;
    }

    @Test
    public void nestedValuesComeBackAsFacadeTypes() {
        JDJSONObject json = JDJSON.parseObject("{\"a\":{\"b\":1},\"list\":[{\"c\":\"x\"}]}");
        JDJSONObject a = json.getJSONObject("a");
        assertEquals(1, a.optInt("b"));
        // Asking twice returns the same object, not a new wrapper each time.
        assertSame(a, json.getJSONObject("a"));
        JDJSONArray list = json.optJSONArray("list");
        assertEquals("x", list.optJSONObject(0).optString("c"));
        // An index past the end answers null.
        assertNull(list.optJSONObject(5));
        assertTrue(JDJSON.parse("[1,2]") instanceof JDJSONArray);
    }

    @Test
    public void optGettersAnswerDefaultsInsteadOfThrowing() {
        JDJSONObject json = JDJSON.parseObject("{\"n\":\"12\",\"bad\":\"x\",\"flag\":\"true\"}");
        // The string "12" is converted to 12; "x" cannot be converted, so the default 7 comes
        // back.
        assertEquals(12, json.optInt("n"));
        assertEquals(7, json.optInt("bad", 7));
        assertEquals(0L, json.optLong("missing"));
        assertEquals("", json.optString("missing"));
        assertEquals("d", json.optString("missing", "d"));
        assertTrue(json.optBoolean("flag"));
        // A key that holds a string rather than an object answers null.
        assertNull(json.optJSONObject("bad"));
        // Malformed text gives null from the optParse methods instead of an exception.
        assertNull(JDJSON.optParseObject("{not json"));
        assertNull(JDJSON.optParseArray("[oops", String.class));
    }

    @Test
    public void jsonFieldNamesAreUsedBothWays() {
        Size size = JDJSON.parseObject("{\"w\":3,\"h\":4,\"label\":\"s\"}", Size.class);
        assertEquals(3, size.width);
        assertEquals(4, size.height);
        assertEquals("s", size.label);

        size.localOnly = 9;
        // The object is written and read back so that the output's keys can be checked.
        JDJSONObject written = JDJSON.parseObject(JDJSON.toJSONString(size));
        assertEquals(3, written.optInt("w"));
        assertFalse(written.containsKey("width"));
        assertFalse(written.containsKey("localOnly"));

        Size fromObject = written.toJavaObject(Size.class);
        assertEquals(4, fromObject.height);

        // Each array element is mapped through the same "w" name.
        List<Size> list = JDJSON.parseArray("[{\"w\":1},{\"w\":2}]", Size.class);
        assertEquals(2, list.get(1).width);
    }
}
